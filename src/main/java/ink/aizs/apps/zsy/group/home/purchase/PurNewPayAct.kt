/*
 * Creates a payable (payment) record against one purchase order. On start, purDetail loads the
 * order named by the "id" intent extra, fills the supplier, warehouse and amount views, and copies
 * order fields into purBillPay. The confirm button asks for confirmation and then calls
 * purAddBill, which completes purBillPay with the new cumulative paid amount and the remark, and
 * posts it. Both requests share purBillPay and bean, so a submission made before the detail
 * response arrives sends only what the constructors set. Both callbacks parse the body as JSON,
 * act on status 200, and show the server's message on 201.
 */
package ink.aizs.apps.zsy.group.home.purchase

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.purchase.PurBillPayBean
import ink.aizs.apps.zsy.group.bean.home.purchase.PurOrderDetailBean
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

import kotlinx.android.synthetic.main.zsy_pur_new_pay.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PurNewPayAct : BaseActivity() {
    /**
     * Request body for the payable. purDetail fills its order fields and purAddBill adds the
     * amount and remark just before sending.
     */
    private var purBillPay = PurBillPayBean()
    /**
     * Replaced when the detail request succeeds. Its rows.paidAmount is read again at submission
     * time.
     */
    private var bean = PurOrderDetailBean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zsy_pur_new_pay)
        setKtToolbar("创建应付")

        purDetail()

        confirm.setOnClickListener {
            // Only emptiness is checked here. Text that is not a number gets past this check and
            // is rejected by the parse in purAddBill.
            if (StringUtils.isEmpty(et_pay.text.toString())) {
                ToastUtils.showShort("请填写付款金额")
            } else {
                AlertDialog.Builder(activity)
                        .setMessage("确定创建应付单？")
                        .setNegativeButton("取消") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .setPositiveButton("确定") { dialog, _ ->
                            purAddBill()
                            // The dialog closes right after the request is queued. The request's
                            // result is handled later in its own callback.
                            dialog.dismiss()
                        }.create().show()
            }
        }
        remark.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the current length against 50, for example "12/50" after twelve
                // characters. This counter alone does not stop longer input.
                remark_length.text = s!!.length.toString() + "/50"
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                //do nothings
            }

            // When the keyboard hides, focus moves to the root layout so the edit fields lose
            // focus. The root has to be focusable in touch mode before requestFocus can take
            // effect.
            override fun keyBoardHide(height: Int) {
                rl_root.isFocusable = true
                rl_root.isFocusableInTouchMode = true
                rl_root.requestFocus()
            }
        })
    }

    fun purAddBill() {
        // An empty field would give 0.0, but confirm already blocks that case. Text that does not
        // parse gives null, which is handled just below.
        val pay = if (StringUtils.isEmpty(et_pay.text.toString())) 0.0 else et_pay.text.toString().toDoubleOrNull()
        if (pay == null) {
            ToastUtils.showShort("请填写付款金额")
            return
        }
        proShow()
        // The amount sent is cumulative, not the single payment. For example, with paidAmount 300
        // and an entry of 200, receivedAmount becomes 500.
        purBillPay.receivedAmount = bean.rows.paidAmount + pay
        purBillPay.remark = if (StringUtils.isEmpty(remark.text.toString())) "" else remark.text.toString()
        Logger.d("purNPBean： ${Gson().toJson(purBillPay)}")
        ApiStore.create().purNewPay(purBillPay.id.toString(), purBillPay).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :${t.message}")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // If response.body() is null, nothing happens after the spinner is dismissed. The
                // body string can only be read once, so it is stored in data.
                val data = response.body()?.string()
                Logger.d("success:$data")
                if (data != null) {
                    try {
                        // Any status other than 200 or 201 is ignored without feedback. If the
                        // "status" key is missing, the JSON exception is caught below.
                        when (JSONObject(data).getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("创建成功")
                                // The screen closes only after the server reports success.
                                finish()
                            }
                            201 -> {
                                val info = Gson().fromJson<ErrorInfo>(data, ErrorInfo::class.java)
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

    private fun purDetail() {
        proShow()
        // The cast throws if the "id" extra is missing, and then no detail request is sent.
        ApiStore.create().purDetail(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :${t.message}")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val data = response.body()?.string()
                Logger.d("success:$data")
                if (data != null) {
                    try {
                        when (JSONObject(data).getInt("status")) {
                            200 -> {
                                bean = Gson().fromJson<PurOrderDetailBean>(data, PurOrderDetailBean::class.java)
                                zsy_purchase_gys.text = "供应商：${bean.rows.supplierName}"
                                zsy_purchase_ck.text = "${bean.rows.deliverWarehouseName}"
                                zsy_purchase_ck_mc.visibility = View.VISIBLE
                                zsy_purchase_ck_mc.text = "${bean.rows.deliverName}    ${bean.rows.deliverMobile}"

                                zsy_pur_total.text = "¥ ${bean.rows.payAmount}"
                                // The amount still owed is payAmount minus paidAmount. For
                                // example, 1000 and 300 show 700 after the yen sign.
                                zsy_pur_wait.text = "¥ ${bean.rows.payAmount - bean.rows.paidAmount}"

                                // These order values are carried into purBillPay so that
                                // purAddBill's request includes them.
                                purBillPay.id = bean.rows.id
                                purBillPay.amount = bean.rows.totalAmount
                                purBillPay.discountAmount = bean.rows.discountAmount
                                purBillPay.payAmount = bean.rows.payAmount
                                purBillPay.payType = bean.rows.payType
                                purBillPay.billHeaderId = bean.rows.billHeaderId
                                purBillPay.createTime = bean.rows.createTime
                                purBillPay.billHeaderId = bean.rows.billHeaderId
                            }
                            201 -> {
                                val info = Gson().fromJson<ErrorInfo>(data, ErrorInfo::class.java)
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

    companion object {
        const val TAG = "PurNewPayAct::java.class"
    }


}
