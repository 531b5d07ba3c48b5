/*
 * Runs the About screen. It shows the app name joined to the installed version name, routes the
 * agreement rows and the version row to onClick, and starts an asynchronous version query in
 * onCreate. When the server answers with status 200, the installed version code is compared with
 * the server's. The version row is then enabled with a highlighted label only if an update exists;
 * otherwise it is disabled and shows the current version. Statuses 403 and 201 send the user to
 * login or show the server's message as a toast.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.VersionBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.service.update.UpdateChecker
import ink.aizs.apps.zsy.person.ui.my.agreement.ServiceAgreementAct
import ink.aizs.apps.zsy.person.ui.my.agreement.UserAgreementAct
import kotlinx.android.synthetic.main.about_act.*
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AboutAct : BaseActivity(), View.OnClickListener {
    /**
     * Stays false until a 200 response arrives, and then records whether the server's version code
     * is newer than the installed one.
     */
    private var isUpdate = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about_act)
        setKtToolbar("关于示例应用", true)
        app_version.text = resources.getString(R.string.app_name) + AppUtils.getAppVersionName()
        service_agreement.setOnClickListener(this)
        police_agreement.setOnClickListener(this)
        check_version.setOnClickListener(this)
        versionCheck()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.check_version -> {
                UpdateChecker.checkForDialog(activity)
            }
            R.id.service_agreement -> {
                startActivity(Intent(activity, ServiceAgreementAct::class.java))
            }
            R.id.police_agreement -> {
                startActivity(Intent(activity, UserAgreementAct::class.java))
            }
        }
    }


    private fun versionCheck() {
        ApiStore.create().versionCheck()
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // body() is null for non-2xx responses, so s is null and nothing changes on
                    // screen. string() consumes the body, so it can be read only once, here.
                    val s = response.body()?.string()
                    Logger.d("success-check-version:$s")
                    if (s != null) {
                        try {
                            val jsonObject = JSONObject(s)
                            // A missing or non-integer status throws JSONException. The catch
                            // below handles it, and the row is left unchanged.
                            val status = jsonObject.getInt("status")
                            when (status) {
                                200 -> {
                                    val versionInfo = Gson().fromJson(s, VersionBean::class.java)
                                    // For example, installed code 12 against server code 13 gives
                                    // true. Equal codes give false, so the row is disabled.
                                    isUpdate = AppUtils.getAppVersionCode() < versionInfo.rows.versionCode
                                    check_version.isEnabled = isUpdate
                                    if (isUpdate) {
                                        check_version.text = "有新版本"
                                        check_version.setTextColor(resources.getColor(R.color.colorAccent))
                                    } else
                                        check_version.text = "v" + AppUtils.getAppVersionName()
                                }
                                403 -> {
                                    val intent =
                                        Intent(activity, LoginAct::class.java)
                                    // The extra tells LoginAct that it was opened because of a 403
                                    // status. This activity is not finished.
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

                // A network failure is only logged, so the version row keeps whatever state the
                // layout gave it.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("fail :" + t.message)
                }
            })
    }


}
