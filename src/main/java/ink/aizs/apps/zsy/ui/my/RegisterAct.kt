/*
 * Signs up a new account by phone number through three chained server calls, where an integer
 * status in each JSON reply picks the outcome. The send-code button checks the number and calls
 * regcode. The register button checks the fields, the agreement box, the number format and
 * connectivity, then calls valRegcode. A status of 200 there calls reg, and a 200 from reg closes
 * the screen. Each step reads its inputs straight from the views, so reg sends whatever the fields
 * hold when the check returns.
 */
package ink.aizs.apps.zsy.ui.my

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.utils.Utils
import kotlinx.android.synthetic.main.register_act.*
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterAct : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.register_act)
        setKtToolbar("")

        get_pass_code.setOnClickListener(this)// 获取验证码
        ll_pwd.setOnClickListener(this) // 显示密码
        register.setOnClickListener(this) // 注册
        user_agreement.setOnClickListener(this) // 用户协议

        // Recolours the register button as the password length crosses six. Typing the sixth
        // character switches to the corners5_solid_ff6a00 drawable, and deleting back to five
        // switches to corners5_solid_ffeeeeee. Only the background changes, because the register
        // branch of onClick tests no length.
        password.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length >= 6)
                    register.setBackgroundResource(R.drawable.corners5_solid_ff6a00)
                else
                    register.setBackgroundResource(R.drawable.corners5_solid_ffeeeeee)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable) {}
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.get_pass_code -> {
                // An empty number and a non-empty number that RegexUtils.isMobileExact rejects
                // each show their own toast. Only an exact match reaches regcode. Connectivity is
                // not checked on this path, so a tap while offline ends in regcode's onFailure.
                if (reg_mobile.text.toString() != "") {
                    if (RegexUtils.isMobileExact(reg_mobile.text.toString())) {
                        regcode(reg_mobile.text.toString())
                    } else {
                        ToastUtils.showShort("手机号不正确")
                    }
                } else {
                    ToastUtils.showShort("手机号不能为空")
                }
            }
            R.id.ll_pwd -> {
                // pwdShow starts false with the field masked. Each tap flips the icon, the
                // transformation method and the flag together, which keeps the three in step.
                if (pwdShow) {
                    img_pwd.setImageResource(R.mipmap.pwd_hide)
                    password.transformationMethod = PasswordTransformationMethod.getInstance()
                    // Changing the transformation method can move the cursor, so it is put back
                    // after the last character.
                    password.setSelection(password.length())
                    pwdShow = false
                } else if (!pwdShow) {
                    img_pwd.setImageResource(R.mipmap.pwd_show)
                    password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    password.setSelection(password.length())
                    pwdShow = true
                }
            }
            R.id.register -> {
                // Empty fields are reported one at a time in the order number, code, password,
                // returning after the first. A form missing both the number and the code therefore
                // only mentions the number.
                if (reg_mobile.text.toString() == "" || password.text.toString() == "" || pass_code.text.toString() == "") {

                    if (reg_mobile.text.toString() == null || reg_mobile.text.toString() == "") {
                        ToastUtils.showShort("请输入手机号")
                        return
                    }

                    if (pass_code.text.toString() == null || pass_code.text.toString() == "") {
                        ToastUtils.showShort("请输入验证码")
                        return
                    }

                    if (password.text == null || StringUtils.isSpace(password.text.toString())) {
                        ToastUtils.showShort("请输入密码")
                        return
                    }
                    return
                }

                // The remaining checks run only once all three fields are non-empty. The agreement
                // box is tested before the number format, so an unticked box with a bad number
                // shows only the agreement message.
                if (!is_read.isChecked) {
                    ToastUtils.showShort("请认真阅读用户协议")
                    return
                }

                if (!RegexUtils.isMobileExact(reg_mobile.text.toString())) {
                    ToastUtils.showShort("请输入正确手机号码")
                    return
                }

                // valRegcode is the first of the two chained calls, and reg is reached only
                // through its 200 response.
                if (NetworkUtils.isConnected()) {
                    valRegcode(reg_mobile.text.toString(), pass_code.text.toString())
                } else {
                    ToastUtils.showShort("当前网络不可用，请检查网络")
                }
            }
            R.id.user_agreement -> {
                startActivity(Intent(getActivity(), PoliceAgreementAct::class.java))
            }
        }
    }

    /**
     * 发送验证码
     */
    private fun regcode(username: String) {
        // A 200 status hands the button to Utils.timer, and a 201 status shows the server's
        // errorMessage. A network failure shows its message, and any other status is only logged.
        ApiStore.create().regcode(username).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("code-failure-t: " + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Retrofit's body() is null for non-2xx HTTP responses, so those replies end here
                // after being logged and show nothing to the user.
                val json = response.body()?.string()
                Logger.d("regcode-response: $json")

                if (json != null) {
                    try {
                        // getInt throws when the text is not JSON or has no integer status. The
                        // catch only prints the trace, so the user sees no message.
                        val status = JSONObject(json).getInt("status")
                        when (status) {
                            200 -> {
                                Utils.timer(get_pass_code, this@RegisterAct)
                            }
                            201 -> {
                                val info = Gson().fromJson(json, ErrorInfo::class.java)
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
     * 校验验证码
     */
    private fun valRegcode(username: String, code: String) {
        // Checks the typed code against the number on the server. Registration starts only from a
        // 200 here, so a rejected code never reaches reg.
        ApiStore.create().valRegCode(username, code).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("val-failure-t: " + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val json = response.body()?.string()
                Logger.d("val-response: $json")

                if (json != null) {
                    try {
                        val status = JSONObject(json).getInt("status")
                        when (status) {
                            200 -> {
                                // reg runs inside this callback and reads the fields again rather
                                // than reusing username and code.
                                reg()
                            }
                            201 -> {
                                val info = Gson().fromJson(json, ErrorInfo::class.java)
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
     * 注册
     */
    private fun reg() {
        // Sends the number, code and password in that argument order, taken from the views at the
        // moment of this call.
        ApiStore.create()
                .reg(
                        reg_mobile.text.toString(),
                        pass_code.text.toString(),
                        password.text.toString()
                )
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("reg-failure-t: " + t.message)
                        // As in the other two steps, a network failure is shown to the
                        // user.
                        ToastUtils.showShort(t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        val json = response.body()?.string()
                        Logger.d("reg-response: $json")

                        if (json != null) {
                            try {
                                val status = JSONObject(json).getInt("status")
                                when (status) {
                                    200 -> {
                                        ToastUtils.showShort("注册成功")
                                        // The screen closes only on success. A 201 leaves the form
                                        // filled and shows the server's message instead.
                                        finish()
                                    }
                                    201 -> {
                                        val info = Gson().fromJson(json, ErrorInfo::class.java)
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
     * True while the password shows as plain text. Only the ll_pwd branch of onClick reads or
     * writes it.
     */
    private var pwdShow = false
}
