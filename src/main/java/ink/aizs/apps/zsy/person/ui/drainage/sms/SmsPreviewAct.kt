/*
 * Shows a preview of an SMS described by an SmsAddBean, then lets the user either send it or open
 * SmsDepositAct. onCreate fills in the recipient count, send-time label and message text, appends
 * a coupon link to the content when a coupon is set, computes smsTotal, and only then calls
 * apiSms. apiSms fetches the remaining SMS balance and compares it with smsTotal to show either
 * the send button or the deposit button with a warning. apiSend posts the possibly rewritten bean
 * and, on success, opens a dialog that leads to SmsDetailAct. Both callbacks handle statuses 201
 * and 403 the same way.
 */
package ink.aizs.apps.zsy.person.ui.drainage.sms

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.drainage.sms.SmsAddBean
import ink.aizs.apps.zsy.person.data.bean.my.MySms
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SmsPreviewAct : BaseActivity(), View.OnClickListener {
    /**
     * Set once in onCreate from the "sms" extra, then changed there when a coupon is attached, so
     * apiSend sends the same text that is shown on screen.
     */
    private lateinit var smsAddBean: SmsAddBean
    /**
     * Number of messages needed for the whole send; it must be set before apiSms's callback
     * compares it with the balance.
     */
    private var smsTotal: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.m_sms_preview)
        setKtToolbar("短信预览")

        findViewById<TextView>(R.id.deposit).setOnClickListener(this)
        findViewById<TextView>(R.id.send_sms).setOnClickListener(this)

        // The "sms" extra is required: the cast throws if it is missing or is not an SmsAddBean,
        // which ends onCreate.
        smsAddBean = intent.getParcelableExtra<Parcelable>("sms") as SmsAddBean

        // Recipients are counted by splitting the mobile field on commas, so "a,b,c" gives 3.
        findViewById<TextView>(R.id.crm_count).text = "目标用户：${TextUtils.split(smsAddBean.mobile, ",").size}人"

        // Codes 1, 2 and 3 select the immediate, scheduled and periodic labels; any other value
        // leaves the label text empty.
        val sendTime = when (smsAddBean.pushTimeType) {
            0x01 -> "立即发送"
            0x02 -> "定时发送"
            0x03 -> "周期发送"
            else -> ""
        }
        findViewById<TextView>(R.id.send_time).text = "发送时间：$sendTime"

        // A couponId of 0 means no coupon; otherwise a detail link carrying the coupon id is
        // appended after a comma.
        if (smsAddBean.couponId != 0) {
            var sb = StringBuffer()
            sb.append(smsAddBean.smsContent)
            sb.append("，详情www.coupons.example/qsh5/cp?id=${smsAddBean.couponId}")
            findViewById<TextView>(R.id.sms_content).text = sb.toString()

            // Writing the longer text back into the bean makes both the count below and the
            // request in apiSend include the link.
            smsAddBean.smsContent = "$sb"
        } else {
            findViewById<TextView>(R.id.sms_content).text = smsAddBean.smsContent
        }

        // One message per started block of 70 characters, for every recipient
        smsTotal = Math.ceil(smsAddBean.smsContent.length.toDouble() / 70).times(TextUtils.split(smsAddBean.mobile, ",").size).toInt()
        // For example, a 100-character text to 3 numbers counts as 2 × 3 = 6 messages, and
        // an empty recipient list counts as 0.
        findViewById<TextView>(R.id.sms_count).text = "$smsTotal" + "条"

        // Called last because its response handler relies on smsTotal already being computed.
        apiSms()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The deposit button is only made visible by apiSms when the balance is too low.
            R.id.deposit -> {
                startActivity(Intent(getActivity(), SmsDepositAct::class.java))
            }
            R.id.send_sms -> {
                apiSend()
            }
        }
    }

    /**
     * Loads the user's SMS balance. The progress indicator is dismissed first in both callbacks,
     * whatever the outcome.
     */
    private fun apiSms() {
        proShow()
        ApiStore.create().mySms().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>?, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                proDismiss()
                val bodyString = response?.body()?.string()
                Logger.d("success:" + bodyString)
                try {
                    if (bodyString != null) {
                        // Only the status field decides the branch. Codes other than 200, 201 and
                        // 403 are ignored, and a null body does nothing.
                        val code = JSONObject(bodyString).getInt("status")
                        when (code) {
                            200 -> {
                                val sms = Gson().fromJson<MySms>(bodyString, MySms::class.java)
                                findViewById<TextView>(R.id.sms_balance).text = "剩余短信：${sms.rows.smsCount}条"
                                // The check is strictly greater: with smsTotal 6 and a balance of
                                // 5, the deposit button and warning appear, while a balance of 6
                                // still allows sending.
                                if (smsTotal > sms.rows.smsCount) {
                                    findViewById<TextView>(R.id.deposit).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.send_sms).visibility = View.GONE
                                    findViewById<TextView>(R.id.sms_waring).visibility = View.VISIBLE
                                } else {
                                    findViewById<TextView>(R.id.deposit).visibility = View.GONE
                                    findViewById<TextView>(R.id.send_sms).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.sms_waring).visibility = View.GONE
                                }
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson<ErrorInfo>(bodyString, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            // A 403 status opens LoginAct with 403 as the "status" extra; this
                            // activity is not finished.
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }

                    }
                } catch (e: Exception) {
                    // Malformed JSON or missing fields end up here and are only printed, leaving
                    // the UI unchanged.
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Submits the bean, including any coupon link appended in onCreate; the result arrives
     * asynchronously in the callback below.
     */
    private fun apiSend() {
        proShow()
        Logger.d("smsAddBean=========================" + Gson().toJson(smsAddBean))
        ApiStore.create().drainageSmsAdd(smsAddBean).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>?, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                proDismiss()
                val bodyString = response?.body()?.string()
                Logger.d("success:" + bodyString)
                try {
                    if (bodyString != null) {
                        val rootLayout = JSONObject(bodyString)
                        when (rootLayout.getInt("status")) {
                            200 -> {
                                // Both values are read as strings from the rows object and
                                // captured by the dialog's click listener.
                                val id = rootLayout.getJSONObject("rows").getString("id")
                                val couponId = rootLayout.getJSONObject("rows").getString("couponId")
                                val dialog = AlertDialog.Builder(getActivity()).create()

                                val view = LayoutInflater.from(getActivity()).inflate(R.layout.m_sms_send_dialog, null)
                                view.findViewById<TextView>(R.id.sms_detail).setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        val intent = Intent(getActivity(), SmsDetailAct::class.java)
                                        intent.putExtra("id", id)
                                        intent.putExtra("couponId", couponId)
                                        // The "sign" extra this activity received is passed
                                        // through unchanged, and is null if it was never supplied.
                                        intent.putExtra("sign", getIntent().getStringExtra("sign"))
                                        startActivity(intent)
                                        dialog.dismiss()
                                    }
                                })

                                dialog.setView(view)
                                dialog.show()
                                // After show(), the window is centered, given a rounded background
                                // and sized to 240 by 245 dp converted to pixels.
                                dialog.window!!.setGravity(Gravity.CENTER)
                                dialog.window!!.setBackgroundDrawableResource(R.drawable.corners5_solid_ffffff)
                                dialog.window!!.setLayout(ConvertUtils.dp2px(240f), ConvertUtils.dp2px(245f))
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson<ErrorInfo>(bodyString, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }

                    }
                } catch (e: Exception) {
                    // Handled as in apiSms: parse errors are only printed, and no dialog or toast
                    // appears.
                    e.printStackTrace()
                }
            }
        })
    }

    companion object {
        const val TAG = "SmsPreviewAct"
    }
}
