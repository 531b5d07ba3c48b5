/*
 * Runs the security center, whose one action is account cancellation. Tapping rl_log_off builds a
 * confirmation dialog from log_off_act and stores it in serviceDialog. The dialog's confirm button
 * calls apiRequest, which shows a progress indicator and sends the stored user id to the logOff
 * endpoint. On any HTTP response the dialog and the progress indicator are closed before the
 * status is read. Status 200 reports success, opens LoginAct marked as a log-off and finishes this
 * screen; 403 opens LoginAct with the status; 201 shows the server's message as a toast.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import kotlinx.android.synthetic.main.account_security_act.*
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 账户安全
 */
class AccountSecurityAct : BaseActivity(), View.OnClickListener {
    /**
     * Assigned in service(). apiRequest can only be started from that dialog's button, so the
     * field is set before onResponse dismisses it.
     */
    lateinit var serviceDialog: AlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.account_security_act)
        setKtToolbar("安全中心")
        rl_log_off.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_log_off -> service()
        }
    }

    private fun service() {
        val builder = AlertDialog.Builder(activity)
        val inflate = LayoutInflater.from(activity).inflate(R.layout.log_off_act, null)
        builder.setView(inflate)
        serviceDialog = builder.show()
        // Sets the window to 308 by 196 dp, converted to pixels for the device density; at density
        // 2 that is 616 by 392 px.
        serviceDialog.window!!.setLayout(ConvertUtils.dp2px(308f), ConvertUtils.dp2px(196f))
        serviceDialog.window!!.setBackgroundDrawableResource(R.drawable.corners16_solid_ffffff)
        serviceDialog.setOnCancelListener { serviceDialog.dismiss() }
        inflate.findViewById<TextView>(R.id.confirm_log_off)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    apiRequest()
                }
            })
    }

    private fun apiRequest() {
        proShow()
        // The id is read from SharedPreferences with 0 as the default, so a missing id is sent as
        // "0".
        ApiStore.create().logOff(SPStaticUtils.getInt("id", 0).toString())
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // Closed before parsing, so the dialog goes away whatever the status,
                    // including when the body is null.
                    serviceDialog.dismiss()
                    proDismiss()
                    val s = response.body()?.string()
                    Logger.d("success:$s")
                    if (s != null) {
                        try {
                            val jsonObject = JSONObject(s)
                            val status = jsonObject.getInt("status")
                            when (status) {
                                200 -> {
                                    ToastUtils.showShort("注销成功")
                                    val intent =
                                        Intent(activity, LoginAct::class.java)
                                    // Marks the login screen as opened after a log-off. The 403
                                    // case sends a status extra instead.
                                    intent.putExtra("class", "logOff")
                                    startActivity(intent)
                                    // Finishing removes this screen, so pressing back from login
                                    // does not return to it.
                                    finish()
                                }
                                403 -> {
                                    val intent =
                                        Intent(activity, LoginAct::class.java)
                                    intent.putExtra("status", 403)
                                    startActivity(intent)
                                }
                                201 -> {
                                    val errorInfo =
                                        Gson().fromJson(s, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    // On failure only the progress indicator is hidden. The dialog stays open, so
                    // confirm can be tapped again.
                    proDismiss()
                    Logger.d("fail :" + t.message)
                }
            })
    }

    companion object {
        const val TAG = "AccountSecurityAct"
    }
}
