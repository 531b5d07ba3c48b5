/*
 * Shows the installed version name, opens the service and privacy agreement screens, and asks the
 * server for the latest version as soon as the screen is created. The version reply decides
 * whether the check_version text stays tappable. A newer version enables it and highlights it, and
 * a tap hands off to UpdateChecker. Otherwise it is disabled and shows the current version. The
 * status field in the JSON body picks the branch: 200 compares versions, 201 shows the server's
 * error message, and 403 sends the user to LoginAct.
 */
package ink.aizs.apps.zsy.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.VersionBean
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.service.update.UpdateChecker
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AboutAct : BaseActivity(), View.OnClickListener {

    /**
     * Written only by the version reply: true when the installed version code is lower than the
     * server's.
     */
    private var isUpdate: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about_act)
        setKtToolbar("关于轻奢VIP", true)
        val appVersion = findViewById<TextView>(R.id.app_version)
        appVersion.text = "轻奢VIP " + AppUtils.getAppVersionName()
        findViewById<RelativeLayout>(R.id.service_agreement).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.police_agreement).setOnClickListener(this)
        findViewById<TextView>(R.id.check_version).setOnClickListener(this)
        // Runs once per onCreate, so until the reply arrives check_version keeps the state it has
        // in the layout.
        versionCheck()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.service_agreement -> startActivity(Intent(getActivity(), ServiceAgreementAct::class.java))
            R.id.police_agreement -> startActivity(Intent(getActivity(), PoliceAgreementAct::class.java))
            R.id.check_version -> {
                // A disabled view does not deliver clicks, so this is reached only while
                // check_version is still enabled.
                UpdateChecker.checkForDialog(getActivity())
            }
        }
    }

    private fun versionCheck() {
        ApiStore.create().versionCheck().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("fail :${t.message}")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // string() consumes the body, so it is read once into str; a missing body skips
                // all handling.
                val str = response.body()?.string()
                Logger.d("success-check-version:$str")
                if (str != null) {
                    try {
                        val obj = JSONObject(str)
                        // This is the status field inside the JSON, not the HTTP code; any value
                        // other than 200, 201 or 403 leaves the screen unchanged.
                        when (obj.getInt("status")) {
                            200 -> {
                                val version = Gson().fromJson(str, VersionBean::class.java)
                                // Example: installed code 5 and server code 6 give true, so the
                                // view stays enabled and is coloured colorAccent; with 6 and 6 it
                                // is disabled and reads "v" plus the version name.
                                isUpdate = AppUtils.getAppVersionCode() < version.rows.versionCode
                                findViewById<TextView>(R.id.check_version).isEnabled = isUpdate
                                if (isUpdate) {
                                    findViewById<TextView>(R.id.check_version).text = "有新版本"
                                    findViewById<TextView>(R.id.check_version).setTextColor(resources.getColor(R.color.colorAccent))
                                } else {
                                    findViewById<TextView>(R.id.check_version).text = "v${AppUtils.getAppVersionName()}"
                                }

                            }
                            201 -> {
                                val error = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(error.errorMessage)
                            }
                            403 -> {
                                val loginIntent = Intent(getActivity(), LoginAct::class.java)
                                // LoginAct receives the 403 as the "status" extra.
                                loginIntent.putExtra("status", 403)
                                startActivity(loginIntent)
                            }
                        }
                    } catch (e: Exception) {
                        // Malformed JSON, a missing status or a Gson failure is only printed, and
                        // the views are left as they were.
                        e.printStackTrace()
                    }
                }
            }

        })
    }

}
