/*
 * Previews an SMS campaign handed in through the intent, checks the account's remaining SMS
 * balance against the number of recipients, and submits the campaign. onCreate reads the
 * SmsAddBean, fills the labels and may append a coupon link to the text, writing it back into the
 * bean so the send uses the same text. It then calls apiSms, whose answer decides whether the send
 * button or the top-up button is visible. apiSend posts the bean and, on success, opens a dialog
 * that leads to the detail screen. Both requests handle the "status" field the same way: 201 shows
 * the error message, 403 opens login, and 200 is success.
 */
package ink.aizs.apps.zsy.ui.drainage.sms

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
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.drainage.sms.SmsAddBean
import ink.aizs.apps.zsy.data.bean.my.MySms
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.my.LoginAct

import kotlinx.android.synthetic.main.m_sms_preview.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own click listener, so the deposit and send buttons share one onClick that
 * dispatches on view id.
 */
class SmsPreviewAct : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.m_sms_preview)
        setKtToolbar("短信预览")

        deposit.setOnClickListener(this)
        send_sms.setOnClickListener(this)

        // The caller must put an SmsAddBean under "sms". This runs before any label is filled, and
        // every later step, including both network callbacks, reads this field.
        smsAddBean = intent.getParcelableExtra<Parcelable>("sms") as SmsAddBean

        // Recipient count is the number of comma-separated pieces: "a,b,c" gives 3, and an empty
        // mobile string gives 0, since TextUtils.split returns an empty array for empty input.
        crm_count.text = "目标用户：" + TextUtils.split(smsAddBean.mobile, ",").size + "人"


        // A pushTimeType other than 1, 2 or 3 leaves the label as the prefix with nothing after
        // it.
        var sendTimeType = ""
        when (smsAddBean.pushTimeType) {
            1 -> sendTimeType = "立即发送"
            2 -> sendTimeType = "定时发送"
            3 -> sendTimeType = "周期发送"
        }
        send_time.text = "发送时间：" + sendTimeType

        // A couponId of 0 means no coupon, so the content is shown unchanged.
        if (smsAddBean.couponId != 0) {
            val couponUrl = smsAddBean.couponId

            // Append the coupon link to the message text
            val smsContent = StringBuffer()
            smsContent.append(smsAddBean.smsContent)
            smsContent.append(" ")
                    .append("www.coupon.example/qsh5/cp?id=")
                    .append(smsAddBean.couponId)
            sms_content.text = smsContent.toString()
            // Overwriting the bean's content means apiSend submits the text with the coupon link,
            // not the text that was passed in.
            smsAddBean.smsContent = smsContent.toString()
        } else {
            sms_content.text = smsAddBean.smsContent
        }

        // One message is counted per recipient, so this matches the crm_count figure.
        sms_count.text = TextUtils.split(smsAddBean.mobile, ",").size.toString() + "条"


        // Runs last, after smsAddBean is assigned, because its 200 branch compares the balance
        // with the bean's recipient count.
        apiSms()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.deposit -> startActivity(Intent(activity, SmsDepositAct::class.java))
            R.id.send_sms -> apiSend()
        }
    }


    /**
     * Loads the account's SMS balance. The progress indicator is dismissed on both failure and
     * response, and a null body (as Retrofit gives for non-2xx replies) only dismisses it.
     */
    private fun apiSms() {
        proShow()
        ApiStore.create().mySms()
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        proDismiss()
                        Logger.d("fail :" + t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        proDismiss()

                        val responseData = response.body()?.string()
                        Logger.d("success:$responseData")
                        if (responseData != null) {
                            try {
                                val jsonObject = JSONObject(responseData)
                                // A missing or non-integer "status" throws here. It is caught
                                // below, where the stack trace is only printed, so the screen
                                // keeps its current buttons.
                                val status = jsonObject.getInt("status")

                                // Status codes other than 201, 403 and 200 are ignored without any
                                // message.
                                when (status) {
                                    201 -> {
                                        val errorInfo = Gson().fromJson(responseData, ErrorInfo::class.java)
                                        ToastUtils.showShort(errorInfo.errorMessage)
                                    }
                                    403 -> {
                                        val intent = Intent(activity, LoginAct::class.java)
                                        intent.putExtra("status", 403)
                                        startActivity(intent)
                                    }
                                    200 -> {
                                        val mySms = Gson().fromJson(responseData, MySms::class.java)

                                        sms_balance.text = "剩余短信：" + mySms.rows.smsCount + "条"
                                        // Not enough balance: offer a top-up instead of sending
                                        if (TextUtils.split(smsAddBean.mobile, ",").size > mySms.rows.smsCount) {
                                            deposit.visibility = View.VISIBLE
                                            send_sms.visibility = View.GONE
                                            sms_waring.visibility = View.VISIBLE
                                        } else {
                                            deposit.visibility = View.GONE
                                            send_sms.visibility = View.VISIBLE
                                            sms_waring.visibility = View.GONE
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    }
                })
    }

    /**
     * Submits the bean, with any coupon link already appended in onCreate. On status 200 it shows
     * a dialog whose only wired action opens SmsDetailAct for the created record.
     */
    private fun apiSend() {
        proShow()

        Logger.d("smsAddBean=========================" + Gson().toJson(smsAddBean))

        val apiStore = ApiStore.create()

        apiStore.drainageSmsAdd(smsAddBean)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        proDismiss()
                        Logger.d("fail :" + t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        proDismiss()

                        val responseData = response.body()?.string()
                        Logger.d("success:$responseData")
                        if (responseData != null) {
                            try {
                                val jsonObject = JSONObject(responseData)
                                val status = jsonObject.getInt("status")

                                when (status) {
                                    201 -> {
                                        val errorInfo = Gson().fromJson(responseData, ErrorInfo::class.java)
                                        ToastUtils.showShort(errorInfo.errorMessage)
                                    }
                                    403 -> {
                                        val intent = Intent(activity, LoginAct::class.java)
                                        intent.putExtra("status", 403)
                                        startActivity(intent)
                                    }
                                    200 -> {
                                        // Both values are read from "rows" as strings;
                                        // JSONObject.getString turns a numeric value into its text
                                        // form. A missing key throws and ends in the catch below,
                                        // with no dialog.
                                        val id = jsonObject.getJSONObject("rows").getString("id")
                                        val couponId = jsonObject.getJSONObject("rows").getString("couponId")

                                        val dialog = AlertDialog.Builder(activity).create()
                                        val rootView = LayoutInflater.from(activity).inflate(R.layout.m_sms_send_dialog, null)

                                        rootView.findViewById<TextView>(R.id.sms_detail).setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View) {
                                                val intent = Intent(activity, SmsDetailAct::class.java)
                                                intent.putExtra("id", id)
                                                intent.putExtra("couponId", couponId)
                                                // getIntent() here is this activity's own starting
                                                // intent, not the local intent being built, so
                                                // "sign" is forwarded from whoever opened the
                                                // preview.
                                                intent.putExtra("sign", getIntent().getStringExtra("sign"))
                                                startActivity(intent)
                                                // The dialog is dismissed after the detail screen is
                                                // started; there is no other dismiss path in this
                                                // code apart from the dialog's default cancel
                                                // behaviour.
                                                dialog.dismiss()
                                            }
                                        })

                                        dialog.setView(rootView)
                                        dialog.show()
                                        // These window calls follow show(), after which the
                                        // dialog's window exists. The size is fixed at 240 by 245
                                        // dp, converted to pixels.
                                        dialog.window!!.setGravity(Gravity.CENTER)
                                        dialog.window!!.setBackgroundDrawableResource(R.drawable.corners5_solid_ffffff)
                                        dialog.window!!.setLayout(ConvertUtils.dp2px(240f), ConvertUtils.dp2px(245f))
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
        const val TAG = "SmsPreviewAct"
    }


    /**
     * lateinit because it can only be read from the intent inside onCreate; reading it before that
     * assignment throws.
     */
    private lateinit var smsAddBean: SmsAddBean


}
