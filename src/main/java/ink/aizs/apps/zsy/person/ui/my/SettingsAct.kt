/*
 * Shows the settings screen with the app version and opens the account security or about pages, or
 * logs out through the server. Logout shows a progress indicator and sends the request
 * asynchronously. On status 200 it clears the saved "entName" preference, starts LoginAct with
 * class "logOff" and finishes this screen. Status 201 shows the server's error message, and 403
 * opens LoginAct with class "My".
 */
package ink.aizs.apps.zsy.person.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SettingsAct : BaseActivity(), View.OnClickListener {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_act)
        setKtToolbar("设置")
        // AppUtils.getAppVersionName reads the installed package's versionName, which is shown
        // after the label.
        findViewById<TextView>(R.id.app_version).text = "版本号 ${AppUtils.getAppVersionName()}"
        
        findViewById<TextView>(R.id.account_security).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_about).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_logout).setOnClickListener(this)
    }
    
    override fun onClick(v: View) {
        when (v.id) {
            R.id.account_security -> {
                startActivity(Intent(getActivity(), AccountSecurityAct::class.java))
            }
            R.id.rl_about -> {
                startActivity(Intent(getActivity(), AboutAct::class.java))
            }
            R.id.rl_logout -> {
                logout()
            }
        }
    }
    
    /**
     * 退出登录
     */
    private fun logout() {
        // The progress indicator is shown before the request and dismissed in onResponse or onFailure.
        proShow()
        val store = ApiStore.create()
        store.logout()
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        proDismiss()
                        Logger.d("failure-t: ${t.message}")
                        // Network failures show a fixed message rather than the exception text,
                        // unlike the registration screen.
                        ToastUtils.showShort("退出登录失败")
                    }
                    
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        // Dismissing first means the indicator goes away for every outcome,
                        // including bodies that fail to parse and statuses not listed below.
                        proDismiss()
                        val body = response.body()?.string()
                        // A null body, as for an unsuccessful HTTP response, leaves the screen as
                        // it is and logs nothing.
                        if (body != null) {
                            Logger.d("response: $body")
                            try {
                                val status = JSONObject(body).getInt("status")
                                when (status) {
                                    200 -> {
                                        // Only the "entName" key is cleared before the login
                                        // screen opens.
                                        SPStaticUtils.remove("entName")
        
                                        // finish removes settings from the back stack, so going
                                        // back from the login screen does not return here.
                                        startActivity(Intent(getActivity(), LoginAct::class.java).putExtra("class", "logOff"))
                                        finish()
                                    }
                                    201 -> {
                                        val errorInfo = Gson().fromJson(body, ErrorInfo::class.java)
                                        ToastUtils.showShort(errorInfo.errorMessage)
                                    }
                                    // Unlike 200, this branch leaves settings open and keeps
                                    // "entName", so returning from login comes back here.
                                    403 -> {
                                        val intent = Intent(getActivity(), LoginAct::class.java)
                                        intent.putExtra("class", "My")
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
        const val TAG: String = "SettingsAct"
    }
}
