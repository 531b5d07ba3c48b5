/*
 * Runs phone-number registration in three server steps. The code button asks the server to send an
 * SMS code to the number. The register button, or Done on the password keyboard, validates the
 * form, checks the code with the server, and only when that returns status 200 submits the
 * account. Every step reads its values straight from the layout's views, so the only field kept is
 * the password-visibility flag. Each request is an asynchronous Retrofit call whose JSON body is
 * parsed for an integer "status". Status 201, and 204 for the code request, shows the server's
 * errorMessage; any other status or an unreadable body shows nothing.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.agreement.SecretAgreementAct
import ink.aizs.apps.zsy.person.ui.my.agreement.UserAgreementAct
import ink.aizs.apps.zsy.person.utils.Utils

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterAct : BaseActivity(), View.OnClickListener {

    /**
     * Tracks whether the password is shown as plain text; it starts false and only the ll_pwd
     * branch of onClick flips it.
     */
    private var pwdShow = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.register_act)
        setKtToolbar("")

        findViewById<TextView>(R.id.get_pass_code).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_pwd).setOnClickListener(this)
        findViewById<TextView>(R.id.register).setOnClickListener(this)
        findViewById<TextView>(R.id.user_agreement_1).setOnClickListener(this)
        findViewById<TextView>(R.id.user_agreement_2).setOnClickListener(this)
        findViewById<AppCompatEditText>(R.id.password).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The register button follows the password length alone: with 5 characters it is
            // disabled with the grey background, a sixth character enables it, and deleting back
            // below 6 disables it again.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length >= 6) {
                    findViewById<TextView>(R.id.register).setBackgroundResource(R.drawable.corners5_solid_ff6a00)
                    findViewById<TextView>(R.id.register).isEnabled = true
                } else {
                    findViewById<TextView>(R.id.register).setBackgroundResource(R.drawable.corners5_solid_ffeeeeee)
                    findViewById<TextView>(R.id.register).isEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        findViewById<AppCompatEditText>(R.id.password).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Pressing Done on the keyboard runs the same checks as the register button, and
                // only while that button is enabled.
                if (actionId == EditorInfo.IME_ACTION_DONE && findViewById<TextView>(R.id.register).isEnabled) {
                    onClick(findViewById<TextView>(R.id.register))
                }
                // Returning false leaves the action unconsumed, so the keyboard's default Done
                // handling still runs after the click.
                return false
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The checks run in order, and the first failure shows its toast and stops. For
            // example, an empty number with the agreement box unchecked reports only the missing
            // number, and the number format is checked last, after the agreement box.
            R.id.register -> {
                if (findViewById<AppCompatEditText>(R.id.reg_mobile).text.toString().equals(""))
                    ToastUtils.showShort("请输入手机号")
                else if (findViewById<AppCompatEditText>(R.id.pass_code).text.toString().equals(""))
                    ToastUtils.showShort("请输入验证码")
                else if (findViewById<AppCompatEditText>(R.id.password).text.toString().equals(""))
                    ToastUtils.showShort("请输入密码")
                else if (!findViewById<CheckBox>(R.id.is_read).isChecked)
                    ToastUtils.showShort("请勾选阅读用户协议")
                else if (!RegexUtils.isMobileExact(findViewById<AppCompatEditText>(R.id.reg_mobile).text.toString()))
                    ToastUtils.showShort("请输入正确手机号码")
                else {
                    // The connectivity check applies only to this path; the code request below is
                    // sent without it.
                    if (NetworkUtils.isConnected()) {
                        valRegcode(
                            findViewById<AppCompatEditText>(R.id.reg_mobile).text.toString(),
                            findViewById<AppCompatEditText>(R.id.pass_code).text.toString()
                        )
                    } else {
                        ToastUtils.showShort("当前网络不可用，请检查网络")
                    }
                }
            }
            // The code request checks only the number; it needs neither the agreement box nor a
            // password, and it skips the connectivity check.
            R.id.get_pass_code -> {
                if (findViewById<AppCompatEditText>(R.id.reg_mobile).text.toString().equals(""))
                    ToastUtils.showShort("手机号不能为空")
                else if (!RegexUtils.isMobileExact(findViewById<AppCompatEditText>(R.id.reg_mobile).text.toString()))
                    ToastUtils.showShort("手机号不正确")
                else
                    regcode(findViewById<AppCompatEditText>(R.id.reg_mobile).text.toString())
            }
            R.id.ll_pwd -> {
                if (pwdShow) {
                    findViewById<AppCompatImageView>(R.id.img_pwd).setImageResource(R.mipmap.pwd_hide)
                    findViewById<AppCompatEditText>(R.id.password).transformationMethod =
                        PasswordTransformationMethod.getInstance()
                    // Changing the transformation method moves the cursor, so it is put back at
                    // the end of the text; the other branch does the same.
                    findViewById<AppCompatEditText>(R.id.password).setSelection(
                        findViewById<AppCompatEditText>(
                            R.id.password
                        ).length()
                    )
                    pwdShow = false
                } else if (!pwdShow) {
                    findViewById<AppCompatImageView>(R.id.img_pwd).setImageResource(R.mipmap.pwd_show)
                    findViewById<AppCompatEditText>(R.id.password).transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                    findViewById<AppCompatEditText>(R.id.password).setSelection(
                        findViewById<AppCompatEditText>(
                            R.id.password
                        ).length()
                    )
                    pwdShow = true
                }
            }
            R.id.user_agreement_1 -> {
                startActivity(
                    Intent(
                        getActivity(),
                        UserAgreementAct::class.java
                    )
                )
            }
            R.id.user_agreement_2 -> {
                startActivity(
                    Intent(
                        getActivity(),
                        SecretAgreementAct::class.java
                    )
                )
            }
        }
    }

    /**
     * Asks the server to send a verification code to the given number. On status 200 the code
     * button is passed to Utils.timer together with this activity; 201 and 204 show the server's
     * error message.
     */
    private fun regcode(username: String) {
        val store = ApiStore.create()
        store.regcode(username)
            .enqueue(object : Callback<ResponseBody> {
            // A network failure toasts the exception message; no retry is made and the code button
            // is left as it was.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("code-failure-t: ${t.message}")
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // body() is null when the HTTP response is not successful, so such responses are
                // logged as null and show nothing. string() reads the stream once, so the text is
                // kept in body for both parsing steps.
                val body = response.body()?.string()

                Logger.d("regcode-response: $body")
                if (body != null) {
                    try {
                        // A body that is not JSON or has no integer status throws here and is only
                        // printed by the catch below, with no message to the user.
                        val status = JSONObject(body).getInt("status")
                        when (status) {
                            200 -> {
                                // this@RegisterAct is needed because a plain this here is the
                                // Callback object inside the anonymous class.
                                Utils.timer(findViewById<TextView>(R.id.get_pass_code), this@RegisterAct)
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(body, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            // 204 is handled only for the code request; valRegcode and reg treat
                            // it like any other unlisted status and show nothing.
                            204 -> {
                                val errorInfo = Gson().fromJson(body, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Checks the typed code against the number. Only status 200 goes on to reg, so a wrong code
     * ends here with the server's 201 message.
     */
    private fun valRegcode(username: String, code: String) {
        val store = ApiStore.create()
        store.valRegCode(username, code)
            .enqueue(object : Callback<ResponseBody> {
            // A network failure here shows its message, and reg is not called.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("val-failure-t: ${t.message}")
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()?.string()

                Logger.d("val-response: $body")
                if (body != null) {
                    try {
                        val status = JSONObject(body).getInt("status")
                        when (status) {
                            200 -> {
                                reg()
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(body, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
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
     * Submits the registration, reading the number, code and password from the views again at this
     * moment, so text edited while the code check was in flight is what gets sent.
     */
    private fun reg() {
        val store = ApiStore.create()
        store.reg(
            findViewById<AppCompatEditText>(R.id.reg_mobile).text.toString(),
            findViewById<AppCompatEditText>(R.id.pass_code).text.toString(),
            findViewById<AppCompatEditText>(R.id.password).text.toString(),
            "YOUR_APP_ID"
        )
            .enqueue(object : Callback<ResponseBody> {
            // As in the other two calls, the failure message is shown to the user.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("reg-failure-t: ${t.message}")
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()?.string()

                Logger.d("reg-response: $body")
                if (body != null) {
                    try {
                        val status = JSONObject(body).getInt("status")
                        when (status) {
                            // Success shows a toast and then closes this screen.
                            200 -> {
                                ToastUtils.showShort("注册成功")
                                finish()
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(body, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }
}
