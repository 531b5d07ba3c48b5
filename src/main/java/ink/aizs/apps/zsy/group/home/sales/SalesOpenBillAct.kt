/*
 * Invoice-request screen for one sales record, whose id comes from the launching intent's "id"
 * extra. onCreate wires a remark-length counter and a confirm button, then calls detail() to fetch
 * the record. Confirm checks four fields, and only then does openBill() send the form. Both
 * network calls show a progress indicator first and dismiss it in every callback, then branch on
 * the JSON "status" field: 200 means success and 201 carries an ErrorInfo message to show.
 */
package ink.aizs.apps.zsy.group.home.sales

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.sales.NewPayReceiveBean
import ink.aizs.apps.zsy.group.bean.home.sales.SalesDetailBean
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SalesOpenBillAct : BaseActivity() {

    var newPayReceiveBean = NewPayReceiveBean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zsy_sales_new_bill_act)
        setKtToolbar("开票申请")

        findViewById<EditText>(R.id.bill_remark).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Past 50 characters only a toast appears and the text is not cut; the counter keeps
            // its last value, so typing a 51st character leaves it at "50/50".
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length > 50) {
                    ToastUtils.showShort("备注限制50字以内")
                } else {
                    findViewById<TextView>(R.id.remark_length).text = s.length.toString() + "/" + "50"
                }
            }
        })

        findViewById<TextView>(R.id.confirm).setOnClickListener {
            // Checks run top to bottom and the first empty field's toast wins; openBill() runs
            // only when all four are non-empty.
            when {
                StringUtils.isEmpty(findViewById<TextView>(R.id.bill_type).text.toString()) -> ToastUtils.showShort("请选择发票类型")
                StringUtils.isEmpty(findViewById<EditText>(R.id.bill_name).text.toString()) -> ToastUtils.showShort("请填写名称")
                StringUtils.isEmpty(findViewById<EditText>(R.id.bill_no).text.toString()) -> ToastUtils.showShort("请填写税号")
                StringUtils.isEmpty(findViewById<EditText>(R.id.bill_amount).text.toString()) -> ToastUtils.showShort("请填写发票金额")
                else -> openBill()
            }
        }
        // Runs after the listeners are attached, so the form is usable while the detail request is
        // in flight.
        detail()
    }

    private fun detail() {
        proShow()
        // The "as String" cast throws if the intent has no "id" extra; openBill() relies on the
        // same extra.
        ApiStore.create().groupSalesDetail(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // body() is null for non-2xx responses, so those fall through silently after the
                // progress indicator is dismissed.
                val json: String? = response.body()?.string()
                Logger.d("success:$json")
                if (json != null) {
                    try {
                        // A missing "status" key or malformed JSON throws into the catch below;
                        // statuses other than 200 and 201 are ignored.
                        when (JSONObject(json).getInt("status")) {
                            200 -> {
                                val bean = Gson().fromJson(json, SalesDetailBean::class.java)
                            }
                            201 -> ToastUtils.showShort(Gson().fromJson(json, ErrorInfo::class.java).errorMessage)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    private fun openBill() {
        Logger.d("newPayReceiveBean：" + Gson().toJson(this.newPayReceiveBean) + " ")
        // A non-empty amount can still be non-numeric, so it is parsed here: "12.5" gives 12.5,
        // while "abc" gives null and aborts.
        val amount = findViewById<EditText>(R.id.bill_amount).text.toString().toDoubleOrNull()
        if (amount == null) {
            ToastUtils.showShort("请填写发票金额")
            return
        }
        // Shown only after validation, so the early return never leaves the indicator visible.
        proShow()
        // Form values go to the server as a map keyed billType, billName, taxNo, amount (a Double)
        // and remark.
        val bill = hashMapOf<String, Any>("billType" to findViewById<TextView>(R.id.bill_type).text.toString(),
                "billName" to findViewById<EditText>(R.id.bill_name).text.toString(), "taxNo" to findViewById<EditText>(R.id.bill_no).text.toString(),
                "amount" to amount, "remark" to findViewById<EditText>(R.id.bill_remark).text.toString())
        ApiStore.create().groupOpenBill(intent.getStringExtra("id") as String, bill).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val json: String? = response.body()?.string()
                Logger.d("success:$json")
                if (json != null) {
                    try {
                        // On 200 the screen closes; on 201 it stays open with the server's error
                        // message.
                        when (JSONObject(json).getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("开票成功")
                                finish()
                            }
                            201 -> ToastUtils.showShort(Gson().fromJson(json, ErrorInfo::class.java).errorMessage)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    companion object {
        const val TAG = "SalesOpenBillAct::java.class"
    }
}
