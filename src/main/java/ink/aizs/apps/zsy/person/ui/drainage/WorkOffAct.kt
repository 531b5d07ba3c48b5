/*
 * Confirms a pickup-code redemption for the current store. onCreate shows the pickup code passed
 * in the launching Intent and wires the button. A tap sends the Intent's "code" and "pickupCode"
 * extras, plus the stored store id, to the server. The reply is read by its JSON status field: 200
 * updates the button, 201 toasts the server's message and 403 opens the login screen.
 */
package ink.aizs.apps.zsy.person.ui.drainage

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WorkOffAct : BaseActivity(), View.OnClickListener {


    override fun onClick(v: View) {
        when (v.id) {
            R.id.work_off -> {
                // Both values come from the launching Intent; "code" is passed to the request as
                // its first argument, and "pickupCode" goes into the field map.
                val qrcode = intent.getStringExtra("code") as String
                val orderCode = intent.getStringExtra("pickupCode") as String
                workOff(qrcode, orderCode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.work_off_act)
        setKtToolbar("确认核销")
        findViewById<TextView>(R.id.work_off_code).text = "核销码：" + intent.getStringExtra("pickupCode")
        findViewById<TextView>(R.id.work_off).setOnClickListener(this)
    }

    private fun workOff(qrcode: String, orderCode: String) {
        // The progress dialog is dismissed at the start of both callbacks, so each finished
        // request hides it, whether it succeeds or fails.
        proShow()
        val info: HashMap<String, String> = HashMap()
        // The store id is read as an int from shared preferences and sent as text, so an id of 12
        // is sent as "12".
        info["storeId"] = SPStaticUtils.getInt("storeId").toString()
        info["pickupCode"] = orderCode
        ApiStore.create().workOff(qrcode,info).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // body() is null for non-success HTTP codes, so only successful replies are
                // parsed. Statuses other than 200, 201 and 403 are ignored, and JSON errors are
                // only printed.
                val string = response.body()?.string()
                Logger.d("ScanAct" + "success" + ":" + string)
                if (string != null) {
                    try {
                        val jsonObject = JSONObject(string)
                        val status = jsonObject.getInt("status")
                        when (status) {
                            200 -> {
                                ToastUtils.showShort("核销成功")
                                val work_off = findViewById<TextView>(R.id.work_off)
                                // Only the button's text changes to the success label; its click
                                // listener stays attached.
                                work_off.text = "核销成功"
                            }
                            201 -> {
                                val json = Gson()
                                val errInfo = json.fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(errInfo.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                val string = t.message
                Logger.d("ScanAct" + "fail :" + string)
            }

        })
    }

    companion object {
        const val TAG = "WorkOffAct"
    }
}
