/*
 * Confirms and submits an open-bill order passed in through the "post" intent extra. onCreate
 * lists the order's details and shows the amount to collect. Each edit of the phone field runs a
 * member lookup (crmList), which fills the card level and balance shown on screen and the crm
 * fields on postBean. The balance switch recalculates payAmount from postBean.amount and that
 * balance. The collect button either submits at once when the switch is on, or first asks for cash
 * or WeChat in a bottom sheet; sel then attaches one bill and posts the order, opening
 * OpenBillSuccessAct on status 200.
 */
package ink.aizs.apps.zsy.ui.home.open_bill

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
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
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.home.open_bill.CrmBean
import ink.aizs.apps.zsy.data.bean.home.open_bill.OpenBillPostBean
import ink.aizs.apps.zsy.data.bean.home.open_bill.OpenBillResponseBean
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.my.LoginAct

import kotlinx.android.synthetic.main.open_bill_order_post_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OpenBillOrderPostAct: BaseActivity(),View.OnClickListener {

    /**
     * Set in onCreate before any listener can fire; crmList writes the member fields into it and
     * sel fills in bills, date and employee before posting it.
     */
    private lateinit var postBean: OpenBillPostBean
    val adapter = OpenBillPostAdpt()
    /**
     * Amount to collect: starts as postBean.amount, changes only when the balance switch toggles,
     * and is both sent as the bill amount and shown on the success screen.
     */
    private var payAmount = 0.0
    /**
     * Member balance from the last lookup that returned rows; a later lookup with no rows leaves
     * the old value in place.
     */
    private var yue: Double = 0.0
    /**
     * After sel this holds exactly one element, the shared bills object.
     */
    var billList: MutableList<OpenBillPostBean.BillsBean> = ArrayList()
    /**
     * One bill object reused across sheet openings, so a pay type chosen earlier stays set until
     * another option is tapped.
     */
    var bills = OpenBillPostBean.BillsBean()

    companion object{const val TAG = "OpenBillOrderPostAct"}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.open_bill_order_post_act)
        setKtToolbar("确认订单")

        open_bill_gathering.setOnClickListener(this)

        // The non-null cast throws if the "post" extra is missing.
        postBean = intent.getParcelableExtra("post") as OpenBillPostBean
        payAmount = postBean.amount
        open_bill_gathering.text = "收款 ¥"+payAmount.toString()
        open_bill_total_amount.text = "¥"+payAmount.toString()

        rv_sku.layoutManager = LinearLayoutManager(getActivity())
        rv_sku.adapter = adapter
        adapter.setNewData(postBean.details)

        // Deduct the member balance from the amount due while the switch is on
        sb_amount.setOnCheckedChangeListener(object:CompoundButton.OnCheckedChangeListener{
            // Reads the switch state rather than isChecked and uses yue as it is now, so a balance
            // loaded after the switch was turned on only counts at the next toggle.
            override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                // Example: amount 100 with balance 30 gives 70; with balance 150 the result is
                // clamped to 0 by coerceAtLeast.
                payAmount = if(sb_amount.isChecked){
                    (postBean.amount - yue).coerceAtLeast(0.0)
                } else {
                    postBean.amount
                }
                open_bill_gathering.text = "收款 ¥"+payAmount.toString()
                open_bill_total_amount.text = "¥"+payAmount.toString()
            }
        })

        // Puts the cursor after any text already in the field.
        open_bill_phone.setSelection(open_bill_phone.text.toString().length)
        open_bill_phone.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Every keystroke starts a separate request and the responses are not ordered, so
                // whichever non-empty reply arrives last sets the member shown and stored.
                crmList(open_bill_phone.text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.open_bill_gathering ->{
               // With the balance switch on, the order is posted without the payment sheet, so
               // bills.payType is whatever an earlier sheet left, or unset.
               if(sb_amount.isChecked){
                   sel()
               }else{
                   // A new sheet and layout are built on every tap; only the bills fields carry
                   // over between them.
                   val sheetDialog = BottomSheetDialog(getActivity(), R.style.BottomSheetDialogStyle)
                   val contentView = LayoutInflater.from(getActivity()).inflate(R.layout.open_bill_pay_sheet_dialog, null)
                   val ll_cash = contentView.findViewById<LinearLayout>(R.id.ll_cash)
                   val ll_wx = contentView.findViewById<LinearLayout>(R.id.ll_wx)
                   val pay_amount = contentView.findViewById<TextView>(R.id.pay_amount)
                   pay_amount.text = payAmount.toString()
                   ll_cash.setOnClickListener {
                       ll_cash.setBackgroundResource(R.drawable.corners6_stroke_fc7f85)
                       ll_wx.setBackgroundResource(R.drawable.corners6_stroke_dddddd)
                       // The label shown and the type id are set as a pair; the id is what
                       // distinguishes the payment method.
                       bills.payType = "现金"
                       bills.payTypeId = "CASH"
                   }
                   ll_wx.setOnClickListener {
                       ll_cash.setBackgroundResource(R.drawable.corners6_stroke_dddddd)
                       ll_wx.setBackgroundResource(R.drawable.corners6_stroke_fc7f85)
                       bills.payType = "微信"
                       bills.payTypeId = "JSAPI"
                   }
                   val open_bill_close = contentView.findViewById<AppCompatImageView>(R.id.open_bill_close)
                   open_bill_close.setOnClickListener {
                       sheetDialog.dismiss()
                   }
                   val open_bill_dialog = contentView.findViewById<TextView>(R.id.open_bill_dialog)
                   open_bill_dialog.setOnClickListener {
                       // isSpace is true for null or whitespace, so confirming needs a payment
                       // option to have been tapped in this or an earlier sheet.
                       if(!StringUtils.isSpace(bills.payType)){
                           sel()
                           sheetDialog.dismiss()
                       }else{
                           ToastUtils.showShort("请选择支付方式")
                       }
                   }
                   sheetDialog.setContentView(contentView)
                   sheetDialog.show()
               }
            }
        }
    }

    private fun crmList(mobile : String){
        val params = HashMap<String, String>()
        params["mobile"] = mobile
        params["status"] = 1.toString()
        ApiStore.create().crmList(params).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d(TAG + "fail :" + t.message)
                ToastUtils.showShort(t.message)
            }
            @SuppressLint("SetTextI18n")
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // body() is null for non-success HTTP codes, so those replies do nothing here;
                // string() can only be read once.
                val str = response.body()?.string()
                Logger.d(TAG + "crmlist===success:" + str)
                if (str != null) {
                    try {
                        val jsObj = JSONObject(str)
                        // getInt throws when "status" is absent or not numeric, which the catch
                        // below swallows.
                        val status = jsObj.getInt("status")
                        when(status){
                            200 -> {
                                val crmBean = Gson().fromJson(str, CrmBean::class.java)
                                // Only the first matching member is used; an empty rows list
                                // leaves the screen and postBean unchanged.
                                if(crmBean.rows.size > 0){
                                    open_bill_card.text = crmBean.rows[0].level
                                    amount.text = "¥${crmBean.rows[0].chargeMoney}"
                                    postBean.crmId = crmBean.rows[0].id.toString()
                                    postBean.crmName = crmBean.rows[0].name
                                    postBean.crmCode = crmBean.rows[0].code
                                    yue = crmBean.rows[0].chargeMoney
                                }
                            }
                            201 -> {
                                val error = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(error.errorMessage)
                            }
                            // Opens the login screen without finishing this activity, so going
                            // back returns to the order.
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
        })
    }

    private fun sel(){
        // Every response path below calls proDismiss first, so the progress indicator always
        // closes.
        proShow()
        bills.amount = payAmount
        // Clearing first keeps repeated taps from piling up duplicate bills.
        billList.clear()
        billList.add(bills)
        postBean.bills = billList
        // Only the calendar date is sent, with no time of day.
        postBean.orderTime = TimeUtils.millis2String(System.currentTimeMillis(),"yyyy-MM-dd")
        postBean.employeeId = SPStaticUtils.getInt("id")
        Logger.d("postBean====="+Gson().toJson(postBean))

        val api = ApiStore.create()
        api.sel(postBean).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d(TAG + "fail :" + t.message)
                ToastUtils.showShort(t.message)
            }
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val str = response.body()?.string()
                Logger.d(TAG + "sel===success:" + str)
                if (str != null) {
                    try {
                        val jsObj = JSONObject(str)
                        val status = jsObj.getInt("status")
                        when(status){
                            200 -> {
                                val openBillResponseBean = Gson().fromJson(str, OpenBillResponseBean::class.java)
                                val intent = Intent(getActivity(), OpenBillSuccessAct::class.java)
                                // Both extras carry the order number.
                                intent.putExtra("orderNo",openBillResponseBean.rows.orderNo.toString())
                                intent.putExtra("water",openBillResponseBean.rows.orderNo.toString())
                                // Passes the possibly balance-reduced amount, not the original
                                // order total.
                                intent.putExtra("payAmount",payAmount.toString())
                                startActivity(intent)
                            }
                            201 -> {
                                val error = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(error.errorMessage)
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
        })
    }

}
