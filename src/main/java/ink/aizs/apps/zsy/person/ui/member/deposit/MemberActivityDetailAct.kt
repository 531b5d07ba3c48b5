/*
 * Shows one member stored-value recharge activity, loaded by the id passed in the launching
 * intent, and lets the user open it for editing or switch it between active and stopped. On
 * create, and whenever an EventBus event tagged "ref_detail" arrives, rechargeGet loads the
 * activity and copies it into bean and the views. The status button reads bean.rows.status to
 * choose rechargeEnable or rechargeDisable. Each of those reloads the detail after a 200 reply, so
 * the button label changes. All three requests handle replies the same way: the JSON "status"
 * field decides whether data is shown, the server message is toasted, or the user is sent to
 * LoginAct.
 */
package ink.aizs.apps.zsy.person.ui.member.deposit

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.member.MemberRechargeDetailBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.member_deposit_activity_detail_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MemberActivityDetailAct : BaseActivity(), View.OnClickListener {

    /**
     * Activity id from the intent extra "id", or an empty string when the extra is absent. It is
     * the key for the first load and for every EventBus-triggered reload.
     */
    var actId = ""

    /**
     * Holds the detail parsed from the last 200 reply. The click handlers read its rows, so before
     * the first load finishes they see only the default bean.
     */
    var bean = MemberRechargeDetailBean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.member_deposit_activity_detail_act)
        // This registration pairs with unregister in onDestroy. Without it, refEvent never
        // receives "ref_detail" posts.
        EventBus.getDefault().register(this)

        setKtToolbar("会员储值-活动详情")
        start_time.setOnClickListener(this)
        end_time.setOnClickListener(this)
        act_status.setOnClickListener(this)
        act_edit.setOnClickListener(this)

        actId = intent.getStringExtra("id") ?: ""

        proShow()
        rechargeGet(actId)
    }

    /**
     * Runs for any EventBus post tagged "ref_detail". The String payload is ignored, and the
     * detail is reloaded with the stored actId.
     */
    @Subscriber(tag = "ref_detail")
    private fun refEvent(str: String) {
        proShow()
        rechargeGet(actId)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.act_edit -> {
                val editIntent = Intent(activity, MemberActivityAct::class.java)
                editIntent.putExtra("class","actDetail")
                // The edit screen gets its id from the loaded bean rather than from actId, along
                // with "class" set to "actDetail".
                editIntent.putExtra("id",bean.rows.id.toString())
                startActivity(editIntent)
            }
            R.id.act_status -> {
                // Status 1 means active, so a tap stops the activity; 99 means stopped, so a tap
                // starts it. Any other value does nothing. Both branches need the "id" extra and
                // throw if it is missing, unlike the empty-string fallback used for actId.
                when(bean.rows.status){
                    1 -> {
                        rechargeDisable(intent.getStringExtra("id")!!)
                    }
                    99 -> {
                        rechargeEnable(intent.getStringExtra("id")!!)
                    }
                }
            }
        }
    }

    private fun rechargeGet(id:String){
        ApiStore.create().memberRechargeGet(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("deposit-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // Retrofit gives a null body for non-success HTTP codes, so those replies are
                // logged as null and otherwise ignored.
                val res = response.body()?.string()
                Logger.d("deposit-success:" + res)

                if (res != null) {
                try {

                    // The outcome comes from the JSON "status" field, not the HTTP code. A body
                    // that is not JSON, or that lacks this field, throws here and is caught below
                    // with only a stack trace.
                    val status = JSONObject(res).getInt("status")
                    when (status) {
                        200 -> {
                            // The whole reply is mapped again with Gson to replace bean. For
                            // example, charge 100 and giftCharge 20 are shown as "100元" and "20元".
                            bean = Gson().fromJson(res, MemberRechargeDetailBean::class.java)
                            act_title.text = bean.rows.title
                            act_amount.text = "${bean.rows.charge}元"
                            act_send_amount.text = "${bean.rows.giftCharge}元"
                            act_send_credit.text = "${bean.rows.giftIntegral}"
                            start_time.text = bean.rows.begin_time
                            end_time.text = bean.rows.end_time
                            remark.text = bean.rows.remark ?: ""

                            // 1=启用；99=停用
                            when(bean.rows.status){
                                1 -> {
                                    // The label names the opposite action: an active activity (1)
                                    // offers "停止活动" and a stopped one (99) offers "启用活动". Other
                                    // values leave the previous text.
                                    act_status.text = "停止活动"
                                }
                                99 -> {
                                    act_status.text = "启用活动"
                                }
                            }

                        }
                        201 -> {
                            val errorInfo = Gson().fromJson(res, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                        403 -> {
                            // The server's 403 status opens the login screen and passes the code
                            // under "status".
                            val toLogin = Intent(activity, LoginAct::class.java)
                            toLogin.putExtra("status", 403)
                            startActivity(toLogin)
                        }
                        else -> {
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                }
            }
        })
    }

    // 启用会员储值
    private fun rechargeEnable(id:String){
        // The proDismiss call in either callback closes what this opens. The follow-up rechargeGet
        // after success does not call proShow again.
        proShow()
        ApiStore.create().memberRechargeEnable(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("启用-deposit-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val res = response.body()?.string()
                Logger.d("启用-deposit-success:" + res)

                if (res != null) {
                try {
                    val status = JSONObject(res).getInt("status")
                    when (status) {
                        200 -> {
                            ToastUtils.showShort("启用成功")
                            // Reloading updates bean.rows.status and the button label, so the next
                            // tap on act_status calls rechargeDisable.
                            rechargeGet(intent.getStringExtra("id")!!)
                        }
                        201 -> {
                            val errorInfo = Gson().fromJson(res, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                        403 -> {
                            val toLogin = Intent(activity, LoginAct::class.java)
                            toLogin.putExtra("status", 403)
                            startActivity(toLogin)
                        }
                        else -> {
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                }
            }
        })
    }

    // 停用会员储值
    private fun rechargeDisable(id:String){
        proShow()
        ApiStore.create().memberRechargeDisable(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("停用-deposit-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val res = response.body()?.string()
                Logger.d("停用-deposit-success:" + res)
                if (res != null) {
                try {
                    val status = JSONObject(res).getInt("status")
                    when (status) {
                        200 -> {
                            ToastUtils.showShort("停用成功")
                            // Reloading after a stop sets status to the value the server now
                            // reports, so the next tap on act_status goes through the enable
                            // branch if it is 99.
                            rechargeGet(intent.getStringExtra("id")!!)
                        }
                        201 -> {
                            val errorInfo = Gson().fromJson(res, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                        403 -> {
                            val toLogin = Intent(activity, LoginAct::class.java)
                            toLogin.putExtra("status", 403)
                            startActivity(toLogin)
                        }
                        else -> {
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                }
            }
        })
    }

    companion object {
        const val TAG = "MemberActivityAct"
    }
}
