/*
 * A launch screen that decides where to go when a network connection is present at start. onStart
 * reads the is_welcome preference on a worker thread: if it is false, WelcomeAct opens; if it is
 * true, message 0 goes to the handler, which calls enterprise. enterprise fetches enterprise data,
 * stores entName, and startAct then picks ZsyActivity or MainActivity from mdvipType. A 403 status
 * sends the user to LoginAct, and pressing back cancels the pending message.
 */
package ink.aizs.apps.zsy.person.ui.other

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.view.KeyEvent

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.ZsyActivity
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.other.Enterprise
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.MainActivity
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * fileName：SplashAct
 * description：启动页
 */
class SplashAct : BaseActivity() {

    /**
     * A new worker is made on each onStart, so reading the flag stays off the main thread.
     */
    private lateinit var thread: Thread

    /**
     * What 0 is the only code acted on, and the dialog, back-key and success paths all cancel it
     * with removeMessages(0).
     */
    @SuppressLint("HandlerLeak")
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> enterprise()
            }
        }
    }

    /**
     * 页面创建方法
     *
     * @param savedInstanceState 保存的状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_act)
        ImmersionBar.with(getActivity()!!).statusBarDarkFont(true).init()
    }

    /**
     * 跳转到应用详情设置界面
     */
    private fun appDetailSettingIntent() {
        val intent = Intent()
        // The intent is filled only inside the positive-button lambda, so Cancel starts nothing.
        // The package URI opens this app's system details settings page.
        AlertDialog.Builder(getActivity()!!).setTitle("权限申请").setMessage("请允许应用所需权限，拒绝将不能正常使用本应用").setPositiveButton("设置") { di: DialogInterface?, i: Int ->
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", getActivity()!!.packageName, null)
            startActivity(intent)
            di?.dismiss()
        }.setNegativeButton("取消", null).show()
    }

    /**
     * 安装应用的权限
     */
    private fun installUnknownSources() {
        AlertDialog.Builder(getActivity()!!).setTitle("权限申请").setMessage("请允许应用内安装其他应用访问权限，拒绝将不能正常使用本应用").setPositiveButton("设置") { di: DialogInterface?, i: Int ->
            val uri = Uri.parse("package:" + getActivity()!!.packageName)
            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri)
            // Opens the unknown-sources install setting for this package, with its result returned
            // under request code 19900.
            startActivityForResult(intent, 19900)
            di?.dismiss()
        }.setNegativeButton("取消") { dialogInterface: DialogInterface?, i: Int ->
            handler.removeMessages(0)
            finish()
        }.show()
    }

    /**
     * 启动时的流转方法
     */
    override fun onStart() {
        super.onStart()
        // With no connection, only a toast is shown and nothing is scheduled, so the screen stays
        // until onStart runs again.
        if (NetworkUtils.isConnected()) {
            thread = Thread {
                val status = SPStaticUtils.getBoolean("is_welcome")
                if (status!!) {
                    val message = Message()
                    message.what = 0
                    // Posting through handler moves the enterprise call off this worker onto the
                    // handler's looper, after 100 ms.
                    handler.sendMessageDelayed(message, 100)
                } else {
                    // A false or missing flag means WelcomeAct has not run yet; WelcomeAct sets
                    // the flag, so later launches take the other branch.
                    startActivity(Intent(getActivity(), WelcomeAct::class.java))
                    finish()
                }
            }
            thread.start()
        } else {
            ToastUtils.showShort("网络异常，请检查网络")
        }
    }

    /**
     * 企业信息获取方法
     */
    private fun enterprise() {
        val retrofit = ApiStore.create()
        retrofit.enterprise().enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // Retrofit's body() is null for unsuccessful HTTP codes, so the string is null and
                // the method returns with no navigation.
                val enterpriseStr = response.body()?.string()
                Logger.d("splash-enterprise-response: $enterpriseStr")
                if (enterpriseStr == null) {
                    return
                }
                try {
                    val jsonObject = JSONObject(enterpriseStr)
                    // The JSON status field, not the HTTP code, picks the branch; a missing field
                    // or bad JSON throws into the catch and leaves the screen open.
                    val status = jsonObject.getInt("status")
                    when (status) {
                        200 -> {
                            val enterprise = Gson().fromJson(enterpriseStr, Enterprise::class.java)
                            val enterpriseRow = enterprise.rows
                            if (enterpriseRow != null) SPStaticUtils.put("entName", enterpriseRow.entName)
                            // For example, mdvipType 1 opens ZsyActivity, and any other stored
                            // value opens MainActivity.
                            startAct(SPStaticUtils.getInt("mdvipType")!!)
                            handler.removeMessages(0)
                        }
                        // 201 only logs the server's error message, and the splash stays on
                        // screen.
                        201 -> {
                            val errorInfo = Gson().fromJson(enterpriseStr, ErrorInfo::class.java)
                            Logger.d("errorMessage" + ":" + errorInfo.errorMessage)
                        }
                        403 -> {
                            val errorInfo = Gson().fromJson(enterpriseStr, ErrorInfo::class.java)
                            Logger.d("errorMessage" + ":" + errorInfo.errorMessage)
                            val intent = Intent(getActivity(), LoginAct::class.java)
                            intent.putExtra("class", "splash")
                            startActivity(intent)
                            getActivity()!!.finish()
                        }
                        else -> {
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // On a transport failure it calls proDismiss as onResponse does, shows a toast and
                // stays on the splash without retrying.
                proDismiss()
                ToastUtils.showShort("网络异常，请检查网络")
                Logger.d("failure-t: " + t.message)
            }
        })
    }

    /**
     * 根据类型跳转功能页
     *
     * @param isZsy 为 1 时进入 ZsyActivity，否则进入 MainActivity
     */
    fun startAct(isZsy: Int) {
        if (isZsy == 1) {
            val intent = Intent(getActivity(), ZsyActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        } else {
            val intent = Intent(getActivity(), MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }
        // Finishing after the start keeps the splash out of the back stack, whichever screen was
        // chosen.
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back cancels a pending message 0 so enterprise is not called after leaving; the event
        // still gets default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handler.removeMessages(0)
        }
        return super.onKeyDown(keyCode, event)
    }
}
