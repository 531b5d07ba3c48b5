/*
 * Signs a user in with a user name and password or with a WeChat authorization code, then routes
 * them by account state. Both paths post to the server, read the JSON "status" field, and on 200
 * pass a UserBean to lsLogin. lsLogin writes the bean's fields into SPStaticUtils preferences,
 * then either opens BindPhoneAct or calls enterprise(). A successful enterprise() stores
 * enterpriseId and calls indate(), which chooses MainActivity, RenewAct or nothing from appStatus.
 * The WeChat code and the bind result arrive as EventBus events tagged wx_login and bind_login,
 * which only reach this activity between the register in onCreate and the unregister in onDestroy.
 */
package ink.aizs.apps.zsy.ui.my

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelmsg.SendAuth
import ink.aizs.apps.zsy.App
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.my.UserBean
import ink.aizs.apps.zsy.data.bean.other.Enterprise
import ink.aizs.apps.zsy.data.bean.other.InDateBean
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.MainActivity
import ink.aizs.apps.zsy.ui.drainage.renew.RenewAct
import kotlinx.android.synthetic.main.login_act.*
import okhttp3.ResponseBody
import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginAct : BaseActivity() ,View.OnClickListener {

    /**
     * True while the password field shows plain text. It starts false and only the ll_pwd_show
     * branch of onClick changes it, so each tap flips it.
     */
    private var pwdShow = false

    /**
     * Assigned only by a successful password login, so reading it before that throws. The WeChat
     * and bind paths pass their bean straight to lsLogin and leave this field unset.
     */
    lateinit var userBean: UserBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the layout is set and paired with the unregister in onDestroy; the
        // wx_login and bind_login subscribers below depend on it.
        EventBus.getDefault().register(this@LoginAct)
        setContentView(R.layout.login_act)
        setKtToolbar("", false)

        forget.setOnClickListener (this@LoginAct)
        register.setOnClickListener (this@LoginAct)
        ll_pwd_show.setOnClickListener (this@LoginAct)
        login.setOnClickListener (this@LoginAct)
        login_wx.setOnClickListener (this@LoginAct)

        password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int,
                                           count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {
                // Only the length is checked. Typing the sixth character switches to the first
                // drawable, and deleting back to five restores the second. The button stays
                // clickable either way, so onLogin checks the length again.
                if (s.length >= 6) {
                    login.setBackgroundResource(R.drawable.corners5_solid_ff6a00)
                } else {
                    login.setBackgroundResource(R.drawable.corners5_solid_ffeeeeee)
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.forget-> startActivity(Intent(getActivity(), ForgetPwdAct::class.java))
            R.id.login_wx->{
                // The network is checked before the WeChat request is sent, so an offline tap
                // shows a toast and never reaches openWx.
                if (NetworkUtils.isConnected()) {
                    openWx()
                } else {
                    ToastUtils.showShort("当前网络不可用，请检查网络")
                }
            }
            R.id.register -> startActivity(Intent(getActivity(), RegisterAct::class.java))
            R.id.ll_pwd_show->{
                // The icon, the transformation method and the flag are changed together so that
                // they stay in step.
                if(pwdShow){
                    //切换为不显示明文密码
                    img_pwd.setImageResource(R.mipmap.pwd_hide)
                    password.transformationMethod = PasswordTransformationMethod.getInstance()
                    // Moves the cursor to the end after the switch, so further typing appends to
                    // the existing text.
                    password.setSelection(password.length())
                    pwdShow = false
                }else{
                    // 切换为显示明文密码
                    img_pwd.setImageResource(R.mipmap.pwd_show)
                    // HideReturnsTransformationMethod shows the characters as typed.
                    password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    password.setSelection(password.length())
                    pwdShow = true
                }
            }
            R.id.login -> onLogin()
        }
    }

    /**
     * 登录
     */
    private fun onLogin(){
        // The checks run in a fixed order: blank name, blank password, length under 6, then
        // network. isSpace treats null, empty and whitespace-only text as blank. For example,
        // "abc12" passes the blank check but fails the length check with 5 characters. The text is
        // not trimmed, so " abcde" counts as 6 and is sent.
        if (StringUtils.isSpace(user_name.text.toString())) {
            ToastUtils.showShort("请输入用户名")
        } else {
            if (StringUtils.isSpace(password.text.toString())) {
                ToastUtils.showShort("请输入密码")
            } else {
                if(password.text.toString().length<6){
                    ToastUtils.showShort("密码6-16位，请重新输入")
                }else{
                    if (NetworkUtils.isConnected()) {
                        login(user_name.text.toString(),password.text.toString())
                    } else {
                        ToastUtils.showShort("当前网络不可用，请检查网络")
                    }

                }
            }
        }
        // Runs after every branch, so the keyboard closes even when a toast reports a failed
        // check.
        KeyboardUtils.hideSoftInput(password)
    }

    private fun login(username: String, password: String) {
        // Each callback below calls proDismiss, so the progress dialog closes on both success and
        // transport failure.
        proShow()
        ApiStore.create().login(username,password,"YOUR_APP_ID")
            .enqueue(object: Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("login - fail - t: " + t.message)
                    proDismiss()
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    proDismiss()
                    // string() reads the whole body at once. body() is null for unsuccessful HTTP
                    // responses, and then nothing is shown to the user.
                    val resp = response.body()?.string()
                    Logger.d("login - success: $resp")
                    if (resp != null) {
                        // The branch is chosen by the "status" field inside the JSON, not by the
                        // HTTP code. Status values other than 200, 201 and 403 fall through
                        // silently.
                        when (JSONObject(resp).getInt("status")) {
                            200 -> {
                                val loginInfo = Gson().fromJson(resp, UserBean::class.java)
                                // Only this path stores the bean in the field before lsLogin runs.
                                this@LoginAct.userBean = loginInfo
                                lsLogin(userBean,false)
                                }
                            // 201 and 403 are handled the same way: the server's errorMessage is
                            // shown as a toast.
                            201-> {
                                val errorInfo = Gson().fromJson(resp, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403-> {
                                val errorInfo = Gson().fromJson(resp, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    }

                }

            })
    }

    //微信登录
    private fun wxLogin(code:String){
        proShow()
        // Exchanges the code from the wx_login event for a UserBean. The success path mirrors
        // login() but passes isWxLogin = true, which changes how lsLogin routes an account without
        // an openid.
        ApiStore.create().wxLogin(code, "qsvip_app")
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    proDismiss()
                    val resp = response.body()?.string()
                    Logger.d("wxLogin-success："+resp)
                    if (resp != null) {
                        when (JSONObject(resp).getInt("status")) {
                            200 -> {
                                val loginInfo = Gson().fromJson(resp, UserBean::class.java)
                                lsLogin(loginInfo,true)
                            }
                            201-> {
                                val errorInfo = Gson().fromJson(resp, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403-> {
                                val errorInfo = Gson().fromJson(resp, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    }

                }
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("wxLogin-fail："+t.message)
                    proDismiss()
                }
            })
    }

    //微信
    private fun openWx(){
        // When the WeChat app is missing, no request is sent and the user only sees a toast.
        if (App.iwxapi.isWXAppInstalled){
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact"
            req.state = "none"
            // sendReq returns before authorization finishes. wxLoginEvent handles a code that is
            // delivered later under the wx_login tag.
            App.iwxapi.sendReq(req)
        } else {
            ToastUtils.showShort("您手机尚未安装微信，请安装后再登录")
        }
    }

    @Subscriber(tag = "wx_login")
    private fun wxLoginEvent(code:String){
        // Blank or whitespace-only codes are dropped without any message or dialog.
        if (!StringUtils.isSpace(code)){
            wxLogin(code)
        }
    }


    /**
     * Receives a UserBean posted under bind_login and routes it as a WeChat login, so an account
     * without an openid is sent to BindPhoneAct.
     */
    @Subscriber(tag = "bind_login")
    fun wxloginEvent(userBean: UserBean){ //绑定回调登录
        Logger.d("bind_login==="+Gson().toJson(userBean))
        lsLogin(userBean,true)
    }

    //保存用户信息并进入下一步
    private fun lsLogin(userBean: UserBean, isWxLogin:Boolean){
        Logger.d("uid======"+userBean.rows.uid)
        // Each field is written to preferences before any navigation, so the screens opened below
        // can read them.
        SPStaticUtils.put("id",userBean.rows.id)
        // uid is overwritten only when non-blank, so a uid stored earlier survives a bean whose
        // uid is blank.
        if (!StringUtils.isSpace(userBean.rows.uid)){
            SPStaticUtils.put("uid",userBean.rows.uid)
        }
        SPStaticUtils.put("name",userBean.rows.name)
        SPStaticUtils.put("logo",userBean.rows.logo)
        SPStaticUtils.put("ownerid",userBean.rows.ownerId)
        SPStaticUtils.put("nickName",userBean.rows.nickName)
        SPStaticUtils.put("trueName",userBean.rows.trueName)
        SPStaticUtils.put("mobile",userBean.rows.mobile)
        // The store id is taken from userSelf01.
        SPStaticUtils.put("storeId",userBean.rows.userSelf01)
        SPStaticUtils.put("defaultLogisticsPartner",userBean.rows.defaultLogisticsPartner)
        Logger.d("defaultLogisticsPartner" + SPStaticUtils.getString("defaultLogisticsPartner"))
        // Routing rules: with a non-empty openid, openId is saved and the user goes to
        // BindPhoneAct if unionid equals name ignoring case, otherwise to enterprise(). For
        // example, unionid "AbC" and name "abc" match, so BindPhoneAct opens. Without an openid,
        // WeChat logins go to BindPhoneAct and password logins go to enterprise().
        if (userBean.rows.openid != null && !userBean.rows.openid.equals("")){//已关联微信
            SPStaticUtils.put("openId",userBean.rows.openid)
            Logger.d("unionid-"+userBean.rows.unionid+"-"+userBean.rows.name)
            if (userBean.rows.unionid.toLowerCase().equals(userBean.rows.name.toLowerCase())){//未绑定手机号
                startActivity(Intent(getActivity(),BindPhoneAct::class.java))
            }else{
                enterprise()
            }
        }else{
            if (isWxLogin){//微信登录
                startActivity(Intent(getActivity(),BindPhoneAct::class.java))
            }else{//账号密码登录
                enterprise()
            }
        }
    }

    //续费信息
    private fun indate(){
        // Unlike login and wxLogin, this call shows no progress dialog, and a failure is only
        // logged.
        ApiStore.create().indate()
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("failure-t: " + t.message)
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    val resp = response.body()?.string()
                    Logger.d("login-indate-response: $resp")
                    if (resp != null) {
                        // Parse errors in this block are caught and printed, so a malformed body
                        // leaves the user on this screen with no message.
                        try {
                            when (JSONObject(resp).getInt("status")) {
                                200-> {
                                    val inDateInfo = Gson().fromJson(resp, InDateBean::class.java)
                                    // available, toDue and trialToDue open MainActivity and finish
                                    // this screen. none, newIn and trialOverdue open RenewAct with
                                    // class "open", and overdue opens it with class "renew". Every
                                    // RenewAct launch sets tag login_back and keeps this activity
                                    // in the back stack. disabled and any unlisted value start
                                    // nothing.
                                    when (inDateInfo.rows.appStatus) {
                                        "available" -> {//可用
                                            startActivity(Intent(getActivity(), MainActivity::class.java))
                                            finish()
                                        }
                                        "none" -> {//未开通
                                            startActivity(Intent(getActivity(), RenewAct::class.java).apply {
                                                putExtra("tag","login_back")
                                                putExtra("class","open") //开通
                                            })
                                        }
                                        "overdue" -> {//已过期
                                            startActivity(Intent(getActivity(), RenewAct::class.java).apply {
                                                putExtra("class","renew") //续费
                                                putExtra("tag","login_back")
                                            })
                                        }
                                        "toDue" -> {//即将过期
                                            startActivity(Intent(getActivity(), MainActivity::class.java))
                                            finish()
                                        }
                                        "newIn" -> {//新店
                                            startActivity(Intent(getActivity(), RenewAct::class.java).apply{
                                                putExtra("class","open") //开通
                                                putExtra("tag","login_back")
                                            })
                                        }
                                        "disabled" -> {//无效的
                                        }
                                        "trialOverdue" -> {//试用到期
                                            startActivity(Intent(getActivity(), RenewAct::class.java).apply{
                                                putExtra("class","open") //开通
                                                putExtra("tag","login_back")
                                            })
                                        }
                                        "trialToDue" -> {//试用即将到期
                                            startActivity(Intent(getActivity(), MainActivity::class.java))
                                            finish()
                                        }
                                    }
                                }
                                201-> {
                                    val errorInfo = Gson().fromJson(resp, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                403-> {
                                    val errorInfo = Gson().fromJson(resp, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)

                                }
                            }
                        }catch (e : Exception){
                            e.printStackTrace()
                        }

                    }

                }

            })
    }

    
    //获取商户信息
    private fun enterprise(){
        // No progress dialog is shown here, and the status handling sits inside a try block, so
        // parse errors are only printed.
        ApiStore.create().enterprise()
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("failure-t: " + t.message)
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    val resp = response.body()?.string()
                    Logger.d("login-enterprise-response: $resp")
                    if (resp != null) {
                        try {
                            when (JSONObject(resp).getInt("status")) {
                                200-> {
                                    val enterpriseInfo = Gson().fromJson(resp, Enterprise::class.java)
                                    // A null rows object sends the user to EVPIAct with class
                                    // "back" and skips indate(). Otherwise enterpriseId is saved
                                    // before indate() is requested.
                                    if (enterpriseInfo!=null){
                                        if (enterpriseInfo.rows!=null){
                                            SPStaticUtils.put("enterpriseId",enterpriseInfo.rows.id)
                                            indate()
                                        }else{
                                            startActivity(Intent(getActivity(), EVPIAct::class.java).apply {
                                                putExtra("class","back")
                                            })
                                        }
                                    }
                                }
                                201-> {
                                    val errorInfo = Gson().fromJson(resp, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                403-> {
                                    val errorInfo = Gson().fromJson(resp, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                            }
                        }catch (e : Exception){
                            e.printStackTrace()
                        }

                    }

                }

            })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // When the activity was started with a "class" extra, back clears the stored uid
                // to an empty string and finishes every activity. Without that extra, only this
                // activity finishes.
                if (intent.getStringExtra("class")!=null){
                    SPStaticUtils.put("uid","")
                    ActivityUtils.finishAllActivities()
                }else{
                    finish()
                }
            }
        }
        // The super call still runs after the back handling above, and its result is returned for
        // every key.
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register in onCreate, so no wx_login or bind_login events reach this
        // activity after it is destroyed.
        EventBus.getDefault().unregister(this@LoginAct)
    }




}
