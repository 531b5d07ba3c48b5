/*
 * Opens a screen titled "选择行业" and, during onCreate, sends a single request for the level-1
 * industry list. The response is read as JSON and branched on its status field: 201 shows the
 * server's error message and 403 opens the login screen. This screen has no paging, retry or
 * refresh; a new request happens only when the activity is created again.
 */
package ink.aizs.apps.zsy.person.ui.home.tktc

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.other.Industry
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IndustryAct : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.swipe_recycler_view_toolbar)
        setKtToolbar("选择行业")
        apiRequest()
    }

    @SuppressLint("SetTextI18n")
    private fun apiRequest() {
        // Sends a fixed appId together with type "industry" and level "1", so every request is the
        // same.
        ApiStore.create().industry(appId = "2c912732685f9a3901687397d4ea0020", type = "industry", level = "1").enqueue(object : Callback<ResponseBody> {

            // A failure is only logged and shown as a toast; nothing is retried.
            override fun onFailure(call: Call<ResponseBody>?, t: Throwable) {
                Logger.d(TAG + "fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>) {
                // The body is read once. A null body, such as an unsuccessful HTTP response, is
                // ignored.
                val string = response.body()?.string()
                Logger.d(TAG + "success:" + string)
                if (string != null) {
                    try {

                        // A missing or non-integer status throws into the catch and is only
                        // printed. Unlisted status values do nothing.
                        val status = JSONObject(string).getInt("status")

                        when (status) {

                            200 -> {
                                val industry = Gson().fromJson(string, Industry::class.java)
                            }

                            201 -> {
                                val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)

                            }

                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                // The 403 status is passed to the login screen as the "status"
                                // extra.
                                intent.putExtra("status",403)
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
         * Used as the prefix of this screen's log messages.
         */
        const val TAG = "IndustryAct"
    }
}
