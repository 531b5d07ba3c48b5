/*
 * Shows the detail of one SMS marketing campaign. On creation it requests the campaign named by
 * the "id" intent extra and fills in delivery counts, recipient count, content and signature, and
 * shows or hides the schedule rows according to the send type. When the campaign carries a nonzero
 * coupon id, a second request loads that coupon and fills in its name and counts. Both callbacks
 * read the body once, take "status" from it with JSONObject, then reparse it with Gson on 200,
 * show the error message on 201, and open LoginAct on 403.
 */
package ink.aizs.apps.zsy.person.ui.drainage.sms

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.drainage.sms.SmsDetailBean
import ink.aizs.apps.zsy.person.data.bean.home.coupon.CouponDetailBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SmsDetailAct : BaseActivity() {

    companion object {
        const val TAG = "SmsDetailAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set before apiRequest runs, because both callbacks look up their
        // views by id in this content.
        setContentView(R.layout.m_sms_detail_act)
        setKtToolbar("短信营销-营销详情")
        apiRequest()
    }

    /**
     * Only apiRequest calls this, and only for a nonzero coupon id, so its result arrives after
     * the campaign fields and overwrites sms_coupon with the coupon name.
     */
    private fun loadCoupon(couponId: String){
        ApiStore.create().couponDetail(
                couponId).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // An OkHttp ResponseBody can be read only once, so the string is kept and parsed
                // twice. For a non-2xx reply body() is null, res is null, and nothing is shown.
                var res = response.body()?.string()
                Logger.d("sms-coupon-success:$res")
                try {
                    // getInt throws if "status" is missing or not numeric, and the catch below
                    // swallows that. Any status other than 200, 201 or 403 leaves the views
                    // unchanged.
                    res?.let { JSONObject(it).getInt("status") }?.let {
                        when (it) {
                            200 -> {
                                val obj = Gson().fromJson(res, CouponDetailBean::class.java)
                                findViewById<TextView>(R.id.sms_coupon).text = obj.rows.name
                                // perCount goes into the view-count field, sendCount into the
                                // received count and useCount into the used count.
                                findViewById<TextView>(R.id.sms_detail_view_count).text = obj.rows.perCount.toString()
                                findViewById<TextView>(R.id.sms_detail_get_count).text = obj.rows.sendCount.toString()
                                findViewById<TextView>(R.id.sms_detail_use_count).text = obj.rows.useCount.toString()
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(res, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            // A network failure is only logged, so the coupon fields keep their layout defaults.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("fail :" + t.message)
            }
        })
    }

    private fun apiRequest() {
        ApiStore.create().drainageSmsGet(
                intent.getStringExtra("id")).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // proDismiss is called first in both callbacks, so it runs whether or not the body
                // later parses.
                proDismiss()
                var res = response.body()?.string()
                Logger.d("sms-success:$res")
                try {
                    res?.let { JSONObject(it).getInt("status") }?.let {
                        when (it) {
                            200 -> {
                                val obj = Gson().fromJson(res, SmsDetailBean::class.java)
                                // A couponId of 0 is treated as no coupon and the field is
                                // blanked. For example, couponId 57 calls loadCoupon("57"), and
                                // the name appears when that second request returns.
                                if(obj.rows.couponId == 0) {
                                    findViewById<TextView>(R.id.sms_coupon).text = ""
                                }else {
                                    loadCoupon(obj.rows.couponId.toString())
                                }
                                findViewById<TextView>(R.id.success).text = obj.rows.sendSuc.toString()
                                findViewById<TextView>(R.id.fail).text = obj.rows.sendFail.toString()
                                findViewById<TextView>(R.id.safe).text = obj.rows.refuseCount.toString()
                                findViewById<TextView>(R.id.unknow_mobile).text = obj.rows.invalidNumber.toString()
                                findViewById<TextView>(R.id.sms_amount).text = obj.rows.billing.toString()
                                // The recipient count is the number of comma-separated pieces of
                                // mobile. For example, "a,b,c" shows "3人", and an empty string
                                // gives an empty array and shows "0人".
                                findViewById<TextView>(R.id.user_count).text = "" + TextUtils.split(obj.rows.mobile, ",").size + "人"
                                findViewById<TextView>(R.id.sms_content).text = obj.rows.smsContent
                                // The signature comes from the "sign" intent extra, not from the
                                // response.
                                findViewById<TextView>(R.id.sms_signature).text = intent.getStringExtra("sign")
                                // str stays empty when pushTimeType is not 1, 2 or 3, and in that
                                // case the schedule rows keep their layout visibility.
                                var str = ""
                                when (obj.rows.pushTimeType){
                                    // Type 1 sends immediately, so all four schedule rows are
                                    // hidden.
                                    1 -> {
                                        str = "立即发送"
                                        findViewById<RelativeLayout>(R.id.rl_st_time).visibility = View.GONE
                                        findViewById<RelativeLayout>(R.id.rl_et_time).visibility = View.GONE
                                        findViewById<RelativeLayout>(R.id.rl_cycle).visibility = View.GONE
                                        findViewById<RelativeLayout>(R.id.rl_time).visibility = View.GONE
                                    }
                                    // Type 2 is a timed send: only the time row stays visible, and
                                    // it shows timedPush.
                                    2 -> {
                                        str = "定时发送"
                                        findViewById<TextView>(R.id.sms_time).visibility = View.VISIBLE;
                                        findViewById<TextView>(R.id.sms_time).text = obj.rows.timedPush.toString()
                                        findViewById<RelativeLayout>(R.id.rl_st_time).visibility = View.GONE
                                        findViewById<RelativeLayout>(R.id.rl_et_time).visibility = View.GONE
                                        findViewById<RelativeLayout>(R.id.rl_cycle).visibility = View.GONE
                                        findViewById<RelativeLayout>(R.id.rl_time).visibility = View.VISIBLE
                                    }
                                    // Type 3 is a periodic send: all four rows are shown with the
                                    // start and end times. cyclePushType 1, 2 and 3 map to daily,
                                    // weekly and monthly, and any other value leaves the cycle
                                    // text blank.
                                    3 -> {
                                        str = "周期发送"
                                        findViewById<RelativeLayout>(R.id.rl_st_time).visibility = View.VISIBLE
                                        findViewById<RelativeLayout>(R.id.rl_et_time).visibility = View.VISIBLE
                                        findViewById<RelativeLayout>(R.id.rl_cycle).visibility = View.VISIBLE
                                        findViewById<RelativeLayout>(R.id.rl_time).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.sms_start_time).text = obj.rows.cyclePushTimeStart
                                        findViewById<TextView>(R.id.sms_end_time).text = obj.rows.cyclePushTimeEnd
                                        when (obj.rows.cyclePushType) {
                                            1 -> {
                                                findViewById<TextView>(R.id.sms_cycle).text = "每天"
                                            }
                                            2 ->{
                                                findViewById<TextView>(R.id.sms_cycle).text = "每周"
                                            }
                                            3 -> {
                                                findViewById<TextView>(R.id.sms_cycle).text = "每月"
                                            }
                                            else -> {
                                                findViewById<TextView>(R.id.sms_cycle).text = ""
                                            }
                                        }
                                        // In periodic mode timedPush is used as the time of day.
                                        // Unlike type 2, sms_time is not made visible here, so its
                                        // visibility comes from the layout.
                                        findViewById<TextView>(R.id.sms_time).text = obj.rows.timedPush
                                    }
                                }
                                // The label is set after the when, so it holds whichever of the
                                // three send-type names was chosen.
                                findViewById<TextView>(R.id.sms_send_type).text = str
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(res, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                // This local intent shadows the Activity's own intent inside this
                                // branch.
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            // On failure the progress is dismissed and the error logged, and every field keeps its
            // layout default.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }
        })
    }
}
