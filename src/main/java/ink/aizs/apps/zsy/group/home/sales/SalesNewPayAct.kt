/*
 * Records a new receivable payment against a sales order. On creation the screen loads the order
 * detail using the "id" intent extra, shows its summary and copies order fields into
 * newPayReceiveBean. The confirm button checks the entered amount against the loaded order, then
 * newPay sends the bean under the same id. Both requests hide the progress indicator in every
 * callback and branch on the JSON "status": 200 means success, 201 shows the server's error
 * message, and any other value is ignored.
 */
package ink.aizs.apps.zsy.group.home.sales

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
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
import kotlinx.android.synthetic.main.zsy_sales_new_pay_act.*
import okhttp3.ResponseBody
import org.json.JSONObject
import org.simple.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 销售单新增收款
 */
class SalesNewPayAct : BaseActivity() {
    /**
     * This is the request body for newPay. detail fills its order fields on a 200 response, and
     * newPay adds payAmount and remark just before sending.
     */
    var newPayReceiveBean = NewPayReceiveBean()
    /**
     * This is assigned only when the detail request returns status 200. It may still be unset when
     * confirm is tapped, before the response arrives or after it failed, so the click handler
     * checks isInitialized first.
     */
    private lateinit var bean: SalesDetailBean
    companion object {
        const val TAG = "SalesNewPayAct::java.class"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zsy_sales_new_pay_act)

        setKtToolbar("创建应收")

        confirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The checks run in order: empty input, unparsable number, order not loaded, over
                // the limit. The first one that fails shows a toast and stops the click.
                if (StringUtils.isEmpty(now_receive_amount.text.toString())) {
                    ToastUtils.showShort("请填写应收金额")
                    return
                }
                val enteredAmount = now_receive_amount.text.toString().toDoubleOrNull()
                if (enteredAmount == null) {
                    ToastUtils.showShort("请填写正确的应收金额")
                    return
                }
                if (!this@SalesNewPayAct::bean.isInitialized) {
                    ToastUtils.showShort("订单信息未加载")
                    return
                }
                // Rejects when the order amount is below the entered amount plus discountPrice.
                // Example: amount 100 and discountPrice 10 reject 95 (105 > 100) but accept 90
                // (100 is not below 100).
                if (this@SalesNewPayAct.bean.rows.amount < enteredAmount + this@SalesNewPayAct.bean.rows.discountPrice) {
                    ToastUtils.showShort("不能超额收款")
                    return
                }
                newPay()
            }
        })
        SoftKeyBoardListener.setListener(getActivity(), object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
            }

            // When the keyboard closes, focus moves to the root layout so the edited field loses
            // focus.
            override fun keyBoardHide(height: Int) {
                rl_root.isFocusable = true
                rl_root.isFocusableInTouchMode = true
                rl_root.requestFocus()
            }

        })

        remark.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Past 50 characters the listener only shows a toast and skips the counter update.
                // It does not cut the text, so the counter keeps its last value. s is assumed
                // non-null.
                if (s!!.length > 50) {
                    ToastUtils.showShort("备注限制50字数")
                    return
                }
                remark_length.text = "${s.length}/50"
            }
        })
        detail()
    }

    private fun detail() {
        proShow()
        val api: ApiStore = ApiStore.create()
        // The "id" extra is cast to String, so a missing extra throws here before any request is
        // sent.
        api.groupSalesDetail(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // The body is read as a string once. A null body skips all parsing, and the screen
                // stays without order data.
                val data = response.body()?.string()
                Logger.d("success:$data")
                if (data != null) {
                    try {
                        val jsonObject = JSONObject(data)
                        // Malformed JSON or a missing "status" throws inside the try. The
                        // exception is only printed, so bean stays unset.
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                bean = Gson().fromJson(data, SalesDetailBean::class.java)
                                bill_no.text = "订单单号：" + bean.rows.orderNo
                                sales_kh.text = "客户：" + bean.rows.crmName
                                all_receive_amount.text = "¥" + bean.rows.amount
                                received_amount.text = "¥" + bean.rows.receivedAmount
                                // The creation time range, amounts, ids, employee fields and
                                // status are copied from the order into the request body.
                                newPayReceiveBean.addTimeF = bean.rows.createTimeF
                                newPayReceiveBean.addTimeT = bean.rows.createTimeT
                                newPayReceiveBean.amount = bean.rows.amount
                                newPayReceiveBean.receivedAmount = bean.rows.receivedAmount
                                newPayReceiveBean.billHeaderId = bean.rows.billHeaderId
                                newPayReceiveBean.employeeId = bean.rows.employeeId
                                newPayReceiveBean.employeeName = bean.rows.employeeName
                                newPayReceiveBean.status = bean.rows.status
                            }
                            201 -> {
                                var errorInfo: ErrorInfo = Gson().fromJson(data, ErrorInfo::class.java)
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

    private fun newPay() {
        // This overwrites payAmount on every submit, so a retry after a 201 error sends the
        // corrected value.
        newPayReceiveBean.payAmount = now_receive_amount.text.toString().toDouble()
        // An empty remark field is sent as an empty string.
        newPayReceiveBean.remark = if (StringUtils.isEmpty(remark.text.toString())) "" else remark.text.toString()

        Logger.d("newPayReceiveBean：${Gson().toJson(newPayReceiveBean)} ")
        proShow()
        val api: ApiStore = ApiStore.create()
        // The bean is sent as the request body under the same order id that detail loaded.
        api.groupBill(intent.getStringExtra("id") as String, newPayReceiveBean).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val data = response.body()?.string()
                Logger.d("success:$data")
                if (data != null) {
                    try {
                        val jsonObject = JSONObject(data)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                // Subscribers registered under the "refPurOrder" tag reload. The
                                // payload is an empty string.
                                EventBus.getDefault().post("", "refPurOrder")
                                ToastUtils.showShort("创建应付成功")
                                // The screen closes only on 200. After a 201 error it stays open,
                                // so the user can edit and submit again.
                                finish()
                            }
                            201 -> {
                                var errorInfo: ErrorInfo = Gson().fromJson(data, ErrorInfo::class.java)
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
