/*
 * Collects the last details of a purchase order before it is sent. onCreate takes a PurAddBean
 * from the intent, shows its supplier, warehouse and totals, starts payType() to load the payment
 * types and prefills both date fields. Taps open date pickers or a bottom sheet of payment types,
 * and both save buttons run the same checks and then apiRequest(). apiRequest() copies the form
 * values into purAdd and posts it. On success it posts an EventBus event and closes screens back
 * to PurchaseOrderAct.
 */
package ink.aizs.apps.zsy.group.home.purchase

import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.PayTypeBean
import ink.aizs.apps.zsy.group.bean.home.purchase.PurAddBean
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.base.LabelAdpt
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

import java.util.ArrayList

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registers itself as the click listener for both save buttons, the payment type field and both
 * date fields, so onClick switches on the view id.
 */
class PurOrderConfirmAct : BaseActivity(), View.OnClickListener {


    /**
     * Replaced in onCreate by the intent extra, then filled in by the payment type choice and by
     * apiRequest() before it is sent.
     */
    private var purAdd: PurAddBean = PurAddBean()


    /**
     * Holds the default-constructed bean until payType() gets a 200 response, so the payment type
     * sheet lists whatever rows it holds at click time.
     */
    var payTypeBean = PayTypeBean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zsy_order_confirm_act)
        setKtToolbar("订单确认")

        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {

            }

            // Move focus to the root layout so the input fields lose it when the keyboard closes
            override fun keyBoardHide(height: Int) {
                findViewById<RelativeLayout>(R.id.rl_root).isFocusable = true
                findViewById<RelativeLayout>(R.id.rl_root).isFocusableInTouchMode = true
                findViewById<RelativeLayout>(R.id.rl_root).requestFocus()
            }

        })

        // The caller must put a PurAddBean under the key "purAdd", or the cast throws.
        purAdd = intent.getParcelableExtra<Parcelable>("purAdd") as PurAddBean
        Logger.d("确认订单 purAdd： ${Gson().toJson(purAdd)}")
        findViewById<TextView>(R.id.zsy_purchase_gys).text = "供应商：${purAdd.supplierName}"
        findViewById<TextView>(R.id.zsy_purchase_ck).text = purAdd.deliverWarehouseName
        // The contact line is hidden only when both name and mobile are null.
        if (purAdd.deliverName == null  && purAdd.deliverMobile == null) {
            findViewById<TextView>(R.id.zsy_purchase_ck_mc).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.zsy_purchase_ck_mc).visibility = View.VISIBLE
            findViewById<TextView>(R.id.zsy_purchase_ck_mc).text = "${purAdd.deliverName}" + "    " + "${purAdd.deliverMobile}"
        }
        findViewById<TextView>(R.id.zsy_purchase_total_amount).text = "¥${purAdd.totalAmount}"
        findViewById<TextView>(R.id.zsy_purchase_date).text = "${purAdd.totalQty}"


        // Runs asynchronously, so the payment type field stays as laid out until the response
        // arrives.
        payType()


        findViewById<EditText>(R.id.remark).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the current remark length against 50, e.g. typing "abc" shows "3/50".
                findViewById<TextView>(R.id.remark_length).text = "${s!!.length}/50"
            }
        })


        // Both dates start as the current day in yyyy-MM-dd form, so the date checks in onClick
        // pass unless that text is cleared.
        findViewById<TextView>(R.id.order_date).text = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd")
        findViewById<TextView>(R.id.order_receive_date).text =
            TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd")


        findViewById<TextView>(R.id.zsy_save).setOnClickListener(this)
        findViewById<TextView>(R.id.zsy_save_submit).setOnClickListener(this)
        findViewById<TextView>(R.id.pay_type).setOnClickListener(this)
        findViewById<TextView>(R.id.order_date).setOnClickListener(this)
        findViewById<TextView>(R.id.order_receive_date).setOnClickListener(this)


    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.order_date -> {
                // The keyboard is closed first so it is not left open over the picker.
                if (KeyboardUtils.isSoftInputVisible(activity)) KeyboardUtils.hideSoftInput(activity)
                // The six flags pick year, month, day, hour, minute and second columns, so only a
                // calendar date is offered and it is written back as yyyy-MM-dd.
                TimePickerBuilder(activity, OnTimeSelectListener { date, v -> findViewById<TextView>(R.id.order_date).text = TimeUtils.date2String(date, "yyyy-MM-dd") }).setType(
                    booleanArrayOf(
                        true,
                        true,
                        true,
                        false,
                        false,
                        false
                    )
                ).build().show()
            }
            R.id.order_receive_date -> {
                if (KeyboardUtils.isSoftInputVisible(activity)) KeyboardUtils.hideSoftInput(activity)
                TimePickerBuilder(activity, OnTimeSelectListener { date, v -> findViewById<TextView>(R.id.order_receive_date).text = TimeUtils.date2String(date, "yyyy-MM-dd") }).setType(
                    booleanArrayOf(
                        true,
                        true,
                        true,
                        false,
                        false,
                        false
                    )
                ).build().show()
            }
            // Checks run in order and stop at the first empty field with a toast. No request is
            // made until all three are filled.
            R.id.zsy_save -> {
                if (StringUtils.isEmpty(findViewById<TextView>(R.id.pay_type).text.toString())) {
                    ToastUtils.showShort("请选择支付方式")
                    return
                }
                if (StringUtils.isEmpty(findViewById<TextView>(R.id.order_date).text.toString())) {
                    ToastUtils.showShort("请选择单据日期")
                    return
                }
                if (StringUtils.isEmpty(findViewById<TextView>(R.id.order_receive_date).text.toString())) {
                    ToastUtils.showShort("请选择到货日期")
                    return
                }
                apiRequest()
            }
            // Runs the same checks and the same apiRequest() as the plain save button.
            R.id.zsy_save_submit -> {
                if (StringUtils.isEmpty(findViewById<TextView>(R.id.pay_type).text.toString())) {
                    ToastUtils.showShort("请选择支付方式")
                    return
                }
                if (StringUtils.isEmpty(findViewById<TextView>(R.id.order_date).text.toString())) {
                    ToastUtils.showShort("请选择单据日期")
                    return
                }
                if (StringUtils.isEmpty(findViewById<TextView>(R.id.order_receive_date).text.toString())) {
                    ToastUtils.showShort("请选择到货日期")
                    return
                }
                apiRequest()
            }

            R.id.pay_type -> {
                // A new sheet and adapter are built on every tap, so the list reflects payTypeBean
                // as it is now.
                val view = layoutInflater.inflate(R.layout.recycler_view, null)
                val bottomDialog = BottomSheetDialog(activity)
                bottomDialog.setContentView(view)
                bottomDialog.show()
                val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
                val adpt = LabelAdpt()
                recyclerView.layoutManager = LinearLayoutManager(activity)
                recyclerView.adapter = adpt
                val label = ArrayList<String>()
                // label keeps the order of payTypeBean.rows, so label[position] is the name of the
                // tapped row.
                for (idx in 0 until payTypeBean.rows.size) {
                    label.add(payTypeBean.rows[idx].name)
                }
                adpt.setNewData(label)
                adpt.setOnItemClickListener { adapter, view, position ->
                    findViewById<TextView>(R.id.pay_type).text = label[position]
                    // The order carries the payment type's name, not its position or any id.
                    purAdd.payType = label[position]
                    adpt.index = position
                    adpt.notifyDataSetChanged()
                    bottomDialog.dismiss()
                }
            }
        }
    }

    /**
     * Reads the form into purAdd, shows progress and posts the order. proShow() is paired with
     * proDismiss() in both callbacks, so the indicator closes on success and on failure.
     */
    private fun apiRequest() {
        purAdd.payType = purAdd.payType
        purAdd.totalAmount = purAdd.totalAmount
        purAdd.totalQty = purAdd.totalQty
        // totalCount is sent with the same value as totalQty.
        purAdd.totalCount = purAdd.totalQty
        // An empty or unparsable amount field (a lone ".") is sent as 0.00.
        purAdd.payAmount = if (StringUtils.isEmpty(findViewById<EditText>(R.id.pay_amount).text.toString())) {
            0.00
        } else {
            findViewById<EditText>(R.id.pay_amount).text.toString().toDoubleOrNull() ?: 0.00
        }
        // The coupon field follows the same rule as the pay amount, e.g. "5" gives 5.0 and ""
        // gives 0.00.
        purAdd.discountAmount = if (StringUtils.isEmpty(findViewById<EditText>(R.id.coupon_amount).text.toString())) {
            0.00
        } else {
            findViewById<EditText>(R.id.coupon_amount).text.toString().toDoubleOrNull() ?: 0.00
        }
        // The dates are sent exactly as shown, as yyyy-MM-dd strings.
        purAdd.poDate = findViewById<TextView>(R.id.order_date).text.toString()
        purAdd.etdDate = findViewById<TextView>(R.id.order_receive_date).text.toString()
        purAdd.remark = if (StringUtils.isEmpty(findViewById<EditText>(R.id.remark).text.toString())) {
            ""
        } else{
            findViewById<EditText>(R.id.remark).text.toString()
        }

        proShow()
        Logger.d("提交的订单数据：${Gson().toJson(purAdd)}")
        val purAddOrder = ApiStore.create().purAddOrder(purAdd)
        purAddOrder.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // string() consumes the body, so it is read once here. A null body leaves only the
                // dismissed progress and a log line.
                val string = response.body()?.string()
                Logger.d(
                    "success:" + string
                )
                if (string != null) {
                    try {
                        // A missing or non-numeric "status" throws, which the catch below logs.
                        val status = JSONObject(string).getInt("status")

                        when (status) {
                            200 -> {
                                // Posts "refresh" under the tag "refPurOrder" for any subscriber
                                // to that tag. finishToActivity with false closes the screens
                                // above PurchaseOrderAct and keeps it open.
                                EventBus.getDefault().post("refresh", "refPurOrder")
                                ToastUtils.showShort("添加成功")
                                ActivityUtils.finishToActivity(PurchaseOrderAct::class.java, false)
                            }
                            201 -> {
                                // Status 201 carries an error message that is parsed into
                                // ErrorInfo and shown. Any other status leaves the screen
                                // unchanged.
                                val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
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


    /**
     * Called once from onCreate. On a 200 it replaces payTypeBean and preselects the first row, so
     * the field and purAdd.payType start with that name. A failure is only logged, leaving the
     * payment type empty until the user picks one.
     */
    private fun payType() {
        val payType = ApiStore.create().payType()
        payType.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("支付类型-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val string = response.body()?.string()
                Logger.d(
                    "支付类型-success:" + string
                )
                if (string != null) {
                    try {
                        val status = JSONObject(string).getInt("status")
                        when (status) {
                            200 -> {
                                payTypeBean = Gson().fromJson(string, PayTypeBean::class.java)
                                // The first row becomes the default choice, matching what the
                                // sheet's first entry would set.
                                findViewById<TextView>(R.id.pay_type).text = payTypeBean.rows[0].name
                                purAdd.payType = payTypeBean.rows[0].name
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
        const val TAG = "PurOrderConfirmAct::java.class"
    }
}
