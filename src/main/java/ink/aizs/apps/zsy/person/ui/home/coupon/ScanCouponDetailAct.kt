/*
 * Shows one coupon's details, identified by the "code" string extra, and lets the user write it
 * off. onCreate asks the server for the details and wires the middle button. Tapping that button
 * sends a write-off request, and on success the details are requested again so the screen shows
 * the coupon's new state. Both requests handle responses the same way: the JSON "status" field
 * chooses between filling the views (200), showing the server's error message (201) and opening
 * the login screen (403). The parsed details are kept in bean.
 */
package ink.aizs.apps.zsy.person.ui.home.coupon

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.coupon.CouponDetailBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements View.OnClickListener itself, so the single onClick handles the button that onCreate
 * registers.
 */
class ScanCouponDetailAct : BaseActivity(), View.OnClickListener {
    /**
     * Assigned only when a detail response has status 200. Because it is lateinit, reading it
     * before then throws UninitializedPropertyAccessException.
     */
    lateinit var bean: CouponDetailBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scan_coupon_detail)
        setKtToolbar("优惠券详情")
        val code = intent.getStringExtra("code")
        couponDetail(code)
        (findViewById<TextView>(R.id.button_mid)).setOnClickListener(this)
        findViewById<TextView>(R.id.button_mid).visibility=View.VISIBLE
        findViewById<TextView>(R.id.button_mid).text="确认核销"
    }


    /**
     * Only the middle button is matched. Clicks from any other view fall through the when and do
     * nothing.
     */
    override fun onClick(p0: View) {
        when (p0.id) {
            R.id.button_mid -> checkIn()
        }
    }

    private fun couponDetail(code: String) {
        // Retrofit's enqueue on Android delivers callbacks on the main thread, which is why both
        // callbacks can update views directly.
        val apiStore = ApiStore.create()
        apiStore.canCouponDetail(code)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        proDismiss()
                        Logger.d("$TAG" + "fail :" + t.message)
                        ToastUtils.showShort(t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        proDismiss()
                        // string() reads the body once. A null body, which Retrofit gives for
                        // non-2xx HTTP responses, skips all handling below.
                        val bodyString = response.body()?.string()
                        Logger.d("$TAG" + "success:" + bodyString)

                        if (bodyString != null) {
                            try {
                                val json = JSONObject(bodyString)
                                // getInt throws JSONException if "status" is missing. The catch
                                // below only prints the stack trace, and status values other than
                                // 200, 201 and 403 match no branch.
                                val status = json.getInt("status")
                                when (status) {
                                    200 -> {
                                        bean = Gson().fromJson(bodyString, CouponDetailBean::class.java)
                                        findViewById<TextView>(R.id.coupon_type).text=bean.rows.name
                                        // type 3 is a discount coupon, its amount is shown in tenths
                                        if (bean.rows.type==3){
                                            // A type-3 amount is multiplied by 10 and truncated by
                                            // toInt, so 0.85 becomes 8.5 and then 8, which is
                                            // shown as "8折".
                                            findViewById<TextView>(R.id.coupon_amount).text=(bean.rows.amount*10).toInt().toString()
                                            findViewById<TextView>(R.id.coupon_yuan).text="折"
                                        }else{
                                            findViewById<TextView>(R.id.coupon_amount).text=bean.rows.amount.toString()
                                            findViewById<TextView>(R.id.coupon_yuan).text="元"
                                        }
                                        // The condition shows the order-amount threshold, and the
                                        // validity range joins beginTime and endTime with a dash.
                                        findViewById<TextView>(R.id.coupon_desc).text="满${bean.rows.orderAmount}可用"
                                        findViewById<TextView>(R.id.coupon_time_rang).text="${bean.rows.beginTime}-${bean.rows.endTime}"
                                        findViewById<TextView>(R.id.coupon_qtys).text="已领取：${bean.rows.sendCount}张  已使用：${bean.rows.useCount}张  剩余：${bean.rows.allCount}张"
                                        // Status 5 gets the grey background and the written-off
                                        // label. The click listener stays attached in both
                                        // branches, so a tap still calls checkIn.
                                        if (bean.rows.status==5){
                                            findViewById<TextView>(R.id.button_mid).setBackgroundResource(R.drawable.corners5_solid_ffeeeeee)
                                            findViewById<TextView>(R.id.button_mid).text="已核销"
                                        }else{
                                            findViewById<TextView>(R.id.button_mid).setBackgroundResource(R.drawable.corners5_solid_ff6a00)
                                            findViewById<TextView>(R.id.button_mid).text="确认核销"
                                        }
                                    }
                                    201 -> {
                                        val errorInfo = Gson().fromJson(bodyString, ErrorInfo::class.java)
                                        ToastUtils.showShort(errorInfo.errorMessage)
                                    }
                                    403 -> {
                                        // Opens LoginAct with a "status" extra of 403. No finish
                                        // is called, so this activity stays in the back stack.
                                        val intent = Intent(activity, LoginAct::class.java)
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

    private fun checkIn() {
        // Shows the progress indicator that both callbacks dismiss before they do anything else.
        proShow()
        val apiStore = ApiStore.create()
        // The code is read from the launching intent, not from bean, so the write-off does not
        // depend on the details having loaded.
        apiStore.canCouponWriteOff(intent.getStringExtra("code"))
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        proDismiss()
                        Logger.d("$TAG" + "fail :" + t.message)
                        ToastUtils.showShort(t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        proDismiss()
                        val bodyString = response.body()?.string()
                        Logger.d("$TAG" + "TY-success:" + bodyString)

                        if (bodyString != null) {
                            try {
                                val json = JSONObject(bodyString)
                                val status = json.getInt("status")
                                when (status) {
                                    200 -> {
                                        // Requests the details again so the button and counts
                                        // reflect the write-off. The toast appears at once,
                                        // without waiting for that second response.
                                        couponDetail(intent.getStringExtra("code"))
                                        ToastUtils.showShort("核销成功")
                                    }
                                    201 -> {
                                        val errorInfo = Gson().fromJson(bodyString, ErrorInfo::class.java)
                                        ToastUtils.showShort(errorInfo.errorMessage)
                                    }
                                    403 -> {
                                        // This local val shadows the activity's intent property
                                        // only inside this branch.
                                        val intent = Intent(activity, LoginAct::class.java)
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

    companion object {
        /**
         * Used as the prefix of every Logger message from the callbacks in both requests.
         */
        const val TAG = "PackageDetailMyAct"
    }


}
