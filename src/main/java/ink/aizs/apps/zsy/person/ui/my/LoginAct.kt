/*
 * Signs the user in, either with a user name and password or with a WeChat authorization code, and
 * then sends them to the right home screen. Both paths call ApiStore, read an integer "status"
 * from the JSON reply and, on 200, pass the parsed UserBean to lsLogin. lsLogin copies the user's
 * fields into SPStaticUtils preferences and chooses the next activity. The WeChat path is split in
 * two: openWx sends an auth request, and the code arrives later as an EventBus event, so the
 * activity stays registered from onCreate until onDestroy. A first-run agreement dialog,
 * remembered through the "isAgreement" preference, must be accepted before the screen can be used.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelmsg.SendAuth

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.ZsyActivity
import ink.aizs.apps.zsy.person.App
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.my.UserBean
import ink.aizs.apps.zsy.person.data.bean.other.Enterprise
import ink.aizs.apps.zsy.person.data.bean.other.InDateBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.MainActivity
import ink.aizs.apps.zsy.person.ui.drainage.renew.RenewAct
import ink.aizs.apps.zsy.person.ui.my.agreement.SecretAgreementAct
import ink.aizs.apps.zsy.person.ui.my.agreement.UserAgreementAct

import java.util.Locale

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One OnClickListener implementation serves every tappable view on the screen and dispatches by
 * view id in onClick.
 */
class LoginAct : BaseActivity(), View.OnClickListener {
    /**
     * Starts false to match the masked password field, and flips on each tap of ll_pwd_show.
     */
    private var pwdShow = false
    /**
     * Assigned only after a successful password login; because it is lateinit, reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var userBean: UserBean
    /**
     * Assigned in service() before its buttons get listeners, so it is always initialized when
     * those listeners use it.
     */
    private lateinit var serviceDialog: AlertDialog
    /**
     * Holds the launching intent's "class" extra, or an empty string when none was passed, so the
     * when below can match on it without a null check.
     */
    private var classIntent = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens before any WeChat request can be sent, so the "wx_login" and
        // "bind_login" subscribers can receive their events; onDestroy undoes it.
        EventBus.getDefault().register(this)
        setContentView(R.layout.login_act)
        setKtToolbar("", false)
        // Defaults to false, so a fresh install shows the agreement dialog; tapping agree stores
        // true.
        val isAgreement = SPStaticUtils.getBoolean("isAgreement", false)
        //第一次登录显示用户服务协议
        if (!isAgreement && !isAgreement) {
            service()
        }
        classIntent = if (intent.getStringExtra("class") != null) intent.getStringExtra("class") as String else ""
        // On "logOff", every activity except the newest is finished, which leaves this login
        // screen as the only one in the stack; any other value, including "", changes nothing.
        when (classIntent) {
            "logOff" -> {
                ActivityUtils.finishAllActivitiesExceptNewest()
            }
        }
        findViewById<TextView>(R.id.forget).setOnClickListener(this)
        findViewById<TextView>(R.id.register).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_pwd_show).setOnClickListener(this)
        findViewById<TextView>(R.id.login).setOnClickListener(this)
        findViewById<TextView>(R.id.login_wx).setOnClickListener(this)
        findViewById<TextView>(R.id.login_user_agreement_1).setOnClickListener(this)
        findViewById<TextView>(R.id.login_user_agreement_2).setOnClickListener(this)
        // Enables the login button only at six or more characters. For example, "abcde" (5) keeps
        // it grey and disabled, a sixth character turns it orange and enabled, and deleting back
        // to five disables it again.
        findViewById<AppCompatEditText>(R.id.password).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!!.length >= 6) {
                    findViewById<TextView>(R.id.login).setBackgroundResource(R.drawable.corners5_solid_ff6a00)
                    findViewById<TextView>(R.id.login).isEnabled = true
                } else {
                    findViewById<TextView>(R.id.login).setBackgroundResource(R.drawable.corners5_solid_ffeeeeee)
                    findViewById<TextView>(R.id.login).isEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Pressing Done on the keyboard goes straight to login rather than through onLogin, so
        // only the network state and the agreement box are checked on this path.
        findViewById<AppCompatEditText>(R.id.password).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        if (NetworkUtils.isConnected()) {
                            if (!findViewById<CheckBox>(R.id.is_read).isChecked) ToastUtils.showShort("请勾选阅读注册协议")
                            else {
                                login(findViewById<AppCompatEditText>(R.id.user_name).text.toString(), findViewById<AppCompatEditText>(R.id.password).text.toString())
                            }
                        } else ToastUtils.showShort("当前网络不可用，请检查网络")
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // of Done still runs.
                return false
            }
        })

    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.forget -> {
                startActivity(Intent(getActivity(), ForgetPwdAct::class.java))
            }
            R.id.ll_pwd_show -> {
                // Each branch swaps the eye icon and the transformation method, then moves the
                // cursor to the end of the existing text so typing continues after the last
                // character.
                if (pwdShow) {
                    findViewById<AppCompatImageView>(R.id.img_pwd).setImageResource(R.mipmap.pwd_hide)
                    findViewById<AppCompatEditText>(R.id.password).transformationMethod = PasswordTransformationMethod.getInstance()
                    findViewById<AppCompatEditText>(R.id.password).setSelection(findViewById<AppCompatEditText>(R.id.password).length())
                    pwdShow = false
                } else {
                    findViewById<AppCompatImageView>(R.id.img_pwd).setImageResource(R.mipmap.pwd_show)
                    // HideReturnsTransformationMethod shows the typed characters as plain text,
                    // while PasswordTransformationMethod masks them.
                    findViewById<AppCompatEditText>(R.id.password).transformationMethod = HideReturnsTransformationMethod.getInstance()
                    findViewById<AppCompatEditText>(R.id.password).setSelection(findViewById<AppCompatEditText>(R.id.password).length())
                    pwdShow = true
                }
            }
            R.id.login -> {
                // The agreement box must be ticked before onLogin runs any of its field checks.
                if (findViewById<CheckBox>(R.id.is_read).isChecked) onLogin() else ToastUtils.showShort("请勾选阅读注册协议")
            }
            R.id.register -> {
                startActivity(Intent(getActivity(), RegisterAct::class.java))
            }
            R.id.login_user_agreement_1 -> startActivity(Intent(getActivity(), UserAgreementAct::class.java))
            R.id.login_user_agreement_2 -> startActivity(Intent(getActivity(), SecretAgreementAct::class.java))
            R.id.login_wx -> {
                // The checks run in a fixed order: network first, then the agreement box, then
                // openWx. The first failing check shows its toast and stops.
                if (NetworkUtils.isConnected())
                    if (!findViewById<CheckBox>(R.id.is_read).isChecked) ToastUtils.showShort("请勾选阅读注册协议")
                    else
                        openWx()
                else ToastUtils.showShort("当前网络不可用，请检查网络")
            }
        }
    }


    /**
     * Validates in this order: blank user name, blank password, password shorter than six
     * characters, then network. Only the first failure shows a toast. The soft keyboard is hidden
     * afterwards whatever the outcome, including after a request has started.
     */
    private fun onLogin() {
        val username = findViewById<AppCompatEditText>(R.id.user_name).text.toString()
        val password = findViewById<AppCompatEditText>(R.id.password).text.toString()
        if (StringUtils.isSpace(username))
            ToastUtils.showShort("请输入用户名")
        else if (StringUtils.isSpace(password))
            ToastUtils.showShort("请输入密码")
        else if (password.length < 6) ToastUtils.showShort("密码6-16位，请重新输入")
        else
            if (NetworkUtils.isConnected()) login(username, password) else ToastUtils.showShort("当前网络不可用，请检查网络")

        KeyboardUtils.hideSoftInput(findViewById<AppCompatEditText>(R.id.password))

    }

    private fun login(username: String, password: String) {
        // Progress is shown before the request and dismissed in both callbacks, so a network
        // failure does not leave it on screen; a failure is only logged and shows no toast.
        proShow()
        ApiStore.create().login(username, password, "YOUR_APP_ID").enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("login - fail - t: " + t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // Retrofit gives a null body for non-success HTTP codes, and that skips all
                // handling below. string() consumes the body, so it is read exactly once.
                val msg = response.body()?.string()
                Logger.d("login - success: $msg")
                if (msg != null) {
                    // A reply that is not JSON or has no integer "status" maps to 0, which matches
                    // no branch and is dropped. For 403, 201 and 204, the server's errorMessage is
                    // shown.
                    when (runCatching { JSONObject(msg).getInt("status") }.getOrDefault(0)) {
                        403 -> {
                            val info = Gson().fromJson(msg, ErrorInfo::class.java)
                            ToastUtils.showShort(info.errorMessage)
                        }
                        200 -> {
                            // The bean is kept in the field as well as passed to lsLogin with
                            // isWxLogin = false.
                            userBean = Gson().fromJson(msg, UserBean::class.java)
                            lsLogin(userBean, false)
                        }
                        201 -> {
                            val info = Gson().fromJson(msg, ErrorInfo::class.java)
                            ToastUtils.showShort(info.errorMessage)
                        }
                        204 -> {
                            val info = Gson().fromJson(msg, ErrorInfo::class.java)
                            ToastUtils.showShort(info.errorMessage)
                        }
                    }
                }
            }
        })
    }

    /**
     * 微信登录
     * */
    private fun wxLogin(code: String) {
        // Follows the same flow as login but exchanges the WeChat code instead of credentials. It
        // passes isWxLogin = true, so a user without an openid is sent to BindPhoneAct instead of
        // home.
        proShow()
        ApiStore.create().wxLogin(code, "zsy_app").enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("wxLogin-fail：${t.message}")
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val msg = response.body()?.string()
                Logger.d("wxLogin-success：$msg")
                if (msg != null) {
                    when (runCatching { JSONObject(msg).getInt("status") }.getOrDefault(0)) {
                        403 -> {
                            val info = Gson().fromJson(msg, ErrorInfo::class.java)
                            ToastUtils.showShort(info.errorMessage)
                        }
                        200 -> {
                            val bean = Gson().fromJson(msg, UserBean::class.java)
                            lsLogin(bean, true)
                        }
                        201 -> {
                            val info = Gson().fromJson(msg, ErrorInfo::class.java)
                            ToastUtils.showShort(info.errorMessage)
                        }
                        204 -> {
                            val info = Gson().fromJson(msg, ErrorInfo::class.java)
                            ToastUtils.showShort(info.errorMessage)
                        }
                    }
                }
            }
        })
    }


    private fun openWx() {
        // Stops with a toast when WeChat is not installed. Otherwise sendReq only starts
        // authorization; the resulting code comes back through the "wx_login" event, not from this
        // call.
        if (!App.iwxapi.isWXAppInstalled) {
            ToastUtils.showShort("您手机尚未安装微信，请安装后再登录")
            return
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact"
        req.state = "none"
        App.iwxapi.sendReq(req)
    }

    @Subscriber(tag = "wx_login")
    private fun wxLoginEvent(code: String) {
        // Receives the auth code as a String posted with tag "wx_login"; a blank or
        // whitespace-only code is ignored.
        if (!StringUtils.isSpace(code)) wxLogin(code)
    }

    /**
     * 绑定手机并登录
     * */
    @Subscriber(tag = "bind_login")
    fun wxloginEvent(userBean: UserBean) {
        // Receives a UserBean posted with tag "bind_login" and finishes login as a WeChat login.
        // This works because lsLogin does not finish this activity when it opens BindPhoneAct.
        Logger.d("bind_login===" + Gson().toJson(userBean))
        lsLogin(userBean, true)
    }

    /**
     * @param isWxLogin 是否为微信登录，true-是，false-否
     * */
    private fun lsLogin(userBean: UserBean, isWxLogin: Boolean) {
        // Writes the user fields to preferences first, so that the routing below can read
        // "mdvipType" back from SPStaticUtils.
        val row = userBean.rows
        Logger.d("uid======" + row.uid)
        SPStaticUtils.put("id", row.id)
        // uid is written only when it is not blank, so an earlier stored uid is not replaced by an
        // empty one.
        if (!StringUtils.isSpace(row.uid))
            SPStaticUtils.put("uid", row.uid)
        SPStaticUtils.put("name", row.name)
        SPStaticUtils.put("logo", row.logo)
        SPStaticUtils.put("ownerid", row.ownerId)
        SPStaticUtils.put("nickName", row.nickName)
        SPStaticUtils.put("trueName", row.trueName)
        SPStaticUtils.put("mobile", row.mobile)
        SPStaticUtils.put("storeId", row.userSelf01) //门店id
        // Stored as 1 when the account is a store admin and 0 otherwise; startAct uses this value
        // to choose between the two home activities.
        SPStaticUtils.put("mdvipType", if (userBean.isMdAdminFlag) 1 else 0)  //判断是否为门店主账号，0-否，1-是
        SPStaticUtils.put("defaultLogisticsPartner", row.defaultLogisticsPartner)
        Logger.d("defaultLogisticsPartner" + SPStaticUtils.getString("defaultLogisticsPartner"))
        // enterprise() runs asynchronously and the routing below does not wait for it, so
        // "entName" may be stored after the next screen has started.
        enterprise()
        if (row.openid != null && row.openid != "") {
            SPStaticUtils.put("openId", row.openid)
            val uid = row.unionid
            Logger.d("unionid-$uid-${row.name}")
            // Comparing with Locale.ROOT keeps lowercasing independent of the device language. For
            // example, unionid "AbC" and name "abc" count as equal and lead to BindPhoneAct. A
            // null unionid or a mismatch goes straight to home.
            if (row.unionid != null && row.unionid.toLowerCase(Locale.ROOT) == row.name.toLowerCase(Locale.ROOT)) startActivity(Intent(getActivity(), BindPhoneAct::class.java))
            else startAct(SPStaticUtils.getInt("mdvipType"))
        } else {
            // Without an openid, a WeChat login must bind a phone first, while a password login
            // goes home according to mdvipType.
            if (isWxLogin) startActivity(Intent(getActivity(), BindPhoneAct::class.java)) else startAct(SPStaticUtils.getInt("mdvipType"))
        }
    }


    /**
     * 查询用户到期状态
     * */
    private fun indate() {
        // Maps appStatus to the next screen. "overdue" opens RenewAct with class "renew". "none",
        // "newIn" and "trialOverdue" open it with class "open". "available", "toDue" and
        // "trialToDue" go home through startAct. "disabled" and any other value do nothing. Every
        // RenewAct launch carries tag "login_back". Parse errors are caught and printed, not
        // defaulted as in login.
        ApiStore.create().indate().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("failure-t: " + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val res = response.body()?.string()
                Logger.d("login-indate-response: $res")
                if (res != null) {
                    try {
                        when (JSONObject(res).getInt("status")) {
                            403 -> {
                                val info = Gson().fromJson(res, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                            }
                            200 -> {
                                val inDateBean = Gson().fromJson(res, InDateBean::class.java)
                                when (inDateBean.rows.appStatus) {
                                    "overdue" -> {
                                        val intent = Intent(getActivity(), RenewAct::class.java)
                                        intent.putExtra("class", "renew")
                                        intent.putExtra("tag", "login_back")
                                        startActivity(intent)
                                    }
                                    "available" -> {
                                        startAct(SPStaticUtils.getInt("mdvipType"))
                                    }
                                    "disabled" -> {
                                    }
                                    "none" -> {
                                        val intent = Intent(getActivity(), RenewAct::class.java)
                                        intent.putExtra("tag", "login_back")
                                        intent.putExtra("class", "open")
                                        startActivity(intent)
                                    }
                                    "newIn" -> {
                                        val intent = Intent(getActivity(), RenewAct::class.java)
                                        intent.putExtra("class", "open")
                                        intent.putExtra("tag", "login_back")
                                        startActivity(intent)
                                    }
                                    "toDue" -> {
                                        startAct(SPStaticUtils.getInt("mdvipType"))
                                    }
                                    "trialToDue" -> {
                                        startAct(SPStaticUtils.getInt("mdvipType"))
                                    }
                                    "trialOverdue" -> {
                                        val intent = Intent(getActivity(), RenewAct::class.java)
                                        intent.putExtra("class", "open")
                                        intent.putExtra("tag", "login_back")
                                        startActivity(intent)
                                    }
                                }
                            }
                            201 -> {
                                val info = Gson().fromJson(res, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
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
     * 获取所属企业信息
     * */
    private fun enterprise() {
        // Stores "entName" only on status 200 when rows is present. 403 and 201 show the server
        // message, and network failures are only logged, so "entName" keeps any earlier value in
        // those cases.
        ApiStore.create().enterprise().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("failure-t: " + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val res = response.body()?.string()
                Logger.d("login-enterprise-response: $res")
                if (res != null) {
                    try {
                        when (JSONObject(res).getInt("status")) {
                            403 -> {
                                val info = Gson().fromJson(res, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                            }
                            200 -> {
                                val enterprise = Gson().fromJson(res, Enterprise::class.java)
                                if (enterprise.rows != null) SPStaticUtils.put("entName", enterprise.rows.entName.toString())
                            }
                            201 -> {
                                val info = Gson().fromJson(res, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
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
     * When the screen was launched with any "class" extra, Back clears the stored uid and finishes
     * every activity. Otherwise only this activity finishes. The event is still passed on to
     * super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (intent.getStringExtra("class") != null) {
                SPStaticUtils.put("uid", "")
                ActivityUtils.finishAllActivities()
            }
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 用户服务协议
     * */
    private fun service() {
        val builder = AlertDialog.Builder(getActivity())
        val inflate = LayoutInflater.from(getActivity()).inflate(R.layout.agreement_dialog, null)
        builder.setView(inflate)
        // show() both creates and displays the dialog; the window is sized and styled only after
        // that, once the window exists.
        serviceDialog = builder.show()
        // Not cancelable, so neither Back nor an outside touch closes it; the user must choose
        // agree or exit.
        serviceDialog.setCancelable(false)
        // dp2px converts 280 × 410 dp to pixels for the current screen density.
        serviceDialog.window!!.setLayout(ConvertUtils.dp2px(280f), ConvertUtils.dp2px(410f))
        serviceDialog.window!!.setBackgroundDrawableResource(R.drawable.corners16_solid_ffffff)

        inflate.findViewById<TextView>(R.id.agreement_3).apply {
            val ssBuilder = SpannableStringBuilder()
            ssBuilder.apply {
                append("3.我们非常重视您的个人信息和隐私保护。为向您提供更好的服务，在使用我们的产品前，您可详细阅读《用户协议》《隐私条款》")
                // Span offsets are character indices into the appended text. "3." takes 0 and 1
                // and each later character takes one slot, so the 《 of 《用户协议》 sits at 47 and its 》
                // at 52, with end 53 exclusive. The second span, 53 to 59, covers 《隐私条款》 up to the
                // text length of 59. Changing the sentence means recounting all three ranges.
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        startActivity(Intent(getActivity(), UserAgreementAct::class.java))
                    }
                }, 47, 53, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        startActivity(Intent(getActivity(), SecretAgreementAct::class.java))
                    }
                }, 53, 59, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                // A single colour span covers both titles, from 47 to 59.
                setSpan(ForegroundColorSpan(Color.parseColor("#ff6a00")), 47, 59, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
            this.text = ssBuilder
            // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpans.
            this.movementMethod = LinkMovementMethod.getInstance()
        }

        inflate.findViewById<TextView>(R.id.agree_continue).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Storing true makes later onCreate calls skip this dialog.
                SPStaticUtils.put("isAgreement", true)
                serviceDialog.dismiss()
            }
        })
        inflate.findViewById<TextView>(R.id.exit_app).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Declining closes every activity, leaving the app without a visible screen.
                ActivityUtils.finishAllActivities()
                serviceDialog.dismiss()
            }
        })

    }

    /**
     * isZsy 1 opens ZsyActivity, and 0 or any other value opens MainActivity.
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of the target, and
     * finish() takes the login screen off the back stack, so Back does not return here.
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
        finish()
    }

}
