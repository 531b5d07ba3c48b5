/*
 * Registers a payment receipt against one sales order, identified by the intent extra "id".
 * onCreate sets up keyboard focus handling, a remark length counter and the confirm button, then
 * starts detail(). detail() fetches the order, fills the labels, stores the result in bean and
 * copies the order fields into newPayReceiveBean. Confirm checks the amount and calls
 * newReceive(), which adds the amount and remark and posts the bean. Both requests read the JSON
 * "status": 200 means success, 201 shows the server's error message, and any other status is
 * ignored.
 */
package ink.aizs.apps.zsy.group.home.sales

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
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
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener
import kotlinx.android.synthetic.main.zsy_sales_new_receive_act.*
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SalesNewReceiveAct : BaseActivity() {
    /**
     * Request body built in two stages: detail() fills the order fields, then newReceive() adds
     * payAmount and remark just before posting.
     */
    var newPayReceiveBean: NewPayReceiveBean = NewPayReceiveBean()
    /**
     * Assigned only on a 200 reply in detail(), so it stays uninitialized after a failed or
     * pending load; the click handler checks this before reading it.
     */
    private lateinit var bean: SalesDetailBean
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zsy_sales_new_receive_act)
        setKtToolbar("收款登记")
        // When the keyboard hides, the root layout takes focus so no input field keeps the cursor.
        SoftKeyBoardListener.setListener(
            activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {}
                override fun keyBoardHide(height: Int) {
                    // Pull focus off the input fields once the keyboard is gone
                    rl_root.isFocusable = true
                    rl_root.isFocusableInTouchMode = true
                    rl_root.requestFocus()
                }
            })
        remark.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Counter built from the current text length, e.g. 12 typed characters show
                // "12/50".
                remark_length.text = s!!.length.toString() + "/50"
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        confirm.setOnClickListener {
            if (now_receive_amount.text.toString().toDoubleOrNull() == null) {
                ToastUtils.showShort("请输入收款金额")
            } else {
                // A tap before the detail response has set bean does nothing, with no toast.
                if (!::bean.isInitialized) return@setOnClickListener
                // Compares against the order total, not total minus receivedAmount: with amount
                // 100 and receivedAmount 60, entering 50 passes because 100 is not below 50. An
                // amount equal to the total is allowed.
                if (bean.rows.amount < now_receive_amount.text.toString().toDouble()) {
                    ToastUtils.showShort("不能超额收款")
                } else {
                    newReceive()
                }
            }
        }
        // Runs asynchronously, so confirm taps stay ignored until a 200 reply assigns bean.
        detail()
    }

    private fun detail() {
        // Every proShow here is matched by a proDismiss in both onResponse and onFailure, so the
        // progress indicator closes on every outcome.
        proShow()
        // The "as String" cast throws if the intent has no "id" extra.
        ApiStore.create()
            .groupSalesDetail(intent.getStringExtra("id") as String)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    proDismiss()
                    // Retrofit gives a null body() for non-2xx replies, so such responses only
                    // dismiss the progress indicator.
                    val data = response.body()?.string()
                    Logger.d("success:$data")
                    if (data != null) {
                        try {
                            val resultObject = JSONObject(data)
                            // getInt throws JSONException if "status" is missing; the catch below
                            // handles it.
                            when (resultObject.getInt("status")) {
                                200 -> {
                                    bean = Gson().fromJson(data, SalesDetailBean::class.java)
                                    bill_no.text = "订单单号：${bean.rows.orderNo}"
                                    sales_kh.text = "客户：${bean.rows.crmName}"
                                    all_receive_amount.text = "¥${bean.rows.amount}"
                                    received_amount.text = "¥${bean.rows.receivedAmount}"
                                    // newReceive() posts these copied detail fields with the
                                    // entered amount and remark, so that call depends on this
                                    // branch having run.
                                    newPayReceiveBean.createTime = bean.rows.createTime
                                    newPayReceiveBean.addTimeF = bean.rows.createTimeF
                                    newPayReceiveBean.addTimeT = bean.rows.createTimeT
                                    newPayReceiveBean.amount = bean.rows.amount
                                    newPayReceiveBean.receivedAmount = bean.rows.receivedAmount
                                    newPayReceiveBean.billHeaderId = bean.rows.billHeaderId
                                    newPayReceiveBean.id = bean.rows.id
                                    newPayReceiveBean.employeeId = bean.rows.employeeId
                                    newPayReceiveBean.employeeName = bean.rows.employeeName
                                    newPayReceiveBean.status = bean.rows.status

                                }
                                201 -> {
                                    val error =
                                        Gson().fromJson(data, ErrorInfo::class.java)
                                    ToastUtils.showShort(error.errorMessage)
                                }
                            }
                        } catch (e: Exception) {
                            // Parse and mapping errors are only printed, and the user sees no
                            // message.
                            e.printStackTrace()
                        }
                    }
                }

                // Network failure only logs; the labels stay empty and bean stays uninitialized.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    proDismiss()
                    Logger.d("fail :${t.message}")
                }
            })
    }

    /**
     * Only reached from confirm after bean is set, so newPayReceiveBean already holds the order
     * fields from detail().
     */
    private fun newReceive() {
        // The click handler has already rejected an empty or unparsable amount.
        newPayReceiveBean.payAmount = now_receive_amount.text.toString().toDouble()
        // Both branches give the typed text, so an empty remark is sent as "".
        newPayReceiveBean.remark = if (StringUtils.isEmpty(remark.text.toString())) "" else remark.text.toString()
        Logger.d("newPayReceiveBean：${Gson().toJson(newPayReceiveBean)} ")
        proShow()
        // Posts to the same order id used by detail(), with newPayReceiveBean as the body.
        ApiStore.create()
            .groupNewReceive(intent.getStringExtra("id") as String, newPayReceiveBean)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    proDismiss()
                    val data = response.body()?.string()
                    Logger.d("success:$data")
                    if (data != null) {
                        try {
                            val resultObject = JSONObject(data)
                            when (resultObject.getInt("status")) {
                                200 -> {
                                    ToastUtils.showShort("创建应收成功")
                                    // Closes the screen only on status 200. On 201 or a failure
                                    // the screen stays open with the input kept, so confirm can be
                                    // tapped again.
                                    finish()
                                }
                                201 -> {
                                    val error =
                                        Gson().fromJson(data, ErrorInfo::class.java)
                                    ToastUtils.showShort(error.errorMessage)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    proDismiss()
                    Logger.d("fail :${t.message}")
                }
            })
    }

    companion object {
        const val TAG = "SalesReceiveRecordAct::java.class"
    }
}
