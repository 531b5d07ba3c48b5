/*
 * A settings screen that shows the app's version name and handles two rows: about opens AboutAct,
 * and logout calls ApiStore's logout. The integer status in the logout reply decides the result.
 * Both 200 and 403 open LoginAct with the extra "class" set to "My", and 201 toasts the server's
 * errorMessage. A transport failure shows a fixed message.
 */
package ink.aizs.apps.zsy.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import kotlinx.android.synthetic.main.settings_act.*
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

        // AppUtils.getAppVersionName gives the versionName of this app's package, so a versionName
        // of 1.2 shows as 版本号 1.2.
        app_version.text = "版本号 ${AppUtils.getAppVersionName()}"

        rl_about.setOnClickListener(this)
        rl_logout.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_logout -> {
                logout()
            }
            R.id.rl_about -> {
                startActivity(Intent(getActivity(), AboutAct::class.java))
            }
        }
    }

    /**
     * 退出登录
     */
    private fun logout() {
        ApiStore.create()
                .logout()
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("failure-t: " + t.message)
                        // Unlike the register steps, the failure toast here is a fixed text, and
                        // t.message only goes to the log.
                        ToastUtils.showShort("退出登录失败")
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        val json = response.body()?.string()

                        if (json != null) {
                            Logger.d("response: $json")

                            try {
                                val status = JSONObject(json).getInt("status")

                                when (status) {
                                    200 -> {
                                        // LoginAct is started on top of this screen, and this
                                        // activity is not finished here.
                                        val intent = Intent(getActivity(), LoginAct::class.java)
                                        intent.putExtra("class", "My")
                                        startActivity(intent)
                                    }

                                    201 -> {
                                        val info = Gson().fromJson(json, ErrorInfo::class.java)
                                        ToastUtils.showShort(info.errorMessage)
                                    }

                                    // A 403 takes the same path as success, opening LoginAct with
                                    // the same extra.
                                    403 -> {
                                        val intent = Intent(getActivity(), LoginAct::class.java)
                                        intent.putExtra("class", "My")
                                        startActivity(intent)
                                    }
                                }
                            } catch (e: Exception) {
                                // A body that is not JSON or has no status ends here with only a
                                // stack trace. A null body, as for non-2xx HTTP responses, skips
                                // the whole block.
                                e.printStackTrace()
                            }
                        }

                    }
                })
    }

    companion object {
        const val TAG = "SettingsAct"
    }
}
