/*
 * Shows the withdrawal screen: the balance handed in by the launching intent, plus either a row to
 * bind a bank card or a row to change the bound one. Which row appears is decided by the
 * enterprise record the server returns. Each onResume reloads that record through enterprise(),
 * whose callback toggles the two rows and caches the card number, holder and issuing bank in
 * fields. onClick passes those cached fields to WithdrawBankcardAddAct when the change row is
 * tapped. The options menu opens the withdrawal record list.
 */
package ink.aizs.apps.zsy.person.ui.drainage.withdraw

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.other.Enterprise
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.drainage.withdraw.record.WithdrawListAct
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.withdraw_new_act_new.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WithdrawNewAct : BaseActivity(), View.OnClickListener {

    companion object {
        const val TAG = "WithdrawNewAct"
    }

    /**
     * Card details from the latest successful enterprise() load; they stay empty until a record
     * with both a number and a holder arrives, and they are set in the same branch that makes the
     * change row visible.
     */
    var bankNum = ""
    var bankCardholder = ""
    var bankIssuing = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.withdraw_new_act_new)
        setKtToolbar("")

        // The launching intent must carry a "balance" string extra; without it the cast to String
        // throws.
        balance.text = intent.getStringExtra("balance") as String
        rl_bind_bankcard.setOnClickListener(this)
        rl_change_bankcard.setOnClickListener(this)
    }

    /**
     * Reloading here rather than in onCreate means that returning from WithdrawBankcardAddAct
     * shows the card that was just bound or changed.
     */
    override fun onResume() {
        super.onResume()

        enterprise()

    }

    /**
     * Both rows open WithdrawBankcardAddAct; the "tag" extra says bind or change, and the change
     * path also sends the cached card details as str1 to str3.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_bind_bankcard -> {
                val intent = Intent(getActivity(), WithdrawBankcardAddAct::class.java)
                intent.putExtra("tag", "bind")
                startActivity(intent)
            }
            R.id.rl_change_bankcard -> {
                val intent = Intent(getActivity(), WithdrawBankcardAddAct::class.java)
                intent.putExtra("tag", "change")
                intent.putExtra("str1", bankNum)
                intent.putExtra("str2", bankCardholder)
                intent.putExtra("str3", bankIssuing)
                startActivity(intent)
            }
        }
    }

    /**
     * Reuses the R.menu.menu_delete resource and relabels its first item as the withdrawal record
     * entry, so selecting R.id.delete below opens WithdrawListAct.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_delete, menu)
        val item = menu.getItem(0)
        item.title = "提现记录"

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.delete) {
            startActivity(Intent(getActivity(), WithdrawListAct::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Both callbacks dismiss the progress indicator first. Only a non-null body is parsed, and its
     * "status" field picks the branch; any other status leaves the screen unchanged, and parse
     * errors are only printed.
     */
    private fun enterprise() {
        proShow()
        ApiStore.create().enterprise().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()

                Logger.d("enterprise-fail :${t.message}")
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                proDismiss()

                // string() consumes the response stream, so the body is read once here and reused
                // for both the status check and the Gson parse.
                val body = (response.body()?.string())
                Logger.d("enterprise-success:$body")
                if (body != null) {
                    try {
//                        会话检测
                        val status = JSONObject(body).getInt("status")
                        when (status) {
                            200 -> {
                                val bean = Gson().fromJson(body, Enterprise::class.java)
                                // StringUtils.isSpace is true for null, empty or whitespace-only
                                // text, so a card counts as bound only when both number and holder
                                // have visible characters; e.g. a holder of "  " shows the bind
                                // row.
                                if (!StringUtils.isSpace(bean.rows.bankNum) && !StringUtils.isSpace(bean.rows.bankCardholder)) {
                                    rl_bind_bankcard.visibility = View.GONE
                                    rl_change_bankcard.visibility = View.VISIBLE

                                    bankNum = bean.rows.bankNum
                                    bankCardholder = bean.rows.bankCardholder
                                    // The issuing bank is stored without a blank check; a missing one is kept as "".
                                    bankIssuing = bean.rows.bankIssuing ?: ""

                                    bankcard_no.text = bean.rows.bankNum
                                } else {
                                    rl_bind_bankcard.visibility = View.VISIBLE
                                    rl_change_bankcard.visibility = View.GONE
                                }
                            }
                            201 -> {
                                val parsObj = Gson().fromJson(body, ErrorInfo::class.java)
                                ToastUtils.showShort(parsObj.errorMessage)
                            }
                            403 -> {
                                // 403 opens LoginAct and passes the 403 status as an extra.
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }
}
