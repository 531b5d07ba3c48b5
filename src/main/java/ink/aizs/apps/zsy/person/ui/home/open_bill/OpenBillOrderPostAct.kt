/*
 * Confirms and submits an order passed in through the intent, showing its line items and total,
 * looking up a customer by the typed phone number, and optionally deducting that customer's
 * balance from the amount to collect. The phone watcher's lookup sets yue and the crm fields on
 * postBean, and the balance switch turns yue into payAmount. The collect button leads to sel(),
 * either directly when the switch is on or after a payment type is picked in a bottom sheet. sel()
 * packs payAmount and the shared bills object into postBean, posts it, and on success opens the
 * success screen and closes this one. Both requests branch on the JSON status field the same way.
 */
package ink.aizs.apps.zsy.person.ui.home.open_bill

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.CrmBean
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.OpenBillPostBean
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.OpenBillResponseBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.open_bill_order_post_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OpenBillOrderPostAct : BaseActivity(), View.OnClickListener {

    val adapter = OpenBillPostAdpt()
    /**
     * Balance of the customer last matched by the phone lookup, or 0.00 when none matched; it only
     * affects payAmount when the balance switch changes.
     */
    private var yue = 0.00
    /**
     * Amount to collect: starts at the order total, is changed by the balance switch, and is sent
     * as the bill amount and to the success screen.
     */
    private var payAmount: Double = 0.00
    private lateinit var postBean: OpenBillPostBean
    var billList = mutableListOf<OpenBillPostBean.BillsBean>()
    /**
     * One BillsBean is reused for every submit, so a payment type picked in the sheet stays set if
     * the sheet is opened again; billList only ever holds this object.
     */
    var bills = OpenBillPostBean.BillsBean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.open_bill_order_post_act)
        setKtToolbar("确认订单")
        open_bill_gathering.setOnClickListener(this)
        // The activity must be started with a "post" extra; without it the cast of null to the
        // non-null type throws and the screen fails to open.
        postBean = this.intent.getParcelableExtra<OpenBillPostBean>("post") as OpenBillPostBean
        payAmount = postBean.amount
        open_bill_gathering.text = "收款 ¥" + payAmount.toString()
        open_bill_total_amount.text = "¥$payAmount"
        rv_sku.layoutManager = LinearLayoutManager(activity)
        rv_sku.adapter = adapter
        adapter.setNewData(postBean.details)

        // Checking subtracts the current balance yue from the order total, never below 0, and
        // unchecking restores the total, so both labels follow the switch. Example: total 100.0
        // and balance 30.0 show 70.0 when checked and 100.0 when unchecked.
        sb_amount.setOnCheckedChangeListener { _, _ ->
            payAmount = if (sb_amount.isChecked) {
                (postBean.amount - yue).coerceAtLeast(0.0)
            } else {
                postBean.amount
            }
            open_bill_gathering.text = "收款 ¥$payAmount"
            open_bill_total_amount.text = "¥$payAmount"
        }

        // Puts the cursor after any prefilled number; the watcher is attached afterwards, so
        // prefilled text starts no lookup and only later edits do.
        open_bill_phone.setSelection(open_bill_phone.text.toString().length)
        open_bill_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Every edit, down to a single keystroke, sends a new lookup with the full current
                // text.
                crmList(open_bill_phone.text.toString())
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
    }

    override fun onClick(p0: View) {
        if (p0.id == R.id.open_bill_gathering) {
            // With the balance switch on, the order is submitted at once without showing the
            // payment-type sheet.
            if (sb_amount.isChecked) {
                sel()
            } else {
                val mBottomSheetDialog = BottomSheetDialog(activity, R.style.BottomSheetDialogStyle)
                val dialogView = LayoutInflater.from(activity).inflate(R.layout.open_bill_pay_sheet_dialog, null)
                val cash = dialogView.findViewById<LinearLayout>(R.id.ll_cash)
                val wx = dialogView.findViewById<LinearLayout>(R.id.ll_wx)
                // This local yue is the sheet's amount label and shadows the balance field; it
                // shows payAmount, not the balance.
                val yue = dialogView.findViewById<TextView>(R.id.pay_amount)
                yue.text = payAmount.toString()
                // Each option highlights itself, greys the other, and records its id and display
                // name on the shared bills object.
                cash.setOnClickListener {
                    cash.setBackgroundResource(R.drawable.corners6_stroke_fc7f85)
                    wx.setBackgroundResource(R.drawable.corners6_stroke_dddddd)
                    bills.payTypeId = "CASH"
                    bills.payType = "现金"
                }
                wx.setOnClickListener {
                    cash.setBackgroundResource(R.drawable.corners6_stroke_dddddd)
                    wx.setBackgroundResource(R.drawable.corners6_stroke_fc7f85)
                    bills.payTypeId = "JSAPI"
                    bills.payType = "微信"
                }
                dialogView.findViewById<AppCompatImageView>(R.id.open_bill_close).setOnClickListener {
                    mBottomSheetDialog.dismiss()
                }
                dialogView.findViewById<TextView>(R.id.open_bill_dialog).setOnClickListener {
                    // Confirm submits only once a payment type name is set; isSpace treats null,
                    // empty and blank as unset, so the sheet stays open with a toast.
                    if (!StringUtils.isSpace(bills.payType)) {
                        sel()
                        mBottomSheetDialog.dismiss()
                    } else {
                        ToastUtils.showShort("请选择支付方式")
                    }
                }
                mBottomSheetDialog.setContentView(dialogView)
                mBottomSheetDialog.show()
            }
        }
    }

    /**
     * Looks up customers with status "1" by mobile number and updates the member card text,
     * balance label, yue and postBean's crm fields from the first match.
     */
    private fun crmList(mobile: String) {
        val map = HashMap<String, String>()
        map["mobile"] = mobile
        map["status"] = "1"
        val service = ApiStore.create()
        service.crmList(map).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Retrofit gives a null body for non-success HTTP codes, and then nothing happens;
                // a body that is not JSON or lacks an integer status throws inside the try and is
                // only printed, and statuses other than 200, 201 and 403 are ignored.
                val body = response.body()?.string()
                Logger.d("$TAG" + "crmlist===success:" + body)
                body?.let {
                    try {
                        val status = JSONObject(body).getInt("status")
                        when (status) {
                            200 -> {
                                val bean = Gson().fromJson<CrmBean>(body, CrmBean::class.java)
                                // Only the first returned customer is used. An empty list clears
                                // the earlier card, balance and crm fields.
                                if (bean.rows.isNotEmpty()) {
                                    open_bill_card.text = bean.rows[0].level
                                    amount.text = "¥" + bean.rows[0].chargeMoney.toString()
                                    postBean.crmId = bean.rows[0].id.toString()
                                    postBean.crmName = bean.rows[0].name
                                    postBean.crmCode = bean.rows[0].code
                                    yue = bean.rows[0].chargeMoney
                                } else {
                                    open_bill_card.text = ""
                                    yue = 0.00
                                    amount.text = "¥" + yue.toString()
                                    postBean.crmId = null
                                    postBean.crmName = null
                                    postBean.crmCode = null
                                }
                            }
                            201 -> {
                                val bean = Gson().fromJson<ErrorInfo>(body, ErrorInfo::class.java)
                                ToastUtils.showShort(bean.errorMessage)
                            }
                            403 -> {
                                // A 403 opens the login screen with status 403 but leaves this
                                // screen open underneath.
                                val intent = Intent(activity, LoginAct::class.java)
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
                Logger.d("$TAG" + "fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

        })
    }

    /**
     * Submits the order behind the progress dialog, which both callbacks dismiss before handling
     * the result.
     */
    private fun sel() {
        proShow()

        bills.amount = payAmount
        // Clearing first means repeated submits still send exactly one bill.
        billList.clear()
        billList.add(bills)
        postBean.bills = billList
        // Order time is the current day only, formatted yyyy-MM-dd with no time part.
        postBean.orderTime = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd")
        // Employee id and name come from values stored under "id" and "trueName" in shared
        // preferences.
        postBean.employeeId = SPStaticUtils.getInt("id")
        postBean.employeeName = SPStaticUtils.getString("trueName")
        Logger.d("postBean=====" + Gson().toJson(postBean))
        val service = ApiStore.create()
        service.sel(postBean).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("$TAG" + "fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val body = response.body()?.string()
                Logger.d("$TAG" + "sel===success:" + body)
                body?.let {
                    try {
                        val status = JSONObject(body).getInt("status")
                        when (status) {
                            200 -> {
                                val bean = Gson().fromJson<OpenBillResponseBean>(body, OpenBillResponseBean::class.java)
                                val intent = Intent(activity, OpenBillSuccessAct::class.java)
                                // The order number is passed under both "orderNo" and "water", and
                                // payAmount as a string; finish() then removes this screen so
                                // going back does not return to the submitted order.
                                intent.putExtra("orderNo", bean.rows.orderNo.toString())
                                intent.putExtra("water", bean.rows.orderNo.toString())
                                intent.putExtra("payAmount", payAmount.toString())
                                startActivity(intent)
                                finish()
                            }
                            201 -> {
                                val bean = Gson().fromJson<ErrorInfo>(body, ErrorInfo::class.java)
                                ToastUtils.showShort(bean.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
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
        const val TAG = "OpenBillOrderPostAct"
    }
}
