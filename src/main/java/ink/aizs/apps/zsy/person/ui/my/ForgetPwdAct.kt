/*
 * Runs a password reset in two steps: the user first asks the server to send a verification code
 * to a mobile number, then submits that code with a new password. forgetCode sends the code
 * request. The reset button calls valForgetCode, which checks the code and, on status 200, calls
 * retps to set the new password. Each network reply is read as JSON with a numeric "status": 200
 * moves on to the next step, 201 shows the server's ErrorInfo message, and any other value is
 * ignored. pwdShow is the only state kept between taps.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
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
import ink.aizs.apps.zsy.person.utils.Utils

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgetPwdAct : BaseActivity(), View.OnClickListener {

    /**
     * True while the password field shows plain text. Each tap on ll_pwd flips it, and false means
     * the next tap will reveal the text.
     */
    var pwdShow = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.forget_password_act)
        this.setKtToolbar("")
        findViewById<TextView>(R.id.get_pass_code).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_pwd).setOnClickListener(this)
        findViewById<TextView>(R.id.forget_reset).setOnClickListener(this)

        // The reset button is enabled only when the password field holds at least 6 characters.
        // For example, 5 characters leave it disabled with the grey background, and a sixth
        // character enables it and switches to the orange drawable. A disabled view gets no
        // clicks, so a reset cannot start with a shorter password.
        this.findViewById<AppCompatEditText>(R.id.forget_password).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length >= 6) {
                    findViewById<TextView>(R.id.forget_reset).isEnabled = true
                    findViewById<TextView>(R.id.forget_reset).setBackgroundResource(R.drawable.corners5_solid_ff6a00)
                } else {
                    findViewById<TextView>(R.id.forget_reset).isEnabled = false
                    findViewById<TextView>(R.id.forget_reset).setBackgroundResource(R.drawable.corners5_solid_ffeeeeee)
                }
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
        this.findViewById<AppCompatEditText>(R.id.forget_password).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The Done key runs the same checks as the reset button, and only while that
                // button is enabled. Returning false leaves the event unconsumed, so the default Done
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE && findViewById<TextView>(R.id.forget_reset).isEnabled) {
                    // Done goes through the same onClick path. onClick then checks the fields and
                    // the network again before any request is sent.
                    if (NetworkUtils.isConnected()) {
                        onClick(findViewById<TextView>(R.id.forget_reset))
                    } else {
                        ToastUtils.showShort("当前网络不可用，请检查网络")
                    }
                }
                return false
            }
        })

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.get_pass_code -> {
                // Checks run in this order: the number is non-empty, then it matches
                // RegexUtils.isMobileExact, then the network is up. Only a number that passes all
                // three reaches forgetCode.
                if (!findViewById<AppCompatEditText>(R.id.forget_mobile).text.toString().equals("")) {
                    if (!RegexUtils.isMobileExact(findViewById<AppCompatEditText>(R.id.forget_mobile).text.toString())) {
                        ToastUtils.showShort("请输入正确手机号")
                    } else {
                        if (NetworkUtils.isConnected()) {
                            forgetCode(findViewById<AppCompatEditText>(R.id.forget_mobile).text.toString())
                        } else {
                            ToastUtils.showShort("当前网络不可用，请检查网络")
                        }
                    }
                } else {
                    ToastUtils.showShort("请输入手机号")
                }
            }
            R.id.ll_pwd -> {
                if (pwdShow) {
                    // Switching back to masked input swaps the icon and sets
                    // PasswordTransformationMethod.
                    this.findViewById<AppCompatImageView>(R.id.img_pwd).setImageResource(R.mipmap.pwd_hide)
                    this.findViewById<AppCompatEditText>(R.id.forget_password).transformationMethod = PasswordTransformationMethod.getInstance()
                    // Resetting the selection to the text length keeps the cursor at the end after
                    // the transformation changes, so typing goes on from there.
                    this.findViewById<AppCompatEditText>(R.id.forget_password).setSelection(this.findViewById<AppCompatEditText>(R.id.forget_password).length())
                    pwdShow = false
                } else if (!pwdShow) {
                    // Revealing uses HideReturnsTransformationMethod, which shows the characters
                    // as typed.
                    this.findViewById<AppCompatImageView>(R.id.img_pwd).setImageResource(R.mipmap.pwd_show)
                    this.findViewById<AppCompatEditText>(R.id.forget_password).transformationMethod = HideReturnsTransformationMethod.getInstance()
                    this.findViewById<AppCompatEditText>(R.id.forget_password).setSelection(this.findViewById<AppCompatEditText>(R.id.forget_password).length())
                    pwdShow = true
                }
            }
            R.id.forget_reset -> {
                // All three fields must be non-empty before the mobile format and the network are
                // checked. If they pass, the code is verified first. The password itself is sent
                // only later, from valForgetCode's success path.
                if (!findViewById<AppCompatEditText>(R.id.forget_mobile).text.toString().equals("") && !findViewById<AppCompatEditText>(R.id.forget_password).text.toString().equals("") && !findViewById<AppCompatEditText>(R.id.forget_pass_code).text.toString().equals("")) {
                    if (RegexUtils.isMobileExact(findViewById<AppCompatEditText>(R.id.forget_mobile).text.toString())) {
                        if (NetworkUtils.isConnected()) {
                            valForgetCode(findViewById<AppCompatEditText>(R.id.forget_mobile).text.toString(), findViewById<AppCompatEditText>(R.id.forget_pass_code).text.toString())
                        } else {
                            ToastUtils.showShort("当前网络不可用，请检查网络")
                        }
                    } else {
                        ToastUtils.showShort("请输入正确手机号码")
                    }
                // Otherwise report the first empty field
                } else if (!findViewById<AppCompatEditText>(R.id.forget_mobile).text.toString().equals(null) && !findViewById<AppCompatEditText>(R.id.forget_mobile).text.toString().equals("") && !findViewById<AppCompatEditText>(R.id.forget_pass_code).text.toString().equals(null) && !findViewById<AppCompatEditText>(R.id.forget_pass_code).text.toString().equals("") && !findViewById<AppCompatEditText>(R.id.forget_password).text.toString().equals(null) && !findViewById<AppCompatEditText>(R.id.forget_password).text.toString().equals("")) {

                } else if (!findViewById<AppCompatEditText>(R.id.forget_mobile).text.toString().equals(null) && !findViewById<AppCompatEditText>(R.id.forget_mobile).text.toString().equals("") && !findViewById<AppCompatEditText>(R.id.forget_pass_code).text.toString().equals(null) && !findViewById<AppCompatEditText>(R.id.forget_pass_code).text.toString().equals("")) {
                    ToastUtils.showShort("请输入密码")
                } else if (!findViewById<AppCompatEditText>(R.id.forget_mobile).text.toString().equals(null) && !findViewById<AppCompatEditText>(R.id.forget_mobile).text.toString().equals("")) {
                    ToastUtils.showShort("请输入验证码")
                } else {
                    ToastUtils.showShort("请输入手机号")
                }
            }
        }
    }

    private fun forgetCode(username: String) {
        // On Android, Retrofit delivers these callbacks on the main thread by default. The view
        // lookups and toasts inside them rely on that.
        ApiStore.create().forgetCode(username).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("forgetcode-failure-t: " + t.stackTrace)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // response.body() is null for unsuccessful HTTP responses. The empty string used
                // in its place fails to parse as JSON, so status stays 0.
                val body = response.body()?.string() ?: ""
                Logger.d("forgetcode-response: $body")
                // Starts at 0 so that a body that cannot be parsed, or has no "status" field,
                // matches no branch below.
                var status = 0
                try {
                    status = JSONObject(body).getInt("status")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Only status 200 reaches Utils.timer. Status 201 shows the server's error
                // message. Any other value, including the default 0, ends with nothing shown to
                // the user.
                when (status) {
                    200 -> {
                        Utils.timer(findViewById<TextView>(R.id.get_pass_code), activity)
                    }
                    201 -> {
                        val error = Gson().fromJson(body, ErrorInfo::class.java)
                        ToastUtils.showShort(error.errorMessage)
                    }
                }
            }
        })
    }

    private fun valForgetCode(username: String, code: String) {
        // Unlike forgetCode, parse errors here are caught around the whole status switch. A
        // malformed body or a 201 body that Gson cannot map is only logged.
        ApiStore.create().valForgetCode(username, code).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("forgetcode-failure-t: " + t.stackTrace)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()?.string() ?: ""
                Logger.d("forgetcode-response: $body")
                try {
                    val status = JSONObject(body).getInt("status")
                    when (status) {
                        200 -> {
                            // The password is read from the field when this reply arrives, not
                            // when reset was tapped. Any edit made while verification was in
                            // flight is what gets sent.
                            retps(username, code, findViewById<AppCompatEditText>(R.id.forget_password).text.toString())
                        }
                        201 -> {
                            val error = Gson().fromJson(body, ErrorInfo::class.java)
                            ToastUtils.showShort(error.errorMessage)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Runs only after valForgetCode has seen status 200 for the same username and code. The server
     * receives the code a second time together with the new password.
     */
    private fun retps(username: String, code: String, password: String) {
        ApiStore.create().retps(username, code, password).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("retps-failure-t: " + t.stackTrace)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()?.string() ?: ""
                Logger.d("retps-response: $body")
                try {
                    val status = JSONObject(body).getInt("status")
                    when (status) {
                        200 -> {
                            ToastUtils.showShort("密码重置成功")
                            // On success the screen closes. On 201 it stays open so the user can
                            // correct the input and tap reset again.
                            finish()
                        }
                        201 -> {
                            val error = Gson().fromJson(body, ErrorInfo::class.java)
                            ToastUtils.showShort(error.errorMessage)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }


}
