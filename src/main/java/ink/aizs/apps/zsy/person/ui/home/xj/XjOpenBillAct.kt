/*
 * Runs the screen that completes a sales bill: it collects the customer type, member phone, region
 * and detail address, shopping guide, payment mode and payment methods, then submits the bill and
 * prints a receipt through the eptapi DeviceService printer. The cart arrives as a sticky EventBus
 * event tagged xjkd and replaces xjSubmitSave, and the pickers and lookups write their fields into
 * whichever instance is current. onCreate starts the pay-type and guide requests, while member
 * lookups run on phone edits and whenever the keyboard hides. Confirm checks the shown fields and
 * hasCrm before submitAndSave, and a status 200 submit response goes to addText, which queues a
 * print step and closes the screen when printing ends, crashes or fails to start. The device
 * service is logged into in onResume and out in onStop.
 */
package ink.aizs.apps.zsy.person.ui.home.xj

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.landicorp.android.eptapi.DeviceService
import com.landicorp.android.eptapi.device.Printer
import com.landicorp.android.eptapi.exception.ReloginException
import com.landicorp.android.eptapi.exception.RequestException
import com.landicorp.android.eptapi.exception.ServiceOccupiedException
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.style.cityjd.JDCityConfig
import com.lljjcoder.style.cityjd.JDCityPicker
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.PayTypeBean
import ink.aizs.apps.zsy.group.bean.home.sales.CrmBean
import ink.aizs.apps.zsy.group.bean.home.sales.DgBean
import ink.aizs.apps.zsy.group.bean.home.spec.AddressBean
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.base.LabelAdpt
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.xj.bean.XjAddSubmitBean
import ink.aizs.apps.zsy.person.ui.home.xj.bean.XjPrintBean
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener
import ink.aizs.apps.zsy.person.widget.FixedHeightBottomSheetDialog

import kotlinx.android.synthetic.main.xj_open_bill_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One onClick serves as the listener for confirm and the five picker fields registered at the end
 * of onCreate, and it branches on the view id.
 */
class XjOpenBillAct : BaseActivity(), View.OnClickListener {

    /**
     * Becomes true only when DeviceService.login returns normally, and unbindDeviceService resets
     * it.
     */
    private var isDeviceServiceLogin = false

    // 打印任务
    private lateinit var progress : Printer.Progress

    /**
     * Assigned only by a status 200 response in xjDqmdDg, and the dqdg sheet reads it; that sheet
     * does not open until it is set.
     */
    private lateinit var xjDgBean: DgBean
    /**
     * Collects the pay-type rows from a status 200 payType response and backs the field adapter;
     * it holds the same row objects as payTypeBean.rows, so isSelect flags toggled in the zflx
     * sheet show here too.
     */
    private var mutableList: MutableList<PayTypeBean.RowsBean> = ArrayList()
    /**
     * Shows every pay type in zflx_rv at first; confirming the zflx sheet swaps zflx_rv to a new
     * edit-mode adapter that holds only the selected types.
     */
    val adapter = XjPayTypeAdpt()
    /**
     * The bill being built; anything written into it before the xjkd cart arrives is lost with the
     * old instance, except the customer type that s copies across.
     */
    var xjSubmitSave = XjAddSubmitBean()
    /**
     * Its rows stay null until a status 200 pay-type response arrives, and the zflx branch checks
     * for that; the isSelect flags are changed in place, so selections persist between openings of
     * the sheet.
     */
    private var payTypeBean = PayTypeBean()
    /**
     * With a single entry, the gklx sheet can only pick index 0, so rl_vip is never hidden by it.
     */
    private val khlxList = mutableListOf("会员")
    /**
     * The chosen entry is only shown in fkfs and checked for emptiness on confirm; nothing copies
     * it into xjSubmitSave.
     */
    private val payList = mutableListOf("全额付款", "部分付款")
    /**
     * Holds one BillsBean per pay type selected at the last zflx confirm, in payTypeBean.rows
     * order, which is also the row order of zflx_rv that submitAndSave reads amounts from.
     */
    private val billList: MutableList<XjAddSubmitBean.BillsBean> = ArrayList()
    /**
     * Starts true, so confirm is allowed before any lookup answers; only a status 200 lookup
     * response or an emptied phone field changes it.
     */
    private var hasCrm = true
    /**
     * Print steps queued by addText for the next Progress; onFinish and onCrash clear it, so the
     * next print does not repeat the previous receipt.
     */
    private var stepList: MutableList<Printer.Step> = ArrayList()

    /**
     * Wires the views and starts the pay-type and guide requests; the cart itself comes later,
     * through the sticky registration in onStart.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xj_open_bill_act)
        setKtToolbar("确定开单")

        SoftKeyBoardListener.setListener(getActivity(),
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {

                }

                // Moving focus to rl_root takes it off the phone field, and then the lookup reruns
                // for the phone as it was finally typed, on top of the lookups each edit has
                // already sent.
                override fun keyBoardHide(height: Int) {
                    // 失去焦点
                    rl_root.isFocusable = true
                    rl_root.isFocusableInTouchMode = true
                    rl_root.requestFocus()

                    // 根据手机号 查询会员
                    crmQuery()
                }
            })

        zflx_rv.layoutManager = LinearLayoutManager(getActivity())
        zflx_rv.adapter = adapter

        adapter.setOnItemClickListener { adapter, view, position ->

        }

        // 支付方式
        payType()

        // 导购列表
        xjDqmdDg()

        // 会员手机
        code_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Each edit sends its own lookup; only a response for the text still in the field sets
            // hasCrm and the crm fields.
            override fun afterTextChanged(s: Editable?) {
                // 根据手机号 查询会员
                crmQuery()
            }

        })


        // payType on the submit bean holds the customer type text, not a payment method; the
        // payment methods go into the bills.
        xjSubmitSave.payType = khlxList[0]
        gklx.text = khlxList[0]

        // Payment mode defaults to full payment, so the fkfs check on confirm passes even if its
        // sheet is never opened.
        fkfs.text = payList[0]

        confirm.setOnClickListener(this)
        gklx.setOnClickListener(this)
        address.setOnClickListener(this)
        dqdg.setOnClickListener(this)
        fkfs.setOnClickListener(this)
        zflx.setOnClickListener(this)
    }


    /**
     * With a sticky registration, an XjAddSubmitBean posted before this screen started is still
     * delivered to s, which then removes it.
     */
    override fun onStart() {
        EventBus.getDefault().registerSticky(this)
        super.onStart()
    }

    /**
     * Logs out on every stop, and onResume logs in again when the screen comes back.
     */
    override fun onStop() {
        // 关闭设备服务
        unbindDeviceService()
        // Pairs with registerSticky in onStart, so a closed bill does not take the next cart.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Receives the cart posted with tag xjkd; its qty and totalPrice fill the two summary views.
     */
    @Subscriber(tag = "xjkd")
    fun s(salesAddBean: XjAddSubmitBean) {
        // The whole submit object is replaced by the delivered one; only the customer type set in
        // onCreate is carried over.
        salesAddBean.payType = xjSubmitSave.payType
        xjSubmitSave = salesAddBean
        Logger.d("添加的数据：" + Gson().toJson(xjSubmitSave))
        open_qty.text = salesAddBean.qty.toString()
        open_amount.text = salesAddBean.totalPrice.toString()

        // Removing the sticky event after use stops a later registration from receiving the same
        // cart again.
        EventBus.getDefault().removeStickyEvent(XjAddSubmitBean::class.java);
    }

    /**
     * Each picker branch builds a new sheet and adapter on every tap, so the only thing that
     * carries over from an earlier opening is the isSelect flags stored in payTypeBean.rows.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.confirm -> {
                // The checks read the text shown on screen, not xjSubmitSave, and stop at the
                // first empty field with its toast; the payment methods and their amounts are not
                // checked.
                if (StringUtils.isEmpty(gklx.text.toString())) {
                    ToastUtils.showShort("请选择顾客类型")
                    return
                }
                if (StringUtils.isEmpty(fkfs.text.toString())) {
                    ToastUtils.showShort("请选择付款方式")
                    return
                }
                if (StringUtils.isEmpty(dqdg.text.toString())) {
                    ToastUtils.showShort("请选择导购")
                    return
                }
                if (StringUtils.isEmpty(address.text.toString())) {
                    ToastUtils.showShort("请选择地址")
                    return
                }
                if (StringUtils.isEmpty(address_info.text.toString())) {
                    ToastUtils.showShort("请输入详细地址")
                    return
                }


                // hasCrm is false only when the latest lookup for the current phone returned
                // status 200 with no rows; a failed or non-200 lookup keeps the previous value.
                if (hasCrm) {
                    submitAndSave()
                } else {
                    ToastUtils.showShort("会员不存在")
                }

            }
            // This sheet stays open after a pick; choosing 会员 shows rl_vip, and any other type
            // would hide it.
            R.id.gklx -> {
                val bottomSheetDialog = BottomSheetDialog(getActivity())
                val sheetView = layoutInflater.inflate(R.layout.recycler_view, null)

                bottomSheetDialog.setContentView(sheetView)

                val rvSheet: RecyclerView =
                    sheetView.findViewById<RecyclerView>(R.id.rv)
                rvSheet.layoutManager = LinearLayoutManager(getActivity())

                val adpt = LabelAdpt()
                rvSheet.adapter = adpt

                adpt.setNewData(khlxList)

                bottomSheetDialog.show()

                adpt.setOnItemClickListener { adapter, view, position ->
                    adpt.setIndex(position)
                    gklx.text = khlxList[position]


                    if (khlxList[position] == "会员") {
                        rl_vip.visibility = View.VISIBLE
                    } else {
                        rl_vip.visibility = View.GONE
                    }

                    adpt.notifyDataSetChanged()
                }
            }
            // Only the province, city and district are picked here, and the street part comes from
            // address_info at submit time.
            R.id.address -> {
                // 收起软键盘
                if (KeyboardUtils.isSoftInputVisible(getActivity()))
                    KeyboardUtils.hideSoftInput(getActivity())

                val cityPicker = JDCityPicker()

                val cityConfig = JDCityConfig.Builder().build()

                // 只显示省市县，不显示街道
                cityConfig.setShowType(JDCityConfig.ShowType.PRO_CITY_DIS)

                cityPicker.init(getActivity())
                cityPicker.setConfig(cityConfig)
                cityPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
                    override fun onSelected(
                        province: ProvinceBean,
                        city: CityBean,
                        district: DistrictBean
                    ) {
                        super.onSelected(province, city, district)

                        val provinceStr = province.name
                        val cityStr = city.name
                        val countyStr = district.name
                        // The three names are stored separately and also joined for display with
                        // no separator, for example 广东省, 广州市 and 天河区 show as 广东省广州市天河区.
                        xjSubmitSave.setProvince(province.name)
                        xjSubmitSave.setCity(city.name)
                        xjSubmitSave.setCounty(district.name)
                        address.text = provinceStr + cityStr + countyStr

                    }
                })

                cityPicker.showCityPicker()
            }
            R.id.dqdg -> { // 导购
                if (!::xjDgBean.isInitialized)
                    return
                val bottomSheetDialog = BottomSheetDialog(getActivity())
                val sheetView = layoutInflater.inflate(R.layout.recycler_view, null)

                bottomSheetDialog.setContentView(sheetView)

                val rvSheet: RecyclerView =
                    sheetView.findViewById<RecyclerView>(R.id.rv)
                rvSheet.layoutManager = LinearLayoutManager(getActivity())

                val adpt = LabelAdpt()
                rvSheet.adapter = adpt

                // Names are copied in row order, so the picked position indexes both names and
                // xjDgBean.rows; only the guide's name goes into the bill.
                val names: MutableList<String> = ArrayList()
                for (i in 0 until xjDgBean.rows.size) {
                    val name = xjDgBean.rows[i].name
                    names.add(name)
                }

                adpt.setNewData(names)

                bottomSheetDialog.show()

                adpt.setOnItemClickListener { adapter, view, position ->
                    adpt.setIndex(position)
                    dqdg.text = names[position]
                    xjSubmitSave.setEmployeeName(xjDgBean.rows[position].name)

                    adpt.notifyDataSetChanged()

                    bottomSheetDialog.dismiss()
                }
            }
            R.id.fkfs -> {// 付款方式
                val bottomSheetDialog = BottomSheetDialog(getActivity())
                val sheetView = layoutInflater.inflate(R.layout.recycler_view, null)

                bottomSheetDialog.setContentView(sheetView)

                val rootView: RecyclerView =
                    sheetView.findViewById<RecyclerView>(R.id.rv)
                rootView.layoutManager = LinearLayoutManager(getActivity())

                val adpt = LabelAdpt()
                rootView.adapter = adpt


                adpt.setNewData(payList)

                bottomSheetDialog.show()

                adpt.setOnItemClickListener { adapter, view, position ->
                    adpt.setIndex(position)
                    fkfs.text = payList[position]

                    adpt.notifyDataSetChanged()

                    bottomSheetDialog.dismiss()
                }
            }
            R.id.zflx -> {
                // 支付方式
                if (payTypeBean.rows == null)
                    return

                // The sheet is fixed at 250dp, converted to pixels for the dialog.
                val dialog = FixedHeightBottomSheetDialog(
                    getActivity(),
                    0,
                    ConvertUtils.dp2px(250f)
                )

                val sheetView = layoutInflater.inflate(R.layout.xj_pay_type_dialog, null)
                dialog.setContentView(sheetView)

                val rootView = sheetView.findViewById<RecyclerView>(R.id.rv)
                rootView.layoutManager = LinearLayoutManager(getActivity())

                // This local adapter shadows the field adapter; with isEdit false, it is only used
                // to toggle selection.
                val adapter = XjPayTypeAdpt()
                rootView.adapter = adapter
                adapter.setNewData(payTypeBean.rows)

                dialog.show()

                adapter.isEdit = false
                adapter.setOnItemClickListener { adapter, view, position ->
                    payTypeBean.rows[position].isSelect = !payTypeBean.rows[position].isSelect

                    adapter.notifyDataSetChanged()
                }

                val btn_add_item = sheetView.findViewById<TextView>(R.id.confirm)
                btn_add_item.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The hint is cleared even when nothing ends up selected.
                        with(zflx) {
                            hint = ""
                        }

                        // billList and the visible list are rebuilt from all the flags on every
                        // confirm, so amounts typed earlier are discarded; for example, two
                        // selected types give two bills with amount 0 and two editable rows.
                        billList.clear()
                        val tempList: MutableList<PayTypeBean.RowsBean> = ArrayList()
                        for (i in 0 until payTypeBean.rows.size) {
                            if (payTypeBean.rows[i].isSelect) {
                                // 这里存放的是选中的支付方式
                                val bill = XjAddSubmitBean.BillsBean()
                                bill.payType = payTypeBean.rows[i].name
                                bill.payTypeId = payTypeBean.rows[i].id
                                bill.amount = "0"

                                billList.add(bill)

                                tempList.add(payTypeBean.rows[i])
                            }
                        }

                        zflx_rv.layoutManager = LinearLayoutManager(getActivity())
                        val adapter = XjPayTypeAdpt()
                        adapter.isEdit = true
                        adapter.setNewData(tempList)
                        zflx_rv.adapter = adapter
                        // When nothing is selected, zflx_rv is hidden and billList is empty, so
                        // the bill is submitted with no bills.
                        if (tempList.size > 0)
                            zflx_rv.visibility = View.VISIBLE
                        else
                            zflx_rv.visibility = View.GONE

                        dialog.dismiss()
                    }

                });

            }
        }
    }

    /**
     * The phone is read once and kept, so the response can be compared with the field when it
     * returns, after possibly many more edits.
     */
    private fun crmQuery() {
        val phone = code_phone.text.toString()
        // No query is sent without a non-empty phone, and the bill then has no member, as before
        // any lookup; otherwise only the first returned row is used.
        if (StringUtils.isEmpty(phone)) {
            hasCrm = true
            xjSubmitSave.setCrmId(0)
            xjSubmitSave.setCrmName(null)
            xjSubmitSave.setCrmCode(null)
            return
        }
        val map = HashMap<String, Any>()
        // At this point the phone is non-empty, so the keyword is always set, together with offset
        // 1.
        map["offset"] = 1
        if (!StringUtils.isEmpty(code_phone.text.toString()))
            map["keyword"] = code_phone.text.toString()

        ApiStore.create().xjCrmQuery(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                val info = response.body()?.string()
                Logger.d("会员查询：$info")
                if (phone != code_phone.text.toString())
                    return

                try {
                    info?.let {
                        val status = JSONObject(it).getInt("status")
                        when (status) {
                            200 -> {
                                val crmBean = Gson().fromJson(it, CrmBean::class.java)
                                if (crmBean.rows.size > 0) {
                                    hasCrm = true

                                    val rowsBean = crmBean.rows[0]

                                    // 这里存放 会员顾客
                                    xjSubmitSave.setCrmId(rowsBean.id)
                                    xjSubmitSave.setCrmName(rowsBean.name)
                                    xjSubmitSave.setCrmCode(rowsBean.code)
                                } else {
                                    hasCrm = false
                                }
                            }
                            // A 201 body is parsed as ErrorInfo and its message is shown; hasCrm
                            // and the member fields keep their previous values.
                            201 -> {
                                val errorInfo = Gson().fromJson(it, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }

    /**
     * Fills the bill's address id, region and street from the first row returned for the given
     * address; if there are no rows, nothing changes, and submitAndSave later overwrites the
     * street with the typed detail.
     */
    private fun crmAddress(address: String) {
        ApiStore.create().xjCrmAddress(address).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                val info = response.body()?.string()
                Logger.d("地址查询：$info")

                try {
                    info?.let {
                        val status = JSONObject(it).getInt("status")
                        when (status) {
                            200 -> {
                                val addressBean = Gson().fromJson(it, AddressBean::class.java)
                                if (addressBean.rows.size > 0) {
                                    val rowsBean = addressBean.rows[0]

                                    xjSubmitSave.setAddressId(rowsBean.id.toString())
                                    xjSubmitSave.setProvince(rowsBean.province)
                                    xjSubmitSave.setCity(rowsBean.city)
                                    xjSubmitSave.setCounty(rowsBean.county)
                                    xjSubmitSave.setAddress(rowsBean.address)
                                }
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(it, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Runs once from onCreate; a status 200 response replaces payTypeBean even when its rows are
     * empty, and in that case the zflx sheet opens with nothing to pick.
     */
    private fun payType() {
        ApiStore.create().payType().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                val info = response.body()?.string()
                Logger.d("支付方式：$info")

                try {
                    info?.let {
                        val status = JSONObject(it).getInt("status")
                        when (status) {
                            200 -> {
                                payTypeBean = Gson().fromJson(it, PayTypeBean::class.java)
                                if (payTypeBean.rows.size > 0) {
                                    mutableList.addAll(payTypeBean.rows)
                                    adapter.setNewData(mutableList)
                                }
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(it, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }


    private fun submitAndSave() {

        // Bills are taken as they stand at submit time, each with the amount typed in its row of
        // zflx_rv (same order as billList; an empty field keeps "0"), and the typed detail
        // address overwrites any address set earlier.
        for (i in billList.indices)
            // Rows are found by position through the layout manager, so a row that is not
            // currently laid out gives null, and its bill keeps the amount it already had.
            zflx_rv.layoutManager?.findViewByPosition(i)?.findViewById<EditText>(R.id.pay_money)?.text?.toString()?.let { if (it.isNotEmpty()) billList[i].amount = it }
        xjSubmitSave.setBills(billList)
        xjSubmitSave.setAddress(address_info.text.toString())

        // The order date is the device's current date in yyyy-MM-dd, set again on every submit.
        xjSubmitSave.setOrderTime(TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd"))
        Logger.d("提交的数据： " + Gson().toJson(xjSubmitSave))
        ApiStore.create().xjSubmitAndSave(xjSubmitSave).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                val info = response.body()?.string()
                Logger.d("提交成功：$info")

                try {
                    info?.let {
                        val status = JSONObject(it).getInt("status")
                        when (status) {
                            200 -> {
                                // The response rows supply the order number and create time
                                // printed on the receipt; everything else on it comes from
                                // xjSubmitSave as it was sent.
                                val xjPrintBean = Gson().fromJson(it, XjPrintBean::class.java)

                                // 打印
                                addText(xjSubmitSave, xjPrintBean.rows)

                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(it, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            else -> {}
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }

    /**
     * Fetches the guide list once from onCreate; both callbacks call stopRefresh on the
     * swipe_refresh view before doing anything else.
     */
    private fun xjDqmdDg() {
        ApiStore.create().xjDqmdDg().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                stopRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                val info = response.body()?.string()
                Logger.d("当前导购：$info")

                try {
                    info?.let {
                        val status = JSONObject(it).getInt("status")
                        when (status) {
                            200 -> {
                                xjDgBean = Gson().fromJson(it, DgBean::class.java)
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(it, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }


    /* -----------------------------------------打印------------------------------------------------------ */
    /**
     * 绑定服务
     */
    private fun bindDeviceService() {
        // The flag is cleared before login and set only if login returns; each of the four caught
        // exceptions leaves it false and is only logged, while any other exception propagates.
        try {
            isDeviceServiceLogin = false
            DeviceService.login(this)
            isDeviceServiceLogin = true
        } catch (ex: RequestException) {
            ex.printStackTrace()
        } catch (ex: ServiceOccupiedException) {
            ex.printStackTrace()
        } catch (ex: ReloginException) {
            ex.printStackTrace()
        } catch (e: UnsupportMultiProcess) {
            e.printStackTrace()
        }
    }

    /**
     * Called from every onStop, even when login did not succeed, and the flag is cleared either
     * way.
     */
    private fun unbindDeviceService() {
        DeviceService.logout()
        isDeviceServiceLogin = false
    }

    /**
     * Appends one receipt step, wraps all queued steps in a new Progress and starts it; it returns
     * true whether or not printing started.
     */
    private fun addText(bean: XjAddSubmitBean, xjResponse: XjPrintBean.RowsBean) : Boolean {
        stepList.add(object : Printer.Step() {
            override fun doPrint(printer: Printer?) {
                printer!!.setAutoTrunc(false)

                // 先设置打印的格式
                val printFormat = Printer.Format()

                // The title is printed before any setFormat call, so it uses whatever format the
                // printer already has.
                printer.printMid(" 收银小票 \n")

                // The same Format object is applied twice: first with its defaults for the body,
                // then changed to 24-dot sizes at 1x scale for the total line.
                printer.setFormat(printFormat)

                printer.printText(Printer.Alignment.LEFT, "基本信息\n")
                // crmName is null when the phone was left empty or the lookup set nothing, and the
                // template then prints the text null.
                printer.printText(Printer.Alignment.LEFT, "客户：${bean.crmName} \n")
                printer.printText(Printer.Alignment.LEFT, "地址：${bean.province}${bean.city}${bean.county}${bean.address} \n")
                printer.printText(Printer.Alignment.LEFT, "单号：${xjResponse.orderNo} \n")
                // createTime is taken as epoch milliseconds and formatted in the device's time
                // zone.
                printer.printText(Printer.Alignment.LEFT, "单据日期：${TimeUtils.millis2String(xjResponse.createTime, "yyyy-MM-dd HH:mm:ss")} \n")
                val payList: MutableList<String> = ArrayList()
                // The bills come from the bean passed in, which submitAndSave filled from
                // billList; their type names are joined with commas, so two bills named A and B
                // print as A,B.
                for (i in 0 until bean.bills.size) {
                    payList.add(bean.bills[i].payType)
                }
                printer.printText(Printer.Alignment.LEFT, "支付方式：${TextUtils.join(",", payList)} \n")
                // The guide is read from the field xjSubmitSave rather than from bean; the only
                // caller passes xjSubmitSave as bean.
                printer.printText(Printer.Alignment.LEFT, "导购：${xjSubmitSave.employeeName} \n")
                printer.printText(Printer.Alignment.LEFT, "创建日期：${bean.orderTime} \n")
                printer.printText("商品 \n")
                printer.printText(Printer.Alignment.LEFT, "单价(元)    数量     金额(元) \n")
                for (i in 0 until bean.details.size) {
                    printer.printText(Printer.Alignment.LEFT, "${bean.details[i].skuName} \n")
                    // The line amount is computed here as salesPrice times qty, so a price of 10
                    // with a quantity of 3 prints 30; the columns are separated by fixed runs of
                    // spaces.
                    printer.printText(Printer.Alignment.LEFT, "${bean.details[i].salesPrice}        ${bean.details[i].qty}        ${bean.details[i].salesPrice * bean.details[i].qty} \n")
                }
                printer.printText(Printer.Alignment.LEFT, "交易金额：\n")

                printFormat.ascScale = Printer.Format.ASC_SC1x1
                printFormat.ascSize = Printer.Format.ASC_DOT24x12
                printFormat.hzScale = Printer.Format.HZ_SC1x1
                printFormat.hzSize = Printer.Format.HZ_DOT24x24
                printer.setFormat(printFormat)

                printer.printText(Printer.Alignment.LEFT, "RMB ${bean.totalPrice} \n")

                // Feeds four lines, then cuts the paper.
                printer.feedLine(4)
                printer.cutPaper()
            }
        })

        // Both outcomes clear stepList and close the screen through runOnUiThread; error 0 is
        // logged as success, and any other code only changes the log line.
        progress  = object : Printer.Progress() {

            override fun onCrash() {
                stepList.clear()
                Logger.d("print crash")
                runOnUiThread { finish() }
            }

            override fun onFinish(error: Int) {
                stepList.clear()
                if (error == 0)
                    Logger.d("print success")
                else
                    Logger.d("print failed")
                runOnUiThread { finish() }
            }

            override fun doPrint(printer: Printer) {

            }

        }

        // Every queued step is added to this Progress in the order it was queued.
        for (step in stepList) {
            progress.addStep(step)
        }

        // A RequestException from start() is only logged and the screen closes at once; otherwise
        // it closes when onFinish or onCrash reports back. The success toast shows either way.
        try {
            progress.start()
        } catch (ex: RequestException) {
            ex.printStackTrace()
            Logger.d("request exception has ocurred")
            finish()
        }

        Logger.d("打印数据 ----- request exception has ocurred")

        ToastUtils.showShort("开单成功")

        return true
    }


    /**
     * Logs in on every resume, pairing with the logout in onStop; a failed login is only logged,
     * and addText still tries to print later.
     */
    override fun onResume() {
        bindDeviceService()
        super.onResume()
    }

    companion object {
        const val TAG = "XjOpenBillAct::java.class"
    }
}
