/*
 * Shows the user's SMS account screen: two tabs of fragments in a pager, two buttons that open
 * other screens, and a header of counters filled from the server. onCreate wires the pager and
 * buttons once. onResume calls mySms every time the activity comes to the front, so counts changed
 * on the deposit or signature screens appear on return. mySms enqueues the request and writes the
 * parsed numbers straight into the header views from the response callback.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.base.BaseFragmentPagerAdapter
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.my.MySms
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.drainage.sms.SmsDepositAct

import kotlinx.android.synthetic.main.sms_act.*

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import okhttp3.ResponseBody

class MySMSAct : BaseActivity(), View.OnClickListener {

    /**
     * Tab titles are matched to fragments by position, so this list and the fragment list must
     * keep the same order and length.
     */
    private val titles = listOf("消费记录", "充值记录")
    private var fragments: MutableList<Fragment> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sms_act)
        setKtToolbar("我的短信")
        fragments.add(ConsumeHisFra.instance())
        fragments.add(DepositHisFra.instance())
        view_pager.adapter = BaseFragmentPagerAdapter(supportFragmentManager, titles, fragments)
        tab_layout.setupWithViewPager(view_pager)
        deposit.setOnClickListener(this)
        update_signature.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        mySms()
    }

    override fun onClick(view: View) {
        if (view.id == R.id.update_signature)
            startActivity(Intent(getActivity(), SignatureAct::class.java))
        if (view.id == R.id.deposit)
            startActivity(Intent(getActivity(), SmsDepositAct::class.java))
    }

    private fun mySms() {
        val call = ApiStore.create().mySms()
        call.enqueue(object : Callback<ResponseBody> {
            // Network failures are only logged, and the header keeps its previous values.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("failure-t: " + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val result = response.body()?.string()
                Logger.d("我的短信: $result")
                result?.let {
                    // The status field is read with JSONObject first. A body that is not JSON, or
                    // that lacks the field, yields 0 and falls into the empty else branch, so
                    // nothing on screen changes.
                    val status = try {
                        JSONObject(result).getInt("status")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        0
                    }
                    // Status 200 fills the counters, 201 shows the server's error message as a
                    // toast, and 403 opens the login screen. Any other status is ignored.
                    when (status) {
                        200 -> {
                            val sms = Gson().fromJson(result, MySms::class.java)
                            // Nothing is updated when rows is absent. A signName equal to "" shows
                            // the placeholder text and reveals no_signature, and any other value
                            // hides it.
                            sms.rows?.let {
                                sms_balance.text = sms.rows!!.smsCount.toString()
                                sms_use.text = sms.rows!!.allUsedCount.toString()
                                sms_deposit.text = sms.rows!!.allSmsCount.toString()
                                if (it.signName == "") {
                                    sms_signature.text = "暂无签名"
                                    no_signature.visibility = View.VISIBLE
                                } else {
                                    sms_signature.text = sms.rows!!.signName
                                    no_signature.visibility = View.GONE
                                }
                            }
                        }
                        201 -> {
                            val errorInfo = Gson().fromJson(result, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                        403 -> startActivity(Intent(activity, LoginAct::class.java))
                        else -> {}
                    }
                }
            }
        })
    }
}
