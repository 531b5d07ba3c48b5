/*
 * Lets the user edit the SMS signature and send it to the server. A click on the save button
 * checks the text locally, then mySmsSign shows a progress indicator, sends the request and acts
 * on the status in the JSON reply: close on success, show the server message on failure, or open
 * the login screen.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import kotlinx.android.synthetic.main.sms_signature_act.*
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * description: 短信签名
 */
class SignatureAct : BaseActivity(), View.OnClickListener {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sms_signature_act)
        setKtToolbar("更新签名",true)
        signature_save.setOnClickListener(this)
    }

    /**
     * Blank input, meaning empty or whitespace only, is rejected before the length check, so no
     * request is sent for it.
     */
    override fun onClick(p0: View) {
        when (p0.id) {
            R.id.signature_save -> {
                if (StringUtils.isSpace(signature.text.toString())) {
                    ToastUtils.showLong("签名不能为空")
                } else {
                    // Length counts characters of the Kotlin string, so up to eight Chinese
                    // characters pass.
                    if (signature.text.toString().length>8){
                        ToastUtils.showLong("签名最多八个字符")
                    }else{
                        mySmsSign(signature.text.toString())
                    }
                }
            }
        }
    }

    private fun mySmsSign(sign: String) {
        // The progress indicator is dismissed in both callbacks, before any other handling.
        proShow()
        val mySmsSign = ApiStore.create().mySmsSign(sign)
        mySmsSign.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("failure-t: " + t.message)
                // The throwable message is shown to the user as-is.
                ToastUtils.showLong(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val json = response.body()?.string()
                Logger.d("我的短信: $json")
                if (json != null) {
                    try {
                        val status = JSONObject(json).getInt("status")
                        // Any status other than 200, 201 or 403 is only logged; parse errors are
                        // caught and printed.
                        when (status) {
                            200 -> {
                                //success
                                ToastUtils.showShort("修改成功")
                                // Closing the screen after success returns the user to the caller.
                                finish()
                            }
                            201 -> {
                                //failed
                                val info = Gson().fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                            }
                            403 -> {
                                // Status 403 opens the login screen without finishing this one.
                                startActivity(Intent(activity,LoginAct::class.java))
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
