/*
 * Runs the launch gate: on each start it checks connectivity, sends first-time users to
 * WelcomeAct, and otherwise queues a message that fires enterprise() after 2 seconds. enterprise()
 * stores the company fields in SPStaticUtils and, only when they exist, calls indate(), whose
 * appStatus picks RenewAct or MainActivity. The handler's what-0 message is the shared trigger.
 * onStop, the back key and a status-200 enterprise response each remove it, so leaving within the
 * 2-second window cancels the request. Both network calls also route status 403 to LoginAct and
 * toast status 201.
 */
package ink.aizs.apps.zsy.ui.other

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.other.Enterprise
import ink.aizs.apps.zsy.data.bean.other.InDateBean
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.MainActivity
import ink.aizs.apps.zsy.ui.drainage.renew.RenewAct
import ink.aizs.apps.zsy.ui.my.EVPIAct
import ink.aizs.apps.zsy.ui.my.LoginAct
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 启动类
 */
class SplashAct : BaseActivity() {

    /**
     * Created while the activity is being constructed, so the no-argument Handler binds to the
     * main thread's looper and enterprise() runs there. Messages whose what is not 0 are ignored.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                enterprise()
            }
        }
    }

    /**
     * Assigned only on the welcome-seen path of onStart.
     */
    private lateinit var thread: Thread

    /**
     * Gives the background Runnable and the callbacks the same handler whose pending what-0
     * message onStop and onKeyDown remove.
     */
    fun getHandler(): Handler {
        return handler
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_act)
        val version = findViewById<TextView>(R.id.app_version)
        // The installed version name is appended to the label, e.g. "1.2.0" gives "轻奢VIP 1.2.0".
        version.text = "轻奢VIP " + AppUtils.getAppVersionName()
    }

    /**
     * onStart runs every time the screen becomes visible, so coming back after onStop schedules
     * the 2-second message again.
     */
    override fun onStart() {
        super.onStart()
        // When offline it only shows a toast and returns, leaving the user on the splash with
        // nothing scheduled.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("网络异常，请检查网络")
            return
        }
        // getBoolean defaults to false, and WelcomeAct sets this key, so only the very first
        // launch takes the else branch.
        if (SPStaticUtils.getBoolean("is_welcome")) {
            // The thread does nothing but post the message with a 2000 ms delay. enterprise()
            // itself runs later on the handler's thread.
            thread = Thread(Runnable {
                val message = Message()
                message.what = 0
                getHandler().sendMessageDelayed(message, 2000)
            })
            thread.start()
        } else {
            startActivity(Intent(getActivity(), WelcomeAct::class.java))
            // Finishing means Back from the welcome pages does not return to the splash.
            finish()
        }
    }

    /**
     * 查询应用有效期状态
     */
    private fun indate() {
        // Shows the progress indicator, which both callbacks dismiss.
        proShow()
        val service = ApiStore.create()
        service.indate().enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // string() consumes the body, so it is read once. A null body skips all routing
                // and leaves the splash open.
                val string = response.body()?.string()
                Logger.d("splash-indate-response: $string")
                try {
                    if (string != null) {
                        val jObject = JSONObject(string)
                        // Routing uses the "status" field inside the JSON, not the HTTP code. A
                        // missing field throws and lands in the catch. Any status other than 200,
                        // 201 or 403 does nothing.
                        when (jObject.getInt("status")) {
                            200 -> {
                                val indate = Gson().fromJson(string, InDateBean::class.java)
                                // none, newIn and trialOverdue open RenewAct with class "open",
                                // and overdue opens it with "renew". toDue, available and
                                // trialToDue open MainActivity. A value not listed starts nothing.
                                when (indate.rows.appStatus) {
                                    "none" -> {
                                        //跳转开通试用
                                        val intent = Intent(getActivity(), RenewAct::class.java)
                                        intent.putExtra("tag", "back_login")
                                        intent.putExtra("class", "open")
                                        startActivity(intent)
                                    }
                                    "newIn" -> {
                                        //跳转开通试用
                                        val intent = Intent(getActivity(), RenewAct::class.java)
                                        intent.putExtra("class", "open")
                                        intent.putExtra("tag", "back_login")
                                        startActivity(intent)
                                    }
                                    "toDue" -> {
                                        //跳转主页
                                        startActivity(Intent(getActivity(), MainActivity::class.java))
                                    }
                                    "disabled" -> {
                                        indate.rows.appStatus.equals("disabled")
                                    }
                                    "available" -> {
                                        //跳转主页
                                        startActivity(Intent(getActivity(), MainActivity::class.java))
                                    }
                                    "overdue" -> {
                                        //跳转续费
                                        val intent = Intent(getActivity(), RenewAct::class.java)
                                        intent.putExtra("class", "renew")
                                        intent.putExtra("tag", "back_login")
                                        startActivity(intent)
                                    }
                                    "trialToDue" -> {
                                        //跳转主页
                                        startActivity(Intent(getActivity(), MainActivity::class.java))
                                    }
                                    "trialOverdue" -> {
                                        //跳转开通
                                        val intent = Intent(getActivity(), RenewAct::class.java)
                                        intent.putExtra("class", "open")
                                        intent.putExtra("tag", "back_login")
                                        startActivity(intent)
                                    }
                                }
                                // Reached for every appStatus under status 200, including values
                                // that started no activity, so the splash always closes on this
                                // path.
                                finish()
                            }
                            // Status 201 carries a server errorMessage. It is only toasted, and
                            // the splash stays open.
                            201 -> {
                                val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                //跳转登录界面
                                startActivity(Intent(getActivity(), LoginAct::class.java))
                                // Finishes whatever getActivity() returns, so Back from login does
                                // not land on the splash.
                                getActivity().finish()
                            }
                        }
                    }
                } catch (e: Exception) {
                    // JSON or Gson parsing errors are only printed, and no navigation happens.
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                // Only a throwable whose message is exactly "timeout" gets a toast. A null or
                // other message is just logged.
                if (t.message.equals("timeout")) ToastUtils.showShort("请求超时，请稍后重试")
                Logger.d("failure-t: " + t.message)
            }
        })
    }

    /**
     * 获取企业id
     */
    private fun enterprise() {
        val service = ApiStore.create()
        service.enterprise().enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val string = response.body()?.string()
                Logger.d("splash-enterprise-response: $string")
                try {
                    if (string != null) {
                        val jObject = JSONObject(string)
                        when (jObject.getInt("status")) {
                            200 -> {
                                val enterprise = Gson().fromJson(string, Enterprise::class.java)
                                if (enterprise != null) {
                                    // Null rows means no enterprise record. The user is sent to
                                    // EVPIAct and the splash is not finished on that branch.
                                    if (enterprise.rows != null) {
                                        SPStaticUtils.put("enter_logo", enterprise.rows.logo)
                                        SPStaticUtils.put("enter_name", enterprise.rows.entName)
                                        SPStaticUtils.put("contactor", enterprise.rows.contactor)
                                        // These four values are saved before indate() is called,
                                        // so they are stored before the validity request is sent.
                                        SPStaticUtils.put("enterpriseId", enterprise.rows.id)
                                        indate()
                                    } else {
                                        //跳转企业认证
                                        val intent = Intent(getActivity(), EVPIAct::class.java)
                                        intent.putExtra("class", "back_login")
                                        startActivity(intent)
                                    }
                                }
                                // Runs after any status-200 response, whether or not rows existed,
                                // and clears a still-queued trigger so enterprise() is not fired
                                // again.
                                getHandler().removeMessages(0)
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                //跳转登录界面
                                startActivity(Intent(getActivity(), LoginAct::class.java))
                                getActivity().finish()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                // Every transport failure gives the same toast. The user stays on the splash until
                // the next onStart reschedules.
                ToastUtils.showShort("网络异常，请检查网络")
                Logger.d("failure-t: " + t.message)
            }
        })
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen within the 2-second window cancels the pending trigger before
        // enterprise() runs.
        handler.removeMessages(0)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back cancels the pending trigger first, then falls through to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) handler.removeMessages(0)
        return super.onKeyDown(keyCode, event)
    }

}
