/*
 * Lets the user bind a phone number in one of two modes: a new number confirmed by an SMS code
 * (type 0), or an existing account entered with only a password (type 1). The isBind flag switches
 * between these modes through bind_login. It decides whether the code row is shown and which type
 * is sent. The user first requests a code with regcode, then submits. wxBind sends the form and,
 * on status 200, posts the parsed UserBean on EventBus under the tag "bind_login" and closes the
 * screen. Leaving through the home button or the back key clears the stored "uid".
 */
package ink.aizs.apps.zsy.person.ui.my

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.my.UserBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.Utils
import kotlinx.android.synthetic.main.bind_phone_act.*
import okhttp3.ResponseBody
import org.json.JSONObject
import org.simple.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BindPhoneAct : BaseActivity(),View.OnClickListener {

    /**
     * True while the password field shows plain text. Each tap on ll_pwd flips it.
     */
    private var pwdShow: Boolean = false
    /**
     * Sent to the server as the bind type. It is 0 when an SMS code is sent and 1 for an existing
     * account, and it follows isBind.
     */
    var type = 0
    /**
     * True in existing-account mode, where reg_and_code is GONE and bind_register is visible.
     */
    private var isBind: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bind_phone_act)
        // This registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        setKtToolbar("")

        bind_get_pass_code.setOnClickListener(this)
        bind_phone.setOnClickListener(this)
        ll_pwd.setOnClickListener(this)
        bind_register.setOnClickListener(this)
        bind_login.setOnClickListener(this)

        bind_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The submit button is enabled from six characters upward. For example, 5
                // characters leave it grey and disabled, and typing a 6th turns it orange and
                // enables it.
                if (s.length >= 6) {
                    bind_phone.setBackgroundResource(R.drawable.corners5_solid_ff6a00)
                    bind_phone.isEnabled = true
                } else if (s.length >= 16) {
                    ToastUtils.showShort("秘密长度超出限制")
                } else {
                    bind_phone.setBackgroundResource(R.drawable.corners5_solid_ffeeeeee)
                    bind_phone.isEnabled = false
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bind_get_pass_code ->
                if (bin_mobile.text.toString() != "") {
                    if (RegexUtils.isMobileExact(bin_mobile.text.toString())) {
                        regcode(bin_mobile.text.toString())
                    }else{
                        ToastUtils.showShort("手机号不正确")
                    }
                } else {
                    ToastUtils.showShort("手机号不能为空")
                }
            // Swaps between masked and plain display. setSelection then puts the cursor back at
            // the end of the text.
            R.id.ll_pwd -> if (pwdShow) {
                img_pwd.setImageResource(R.mipmap.pwd_hide)
                bind_password.transformationMethod = PasswordTransformationMethod.getInstance()
                bind_password.setSelection(bind_password.length())
                pwdShow = false
            } else {
                if (!pwdShow) {
                    img_pwd.setImageResource(R.mipmap.pwd_show)
                    bind_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    bind_password.setSelection(bind_password.length())
                    pwdShow = true
                }
            }
            R.id.bind_phone -> {
                if (bin_mobile.text.toString() == "") {
                    ToastUtils.showShort("手机号不能为空")
                    return
                }
                // This braceless if guards only the next if, so an empty code is rejected only
                // while the code row is visible.
                if(reg_and_code.visibility == View.VISIBLE)
                if (bind_pass_code.text.toString() == "") {
                    ToastUtils.showShort("验证码不能为空")
                    return
                }
                if (bind_password.text.toString() == "") {
                    ToastUtils.showShort("密码不能为空")
                    return
                }
                if (!RegexUtils.isMobileExact(bin_mobile.text.toString())) {
                    ToastUtils.showShort("手机号不正确")
                    return
                }
                // This also applies only in code mode: the code must be at least 6 characters.
                if(reg_and_code.visibility == View.VISIBLE)
                if (bind_pass_code.text!!.length < 6) {
                    ToastUtils.showShort("验证码不正确")
                    return
                }
                // The code is always passed here, but wxBind leaves it out of the request unless
                // type is 0.
                wxBind(bin_mobile.text.toString(),bind_pass_code.text.toString(),bind_password.text.toString(),type)
            }
            R.id.bind_register->{
                startActivity(Intent(activity,ForgetPwdAct::class.java))
                // This branch sets type back to 0. Toggling with bind_login sets it from the mode
                // it switches to.
                type = 0
            }
            R.id.bind_login->{
                // Each tap flips the mode and swaps the two labels, so the button always names the
                // other mode.
                if(isBind){
                    bind_mobile.text = "绑定手机号"
                    bind_login.text = "绑定已有账号"
                    reg_and_code.visibility  = View.VISIBLE
                    bind_register.visibility = View.INVISIBLE
                    isBind = false
                }else if(!isBind){
                    bind_mobile.text = "绑定已有账号"
                    bind_login.text = "绑定手机号"
                    reg_and_code.visibility  = View.GONE
                    bind_register.visibility = View.VISIBLE
                    isBind = true
                }
                type = if (isBind) 1 else 0
            }
        }
    }

    private fun wxBind(name: String,code:String,password:String,type:Int) {
        proShow()
        val map = HashMap<String ,String>()
        map["name"] = name
        // This braceless if covers only the "code" entry. The other fields are always sent.
        if(type == 0)
            map["code"] = code
        map["password"] = password
        map["type"] = type.toString()
        ApiStore.create().wxBind(map).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The body can be read only once, so the same string is used for logging, status
                // parsing and Gson.
                val string = response.body()?.string()
                Logger.d("wxBind-success："+string)
                string?.let{
                    // Only 200, 201 and 403 are handled. Any other status, or a null body, leaves
                    // the screen open without a message.
                    when(JSONObject(it).getInt("status")){
                        200->{
                            val userBean =
                                Gson().fromJson(string,UserBean::class.java)
                            Logger.d("bind_login-success: "+ Gson().toJson(userBean))
                            // Subscribers listening on the "bind_login" tag receive the bound user
                            // before this screen finishes.
                            EventBus.getDefault().post(userBean,"bind_login")
                            ToastUtils.showShort("绑定成功")
                            finish()
                        }
                        201, 403->{
                            val error = Gson().fromJson(string, ErrorInfo::class.java)
                            ToastUtils.showShort(error.errorMessage)
                        }
                    }
                }
                // The progress dialog is dismissed after any status, including a null body.
                proDismiss()
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("wxBind-fail："+t.message)
                proDismiss()
            }

        })
    }

    private fun regcode(name: String) {
        ApiStore.create().regcode(name).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A null body ends the callback without a message.
                val string = response.body()?.string() ?: return
                Logger.d("regcode-response: " + string)
                // If the body is not JSON with an int "status", the value stays 0 and no branch
                // below runs.
                var status = 0
                try {
                    status = JSONObject(string).getInt("status")

                } catch (e: Exception) {
                    e.printStackTrace()
                }
                when (status) {
                    // On 200, Utils.timer runs on the request button.
                    200 -> Utils.timer(bind_get_pass_code, this@BindPhoneAct)
                    201 -> {
                        val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                        ToastUtils.showShort(errorInfo.errorMessage)
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("code-failure-t: " + t.stackTrace)
            }
        })
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home->{
                // Clears the stored "uid" before closing, the same as the back key does below.
                SPStaticUtils.put("uid","")
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when(keyCode){
            KeyEvent.KEYCODE_BACK->{
                // Clears "uid" and then lets the default back handling close the screen.
                SPStaticUtils.put("uid","")
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
