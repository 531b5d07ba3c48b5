/*
 * Runs the sales order confirmation screen. Picking a customer, referrer, guide or goods opens
 * another screen, and the choice comes back as a tagged EventBus post that a @Subscriber method
 * copies into plain fields and labels. A customer pick also starts a request for that customer's
 * first address. On save or save-and-submit, onClick checks that the required labels are filled.
 * Then salesAdd() or saleAddSubmit() copies the fields and form inputs into the bean from the
 * "sku" event and sends it. The pay type list is fetched once in onCreate, and the pay type sheet
 * lists whatever that request has stored when it opens.
 */
package ink.aizs.apps.zsy.group.home.sales

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.PayTypeBean
import ink.aizs.apps.zsy.group.bean.home.sales.CrmBean
import ink.aizs.apps.zsy.group.bean.home.sales.DgBean
import ink.aizs.apps.zsy.group.bean.home.sales.SalesAddBean
import ink.aizs.apps.zsy.group.bean.home.spec.AddressBean
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.base.LabelAdpt
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

import java.util.ArrayList

import kotlinx.android.synthetic.main.zsy_sales_new_order_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SalesNewOrderAct : BaseActivity(), View.OnClickListener {
    /**
     * Customer fields, set by khEvent and copied into the bean on every save attempt. Zero and
     * empty strings remain until a customer is picked.
     */
    var crmId = 0
    var crmChargeMoney = 0.0
    var crmHeadPic = ""
    var crmName = ""
    var crmCode = ""
    /**
     * Address of the picked customer. khEvent resets these fields, and getAddress refills them
     * from the first row of its reply. A save sent before that reply arrives carries the reset
     * values.
     */
    var addressId = 0
    var province = ""
    var city = ""
    var county = ""
    var address = ""
    /**
     * Referrer name and mobile from the "tjr" event, sent as the bean's userDef01 and userDef02.
     */
    var userDef01 = ""
    var userDef02 = ""
    /**
     * Guide from the "dg" event. The label shows the guide's name, while employeeName holds the
     * nickName.
     */
    var employeeId = 0
    var employeeName = ""
    /**
     * Replaced whole by each "sku" event, so only values copied in after the latest goods pick
     * reach the request.
     */
    private var salesAdd = SalesAddBean()
    /** The goods total of the "sku" event, before any coupon. */
    private var skuTotalPrice = 0.0
    /**
     * Replaced by payType() only when the request returns status 200. The pay type sheet maps a
     * tapped position back into its rows.
     */
    var payType = PayTypeBean()

    companion object{
        const val TAG = "PurOrderConfirmAct::java.class"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zsy_sales_new_order_act)
        // The four @Subscriber methods receive tagged posts only between this registration and the
        // unregister call in onDestroy.
        org.simple.eventbus.EventBus.getDefault().register(this)
        setKtToolbar("订单确认")
        SoftKeyBoardListener.setListener(activity,
                object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                    override fun keyBoardShow(height: Int) {}

                    // When the keyboard closes, focus moves to the root layout, so the text field
                    // that was being edited loses focus.
                    override fun keyBoardHide(height: Int) {
                        rl_root.isFocusable = true
                        rl_root.isFocusableInTouchMode = true
                        rl_root.requestFocus()
                    }
                })

        payType()

        remark.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Past 50 characters, only a toast is shown and the counter keeps its last value.
                // The text itself is not cut.
                if (s!!.length > 50){
                    ToastUtils.showShort("备注限制50字以内")
                }else{
                    remark_length.text = "${s.length}/50"
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        customer.setOnClickListener(this)
        rec_customer.setOnClickListener(this)
        sales_sku.setOnClickListener(this)
        sales_dg.setOnClickListener(this)
        zsy_save.setOnClickListener(this)
        zsy_save_submit.setOnClickListener(this)
        pay_type.setOnClickListener(this)
        order_date.setOnClickListener(this)
        order_receive_date.setOnClickListener(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops posts from reaching a finished activity.
        org.simple.eventbus.EventBus.getDefault().unregister(this)
    }

    /**
     * This tag matches the "class" extra sent when SalesCrmAct is opened from the customer field.
     * It drops the previous customer's address and fetches this customer's.
     */
    @Subscriber(tag = "kh")
    fun khEvent(crmBean: CrmBean.RowsBean) {
        // Only the label and plain fields are updated here. Nothing reaches salesAdd until a save
        // copies them in.
        customer.text = crmBean.name
        crmId = crmBean.id
        crmName = crmBean.name
        crmCode = crmBean.code
        crmChargeMoney = crmBean.chargeMoney
        crmHeadPic = crmBean.photo
        addressId = 0
        province = ""
        city = ""
        county = ""
        address = ""
        getAddress(crmBean.id.toString())
    }

    fun  getAddress(id: String){
        // Only statuses 200 and 201 are acted on. Other statuses, a null body or unparseable JSON
        // leave the address fields unchanged, and a network failure is only logged.
        ApiStore.create().crmAddress(id).enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Logger.d("fail :"+t.message)
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                val data = response.body()?.string()
                Logger.d("success:$data")
                if (data != null) {
                    try {
                        val status = JSONObject(data).getInt("status")
                        when (status) {
                            200 -> {
                                val addressBean = Gson().fromJson(data, AddressBean::class.java)
                                // Only the first address row is used. With no rows, the address
                                // fields stay empty.
                                if (addressBean.rows.size > 0) {
                                    addressId = addressBean.rows[0].id
                                    province = addressBean.rows[0].province
                                    city = addressBean.rows[0].city
                                    county = addressBean.rows[0].county
                                    address = addressBean.rows[0].address
                                }
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(data, ErrorInfo::class.java)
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

    @Subscriber(tag = "tjr")
    fun tjrEvent(crmBean: CrmBean.RowsBean) {
        // A referrer with an empty name leaves rec_customer empty, but the referrer is optional,
        // since onClick never checks it.
        rec_customer.text = crmBean.name
        userDef01 = crmBean.name
        userDef02 = crmBean.mobile
    }


    @Subscriber(tag = "dg")
    fun dgEvent(dgBean: DgBean.RowsBean) {
        // The non-empty sales_dg label is what the save checks treat as a picked guide.
        sales_dg.text = dgBean.name
        employeeId = dgBean.id
        employeeName = dgBean.nickName
    }

    @Subscriber(tag = "sku")
    fun skuEvent(salesAddBean: SalesAddBean) {
        salesAdd = salesAddBean
        skuTotalPrice = salesAddBean.totalPrice
        // Whole totals drop the decimal part, and others show two places. For example, 120.0 shows
        // as 120 and 99.5 shows as 99.50. String.format uses the default locale, so the decimal
        // mark can differ.
        sales_sku.text = "成交总价：" + (if (salesAdd.totalPrice.toString().endsWith(".0")) {
            salesAdd.totalPrice.toInt()
        } else{
            String.format("%.2f", salesAdd.totalPrice)
        }) + " 成交总数：" +salesAdd.qty
        Logger.d("salesAdd： "+ Gson().toJson(salesAdd))
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The "class" extra tells SalesCrmAct which tag to use when it sends back a pick, so
            // one screen serves both the customer and the referrer fields.
            R.id.customer -> {
                val intent = Intent(activity, SalesCrmAct::class.java)
                intent.putExtra("class", "kh")
                startActivity(intent)
            }
            R.id.rec_customer -> {
                val intent = Intent(activity, SalesCrmAct::class.java)
                intent.putExtra("class", "tjr")
                startActivity(intent)
            }
            R.id.sales_sku -> {
                startActivity(Intent(activity, SalesSkuAct::class.java))
            }
            R.id.sales_dg -> {
                startActivity(Intent(activity, SalesDgAct::class.java))
            }
            R.id.zsy_save -> {
                // Each check reads a label's visible text, so a pick counts only once its event or
                // picker has written the view. The first empty label in this order decides which
                // toast is shown.
                if (StringUtils.isEmpty(customer.text.toString())){
                    ToastUtils.showShort("请选择客户")
                    return
                }
                if (StringUtils.isEmpty(sales_sku.text.toString())){
                    ToastUtils.showShort("请选择商品")
                    return
                }
                if (StringUtils.isEmpty(pay_type.text.toString())){
                    ToastUtils.showShort("请选择支付方式")
                    return
                }
                if (StringUtils.isEmpty(order_date.text.toString())){
                    ToastUtils.showShort("请选择单据日期")
                    return
                }
                if (StringUtils.isEmpty(order_receive_date.text.toString())){
                    ToastUtils.showShort("请选择到货日期")
                    return
                }
                if (StringUtils.isEmpty(sales_dg.text.toString())){
                    ToastUtils.showShort("请选择导购")
                    return
                }
                salesAdd()
            }
            // Runs the same checks in the same order as save. Only the request sent afterwards
            // differs.
            R.id.zsy_save_submit -> {

                if (StringUtils.isEmpty(customer.text.toString())){
                    ToastUtils.showShort("请选择客户")
                    return
                }
                if (StringUtils.isEmpty(sales_sku.text.toString())){
                    ToastUtils.showShort("请选择商品")
                    return
                }
                if (StringUtils.isEmpty(pay_type.text.toString())){
                    ToastUtils.showShort("请选择支付方式")
                    return
                }
                if (StringUtils.isEmpty(order_date.text.toString())){
                    ToastUtils.showShort("请选择单据日期")
                    return
                }
                if (StringUtils.isEmpty(order_receive_date.text.toString())){
                    ToastUtils.showShort("请选择到货日期")
                    return
                }
                if (StringUtils.isEmpty(sales_dg.text.toString())){
                    ToastUtils.showShort("请选择导购")
                    return
                }
                saleAddSubmit()

            }
            R.id.pay_type -> {
                // A new dialog and adapter are built on every tap, so an earlier highlight is not
                // kept.
                val sheetView = layoutInflater.inflate(R.layout.recycler_view, null)
                val bottomDialog = BottomSheetDialog(activity)
                bottomDialog.setContentView(sheetView)
                bottomDialog.show()

                val rv = sheetView.findViewById<RecyclerView>(R.id.rv)
                val adpt = LabelAdpt()
                rv.layoutManager = LinearLayoutManager(activity)
                rv.adapter = adpt
                val list = ArrayList<String>()
                // Names are listed in the same order as payType.rows, so an adapter position
                // indexes straight back into rows.
                for (i in 0 until payType.rows.size) {
                    list.add(payType.rows[i].name)
                }
                adpt.setNewData(list)
                adpt.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                    adpt.setIndex(position)
                    // Only the name is stored. Both save paths later send this label text as
                    // payTypeDesc.
                    pay_type.text = payType.rows[position].name
                    adpt.notifyDataSetChanged()
                    bottomDialog.dismiss()
                }

            }
            R.id.order_date ->{
                // Hides the soft keyboard before the picker opens.
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                // The flags turn on year, month and day and turn off hour, minute and second. A
                // pick is written in the yyyy-MM-dd pattern, which the save paths later send as
                // orderTime.
                TimePickerBuilder(activity, OnTimeSelectListener { date, _ -> order_date.text = TimeUtils.date2String(date,"yyyy-MM-dd")}
                        ).setType(booleanArrayOf(true, true, true, false, false, false))
                        .build()
                        .show()
            }
            R.id.order_receive_date ->{
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                // Same picker as the order date. Its text becomes deliveryDate.
                TimePickerBuilder(activity, OnTimeSelectListener { date, _ -> order_receive_date.text = TimeUtils.date2String(date,"yyyy-MM-dd")}
                ).setType(booleanArrayOf(true, true, true, false, false, false))
                        .build()
                        .show()
            }
        }
    }

    private fun salesAdd(){
        // Copies the picked values into the bean each time, so they overwrite anything the "sku"
        // event brought in for the same fields.
        salesAdd.crmName = crmName
        salesAdd.crmId = crmId
        salesAdd.crmCode = crmCode
        salesAdd.crmChargeMoney = crmChargeMoney
        salesAdd.crmHeadPic = crmHeadPic
        salesAdd.addressId = addressId
        salesAdd.province = province
        salesAdd.city = city
        salesAdd.county = county
        salesAdd.address = address
        salesAdd.userDef01 = userDef01
        salesAdd.userDef02 = userDef02
        salesAdd.employeeId = employeeId
        salesAdd.employeeName = employeeName
        // An empty order number leaves whatever orderNo the bean already holds.
        if (!StringUtils.isEmpty(order_no.text.toString())){
            salesAdd.orderNo = order_no.text.toString()
        }
        // Empty amount fields, or text that does not parse as a Double (a lone "."), leave the
        // bean's values unchanged.
        if (pay_amount.text.toString().toDoubleOrNull() != null){
            salesAdd.receivedAmount = pay_amount.text.toString().toDouble()
        }
        if (coupon_amount.text.toString().toDoubleOrNull() != null){
            salesAdd.discountPrice = coupon_amount.text.toString().toDouble()
            // Subtracts the coupon from the goods total of the "sku" event, once however often the
            // save is tried. For example, a total of 100 and a coupon of 15 sends 85.
            salesAdd.totalPrice = skuTotalPrice - salesAdd.discountPrice
        }
        // Both dates go out as the label text, already in yyyy-MM-dd form.
        salesAdd.orderTime = order_date.text.toString()
        salesAdd.deliveryDate = order_receive_date.text.toString()
        // An empty remark is sent as an empty string.
        salesAdd.remark = if (StringUtils.isEmpty(remark.text.toString())){
            ""
        }else{
            remark.text.toString()
        }
        salesAdd.payTypeDesc = pay_type.text.toString()
        // The progress indicator is closed in both callbacks, so it ends on failure as well as on
        // reply.
        proShow()
        Logger.d("保存草稿：  "+ Gson().toJson(salesAdd))
        ApiStore.create().groupSalesAdd(salesAdd).enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                proDismiss()
                Logger.d("fail :"+t.message)
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                proDismiss()
                // A null body, which Retrofit gives for an unsuccessful HTTP code, only closes the
                // indicator with no message. Statuses other than 200 and 201 are ignored in the
                // same way.
                val data = response.body()?.string()
                Logger.d("success:$data")
                if (data != null) {
                    try {
                        val status = JSONObject(data).getInt("status")
                        when (status) {
                            200 -> {
                                ToastUtils.showShort("添加成功")
                                // A successful draft, like a successful submit, posts the
                                // "refPurOrder" tag that the sales lists listen on.
                                org.simple.eventbus.EventBus.getDefault().post("","refPurOrder")
                                // The screen closes only on status 200. After a 201, the form
                                // stays open with its values for another try.
                                finish()
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(data, ErrorInfo::class.java)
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
     * Saves and submits in one request to groupSalesSubmit. The fields are copied the same way as
     * in salesAdd().
     */
    private fun saleAddSubmit(){
        // The bean is filled exactly as in salesAdd(), so a change to one copy must be made in the
        // other.
        salesAdd.crmName = crmName
        salesAdd.crmId = crmId
        salesAdd.crmCode = crmCode
        salesAdd.crmChargeMoney = crmChargeMoney
        salesAdd.crmHeadPic = crmHeadPic
        salesAdd.addressId = addressId
        salesAdd.province = province
        salesAdd.city = city
        salesAdd.county = county
        salesAdd.address = address
        salesAdd.userDef01 = userDef01
        salesAdd.userDef02 = userDef02
        salesAdd.employeeId = employeeId
        salesAdd.employeeName = employeeName
        if (!StringUtils.isEmpty(order_no.text.toString())){
            salesAdd.orderNo = order_no.text.toString()
        }
        if (pay_amount.text.toString().toDoubleOrNull() != null){
            salesAdd.receivedAmount = pay_amount.text.toString().toDouble()
        }
        if (coupon_amount.text.toString().toDoubleOrNull() != null){
            salesAdd.discountPrice = coupon_amount.text.toString().toDouble()
            // Same as in salesAdd(): a total of 100 with a coupon of 15 sends 85, however often the
            // submit is tried.
            salesAdd.totalPrice = skuTotalPrice - salesAdd.discountPrice
        }
        salesAdd.orderTime = order_date.text.toString()
        salesAdd.deliveryDate = order_receive_date.text.toString()
        salesAdd.remark = if (StringUtils.isEmpty(remark.text.toString())){
            ""
        }else{
            remark.text.toString()
        }
        salesAdd.payTypeDesc = pay_type.text.toString()
        proShow()
        Logger.d("保存并提交：  "+ Gson().toJson(salesAdd))
        // Only the endpoint and the log label differ from salesAdd().
        ApiStore.create().groupSalesSubmit(salesAdd).enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                proDismiss()
                Logger.d("fail :"+t.message)
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                proDismiss()
                val data = response.body()?.string()
                Logger.d("success:$data")
                if (data != null) {
                    try {
                        val status = JSONObject(data).getInt("status")
                        when (status) {
                            200 -> {
                                // Here the refresh post comes before the toast, which is the
                                // reverse of salesAdd(). Both happen before finish().
                                org.simple.eventbus.EventBus.getDefault().post("","refPurOrder")
                                ToastUtils.showShort("添加成功")
                                finish()
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(data, ErrorInfo::class.java)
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
     * Runs once from onCreate with no retry. A failure or a status other than 200 leaves payType
     * unchanged, so the sheet can only list its existing rows.
     */
    private fun payType(){
        ApiStore.create().payType().enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Logger.d("支付类型-fail :"+t.message)
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                val data = response.body()?.string()
                Logger.d("支付类型-success:$data")
                if (data != null) {
                    try {
                        val status = JSONObject(data).getInt("status")
                        when (status) {
                            200 -> {
                                // The whole bean is replaced, so rows reflect only the latest
                                // successful reply.
                                payType = Gson().fromJson(data, PayTypeBean::class.java)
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
