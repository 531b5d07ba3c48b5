/*
 * Shows one sales order, loaded from the server by the id extra of the launching intent, and lets
 * the user act on it. onCreate enqueues the detail request, wires the buttons to onClick and
 * builds four tabs. The detail response fills the lateinit bean, and the order status in it
 * decides which action buttons appear. Submit, void and delete ask for confirmation, then call the
 * server with the same id. Submit and void reload the detail on success, while delete posts an
 * event and finishes. All four tabs share one recycler_view and one no_data view, so each tab
 * request swaps in its own adapter, and the goods tab reloads the detail to restore its list.
 */
package ink.aizs.apps.zsy.group.home.sales

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.sales.LogBean
import ink.aizs.apps.zsy.group.bean.home.sales.PayHisBean
import ink.aizs.apps.zsy.group.bean.home.sales.SalesDetailBean
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.common.PosterDialog

import kotlinx.android.synthetic.main.zsy_sales_order_detail_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus

import retrofit2.Callback

/**
 * A single onClick below serves the eight views registered in initListener and branches on view
 * id. Tab clicks use their own anonymous listeners from initTab instead.
 */
class SalesOrderDetailAct : BaseActivity(), View.OnClickListener{

    /**
     * Assigned only when the detail request answers with status 200. Reading it earlier throws
     * UninitializedPropertyAccessException, so tabs 1 to 3 check it first and the pay button
     * stays hidden until that response has arrived.
     */
    private lateinit var bean: SalesDetailBean

    /**
     * Created once and attached again on every successful detail load. The log and payment tabs
     * install their own adapters in the shared recycler_view, so the goods tab must put this one
     * back.
     */
    private val salesOrderDetailGoodsAdapter = SalesOrderDetailGoodsAdapter()

    /**
     * The detail request is only enqueued here, so its response arrives after the listeners and
     * tabs below are set up. The layout must be inflated before any synthetic view reference is
     * touched.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zsy_sales_order_detail_act)
        setKtToolbar("销售详情")
        apiRequest()
        initListener()
        initTab()
    }

    /**
     * Each of these views routes to this activity's onClick, which tells them apart by their id.
     */
    private fun initListener() {
        zsy_detail_all.setOnClickListener(this)
        zsy_detail_all_gone.setOnClickListener(this)
        sales_submit.setOnClickListener(this)
        sales_edit.setOnClickListener(this)
        sales_create_pay.setOnClickListener(this)
        sales_new_bill.setOnClickListener(this)
        sales_create_cancel.setOnClickListener(this)
        sales_delete.setOnClickListener(this)

    }

    /**
     * Adds four tabs tagged 0 to 3 and hangs a click listener on each tab's inner view. Every tap
     * then starts a fresh request for that tab's data, including a repeat tap on the tab that is
     * already selected.
     */
    private fun initTab() {

        tab_layout.addTab(tab_layout.newTab().setText("商品").setTag(0))
        tab_layout.addTab(tab_layout.newTab().setText("收货历史").setTag(1))
        tab_layout.addTab(tab_layout.newTab().setText("日志").setTag(2))
        tab_layout.addTab(tab_layout.newTab().setText("收款记录").setTag(3))

        // The loop bound is read after the four tabs are added, so the loop runs for indices 0 to
        // 3. A null tab ends the loop early rather than skipping one index.
        for (i in 0 until tab_layout.tabCount) {
            val tab = tab_layout.getTabAt(i) ?: break
            val c: Class<*> = tab.javaClass
            try {
                // The tab view is reached through reflection on a declared field named view. If
                // the tab class has no such field, getDeclaredField throws and the catch below
                // leaves that tab without a handler.
                val field = c.getDeclaredField("view")
                field.isAccessible = true
                val view: View = field.get(tab) as View
                // The index is stored on the view itself so the handler can tell which tab was
                // tapped. It matches the tag given to the tab above.
                view.tag = i
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Tabs 1 to 3 read bean, so they do nothing until the detail has loaded.
                        if (view.tag as Int != 0 && !this@SalesOrderDetailAct::bean.isInitialized) return
                        when (view.tag as Int) {
                            //商品
                            0 -> {
                                // Running the detail request again rebuilds the goods list, resets
                                // its layout manager and adapter, and redraws the status buttons
                                // from fresh data.
                                apiRequest()
                            }

                            //收货历史
                            1 -> {
                                // The receipt, log and payment lookups all key on the order number
                                // from the loaded detail, not on the id extra.
                                purReceipt(bean.rows.orderNo)
                            }
                            //日志
                            2 -> {
                                purLog(bean.rows.orderNo)
                            }
                            //收款记录
                            3 -> {
                                purPayment(bean.rows.orderNo)
                            }

                        }

                    }
                })
            } catch (e: Exception) {
                // Only the failing tab loses its handler, and the loop goes on with the next
                // index.
                e.printStackTrace()
            }
        }

    }

    /**
     * Submit, void and delete first ask for confirmation. Their network call runs only from the
     * positive button; the negative button just closes the dialog. The two detail toggles and the
     * pay and bill screens act at once.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.sales_create_cancel -> {
                AlertDialog.Builder(getActivity())
                        .setMessage("确定作废？")
                        .setNegativeButton("取消",
                                { dialog: DialogInterface, _: Int ->
                                    dialog.dismiss()
                                }).setPositiveButton("确定",
                                        { dialog: DialogInterface, _: Int ->
                                            purInvalid()
                                            // The dialog is dismissed right after the request is
                                            // enqueued, not after it answers, so the result shows
                                            // up later as a toast and a reload.
                                            dialog.dismiss()
                                        }).create().show()
            }
            R.id.sales_create_pay -> {
                val intent = Intent(getActivity(), SalesNewPayAct::class.java)
                // The pay and bill screens get the server id from the loaded bean, turned into a
                // String, under the same id key this activity reads from its own intent.
                intent.putExtra("id",bean.rows.id.toString())
                startActivity(intent)
            }
            R.id.sales_new_bill -> {
                val intent = Intent(getActivity(), SalesOpenBillAct::class.java)
                intent.putExtra("id",bean.rows.id.toString())
                startActivity(intent)
            }
            R.id.sales_submit -> {
                AlertDialog.Builder(getActivity())
                        .setMessage("确定提交？")
                        .setNegativeButton("取消",
                                { dialog: DialogInterface, _: Int ->
                                    dialog.dismiss()
                                }).setPositiveButton("确定",
                                        { dialog: DialogInterface, _: Int ->
                                            purSubmit()
                                            dialog.dismiss()
                                        }).create().show()
            }
            R.id.sales_delete -> {
                AlertDialog.Builder(getActivity())
                        .setMessage("确定删除？")
                        .setNegativeButton("取消",
                                { dialog: DialogInterface, _: Int ->
                                    dialog.dismiss()
                                }).setPositiveButton("确定",
                                        { dialog: DialogInterface, _: Int ->
                                            purDelete()
                                            dialog.dismiss()
                                        }).create().show()
            }


            // Expanding shows ll_all and swaps the two toggle views, so after either click exactly
            // one of zsy_detail_all and zsy_detail_all_gone is visible.
            R.id.zsy_detail_all -> {
                ll_all.visibility = View.VISIBLE
                zsy_detail_all_gone.visibility = View.VISIBLE
                zsy_detail_all.visibility = View.GONE
            }
            R.id.zsy_detail_all_gone -> {
                ll_all.visibility = View.GONE
                zsy_detail_all.visibility = View.VISIBLE
                zsy_detail_all_gone.visibility = View.GONE
            }

        }

    }

    /**
     * Fetches the order by the id extra, which must be present because the cast fails on null. A
     * progress indicator shows until either callback runs. On status 200 the JSON is parsed into
     * bean, and the header, buttons and goods list are all drawn from it. On 201 the server's
     * error message is toasted, and any other status is ignored.
     */
    private fun apiRequest() {
        proShow()
        val api = ApiStore.create()
        val id = intent.getStringExtra("id") as String
        api.groupSalesDetail(id).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: retrofit2.Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                proDismiss()
                // body() is null for unsuccessful HTTP responses, so those skip all handling.
                // string() consumes the body and can be read only once, which is why the text is
                // kept in responseJson and parsed twice below.
                val responseJson = response.body()?.string()
                Logger.d("销售订单："  + responseJson)
                if (responseJson != null) {
                    try {
                        val jsonObject = JSONObject(responseJson)
                        // This is the JSON status field, separate from the HTTP code. A body
                        // without it makes getInt throw, and the catch at the end prints the trace
                        // and drops the response.
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                // This is the only place bean is assigned. Each reload replaces
                                // it, so later button clicks read the latest successful response.
                                bean = Gson().fromJson(responseJson, SalesDetailBean::class.java)
                                Logger.d("支付状态： " + bean.rows.payStatus)

                                // An empty detail list shows the no_data view in place of the
                                // list. The adapter below is still attached and given the empty
                                // list.
                                if (bean.rows.details.size >0 ){
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                }else{
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                }

                                // The status picks the badge and the action buttons to show.
                                // Status 1 shows submit labelled 提交, delete and new bill with the
                                // bottom bar. Status 2 shows the same set with submit labelled 审核.
                                // Statuses 30 and 50 leave only new bill with the bottom bar
                                // hidden, status 23 shows new bill with the bottom bar, and 35 and
                                // 79 hide every action.
                                when (bean.rows.status) {
                                    1 -> {
                                        zsy_sales_status.setImageResource(R.mipmap.zsy_pur_cg)
                                        sales_submit.text = "提交"
                                        sales_submit.visibility = View.VISIBLE
                                        sales_edit.visibility = View.GONE
                                        sales_delete.visibility = View.VISIBLE
                                        sales_create_pay.visibility = View.GONE
                                        sales_new_bill.visibility = View.VISIBLE
                                        sales_create_cancel.visibility = View.GONE
                                        ll_sales_bottom.visibility = View.VISIBLE
                                    }
                                    2 -> {
                                        zsy_sales_status.setImageResource(R.mipmap.zsy_pur_cg)
                                        sales_submit.text = "审核"
                                        sales_submit.visibility = View.VISIBLE
                                        sales_edit.visibility = View.GONE
                                        sales_delete.visibility = View.VISIBLE
                                        sales_create_pay.visibility = View.GONE
                                        sales_new_bill.visibility = View.VISIBLE
                                        sales_create_cancel.visibility = View.GONE
                                        ll_sales_bottom.visibility = View.VISIBLE
                                    }
                                    30 -> {
                                        zsy_sales_status.setImageResource(R.mipmap.zsy_pur_shz)
                                        sales_submit.visibility = View.GONE
                                        sales_edit.visibility = View.GONE
                                        sales_delete.visibility = View.GONE
                                        sales_create_pay.visibility = View.GONE
                                        sales_new_bill.visibility = View.VISIBLE
                                        sales_create_cancel.visibility = View.GONE
                                        ll_sales_bottom.visibility = View.GONE
                                    }
                                    35 -> {
                                        zsy_sales_status.setImageResource(R.mipmap.zsy_pur_dshu)
                                        sales_submit.visibility = View.GONE
                                        sales_edit.visibility = View.GONE
                                        sales_delete.visibility = View.GONE
                                        sales_create_pay.visibility = View.GONE
                                        sales_new_bill.visibility = View.GONE
                                        sales_create_cancel.visibility = View.GONE
                                        ll_sales_bottom.visibility = View.GONE
                                    }
                                    50 -> {
                                        zsy_sales_status.setImageResource(R.mipmap.zsy_pur_ywc)
                                        sales_submit.visibility = View.GONE
                                        sales_edit.visibility = View.GONE
                                        sales_delete.visibility = View.GONE
                                        sales_create_pay.visibility = View.GONE
                                        sales_new_bill.visibility = View.VISIBLE
                                        sales_create_cancel.visibility = View.GONE
                                        ll_sales_bottom.visibility = View.GONE
                                    }
                                    // Status 10 shows pay only while payStatus is not 8. For
                                    // example, payStatus 3 shows pay and the bottom bar, while
                                    // payStatus 8 hides both. New bill stays visible either way.
                                    10 -> {
                                        zsy_sales_status.setImageResource(R.mipmap.zsy_pur_jxz)
                                        sales_submit.visibility = View.GONE
                                        sales_edit.visibility = View.GONE
                                        sales_delete.visibility = View.GONE
                                        sales_new_bill.visibility = View.VISIBLE
                                        sales_create_cancel.visibility = View.GONE
                                        if (bean.rows.payStatus != 8){
                                            sales_create_pay.visibility = View.VISIBLE
                                            ll_sales_bottom.visibility = View.VISIBLE
                                        }else{
                                            sales_create_pay.visibility = View.GONE
                                            ll_sales_bottom.visibility = View.GONE
                                        }

                                    }
                                    23 -> {
                                        zsy_sales_status.setImageResource(R.mipmap.zsy_pur_dshu)
                                        sales_submit.visibility = View.GONE
                                        sales_edit.visibility = View.GONE
                                        sales_delete.visibility = View.GONE
                                        sales_create_pay.visibility = View.GONE
                                        sales_new_bill.visibility = View.VISIBLE
                                        sales_create_cancel.visibility = View.GONE
                                        ll_sales_bottom.visibility = View.VISIBLE
                                    }
                                    999 -> {
                                        zsy_sales_status.setImageResource(R.mipmap.zsy_pur_ysx)
                                        sales_submit.visibility = View.GONE
                                        sales_edit.visibility = View.GONE
                                        sales_delete.visibility = View.GONE
                                        sales_create_pay.visibility = View.GONE
                                        sales_new_bill.visibility = View.VISIBLE
                                        sales_create_cancel.visibility = View.GONE
                                        // sales_delete is set twice in this branch and the later
                                        // VISIBLE wins, so status 999 shows delete next to new
                                        // bill.
                                        sales_delete.visibility = View.VISIBLE
                                        ll_sales_bottom.visibility = View.VISIBLE
                                    }
                                    79 -> {
                                        zsy_sales_status.setImageResource(R.mipmap.zsy_pur_ysx)
                                        sales_submit.visibility = View.GONE
                                        sales_edit.visibility = View.GONE
                                        sales_delete.visibility = View.GONE
                                        sales_create_pay.visibility = View.GONE
                                        sales_new_bill.visibility = View.GONE
                                        sales_create_cancel.visibility = View.GONE
                                        sales_delete.visibility = View.GONE
                                        ll_sales_bottom.visibility = View.GONE
                                    }
                                    else -> {
                                        // For a status not listed above, only the bottom bar is
                                        // hidden. The badge and the other buttons keep whatever
                                        // state the layout or an earlier load left them in.
                                        ll_sales_bottom.visibility = View.GONE
                                    }
                                }
                                // The header lines below mix response fields with orderTime and
                                // deliveryDate read from the launching intent, and a missing extra
                                // is joined as the text null. Totals use two-decimal formatting,
                                // so 12.5 shows as ¥12.50.
                                zsy_sales_gys.text = "客户：" + bean.rows.crmName + "   " + bean.rows.mobile
                                // The address line hides only when all four parts are null.
                                // Otherwise each null part becomes an empty string, so province A,
                                // null city, null county and address B show as AB.
                                if (bean.rows.province == null && bean.rows.city == null && bean.rows.county == null &&bean.rows.address == null){
                                    zsy_sales_ck_mc.visibility = View.GONE
                                }else{
                                    zsy_sales_ck_mc.visibility = View.VISIBLE
                                    zsy_sales_ck_mc.text = bean.rows.province.orEmpty() + bean.rows.city.orEmpty() + bean.rows.county.orEmpty() + bean.rows.address.orEmpty()
                                }
                                //应收数量
                                receiving_count.text = bean.rows.qty.toString()
                                //已收数量
                                received_count.text = bean.rows.shipQty.toString()
                                //总金额
                                sales_total.text = "¥" + "%.2f".format(bean.rows.totalPrice)
                                //待收款
                                wait_amount.text = "¥" + "%.2f".format(bean.rows.receivedAmount)

                                //单据号
                                zsy_detail_sales_no.text = "单号：" + bean.rows.orderNo
                                //单据日期
                                zsy_detail_sales_date.text = "单据日期：" + intent.getStringExtra("orderTime")
                                //配送日期
                                zsy_detail_sales_receive_date.text = "配送日期：" + intent.getStringExtra("deliveryDate")
                                //优惠金额
                                zsy_detail_sales_yhje.text = "优惠金额：¥" + bean.rows.discountPrice
                                //支付方式
                                zsy_detail_sales_paytype.text = "支付方式：" +bean.rows.payTypeDesc

                                // The guide line shows only for a non-empty employee name and is
                                // hidden otherwise, so a reload without a name clears an earlier
                                // one.
                                if (bean.rows.employeeName != null && !StringUtils.isEmpty(bean.rows.employeeName)){
                                    zsy_detail_sales_fj.visibility = View.VISIBLE
                                    zsy_detail_sales_fj.text = "导购："+ bean.rows.employeeName
                                }else{
                                    zsy_detail_sales_fj.visibility = View.GONE
                                }

                                // createTime is treated as epoch milliseconds and shown to the
                                // minute.
                                zsy_sales_new_rq.text = "创建日期：" + TimeUtils.millis2String(bean.rows.createTime,"yyyy-MM-dd HH:mm")
                                // A null or empty remark hides the remark row.
                                if (bean.rows.remark != null && bean.rows.remark != ""){
                                    zsy_detail_sales_remark.text = "备注："+bean.rows.remark
                                }else{
                                    zsy_detail_sales_remark.visibility = View.GONE
                                }

                                // Vertical scrolling is turned off for the goods list, so the list
                                // never scrolls by itself. A new manager is built on each load and
                                // replaces the scrollable one that the log and payment tabs set.
                                val layoutManager: LinearLayoutManager = object : LinearLayoutManager(getActivity()) {
                                    override fun canScrollVertically(): Boolean {
                                        //禁止滑动
                                        return false
                                    }
                                }
                                // The shared recycler_view gets the goods adapter back here, since
                                // the log and payment tabs may have replaced it.
                                recycler_view.layoutManager = layoutManager
                                recycler_view.adapter = salesOrderDetailGoodsAdapter
                                salesOrderDetailGoodsAdapter.setNewData(bean.rows.details)
                            }
                            201 -> {
                                // Status 201 carries an error body, and its errorMessage is shown
                                // as a short toast. bean keeps its earlier value, or stays unset
                                // on the first load.
                                val error = Gson().fromJson(responseJson, ErrorInfo::class.java)
                                ToastUtils.showShort(error.errorMessage)
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // A transport failure only closes the progress indicator and logs, so the screen keeps
            // what it showed before.
            override fun onFailure(call: retrofit2.Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }
        })
    }

    /**
     * Reuses the delete menu resource and renames its first item to a share action with a new
     * icon. The item keeps the delete id, which onOptionsItemSelected checks for.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_delete, menu)
        menu.getItem(0).title = "分享"
        menu.getItem(0).icon = getActivity().getDrawable(R.mipmap.zsy_pur_share)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Tapping the share item asks for the storage permission group. Once it is granted, the whole
     * window is drawn into a bitmap, saved to the shared image store and shown in a poster dialog
     * by its content URI. A denial only logs the refused permissions. Every item, shared or not,
     * is then passed on to the base class.
     */
    @SuppressLint("CheckResult")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.delete) {
            AndPermission.with(getActivity())
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted { permissions: List<String?>? ->
                        val path: String? = MediaStore.Images.Media.insertImage(contentResolver, captureView(activity.window.decorView), "截屏", "销售订单详情截屏")
                        // insertImage returns null when the image could not be stored, and in that
                        // case no dialog is shown.
                        if (path == null) {
                            Logger.d("insertImage returned null")
                        } else {
                            // The URI string from the media store is parsed and passed back as
                            // text, together with two fixed numbers, to the dialog.
                            PosterDialog.instance(getActivity(), Uri.parse(path).toString(), 277, 497).show(getActivity().supportFragmentManager, "截图分享")
                        }
                    }
                    .onDenied { permissions: List<String> -> Logger.d("onDenied-TAG", Gson().toJson(permissions)) }
                    .start()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of the view's current size. The view must already
     * be laid out, because a zero width or height makes createBitmap throw. The canvas is filled
     * white first, so transparent areas come out white in the saved image.
     */
    private fun captureView(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return bitmap
    }
    /**
     * Posts submit for the id extra without a progress indicator. On status 200 it shows a toast
     * and reloads the detail, so the badge and buttons follow the new status. Other statuses, a
     * null body and failures only log or print.
     */
    private fun purSubmit(){
        val api = ApiStore.create()
        val id = intent.getStringExtra("id") as String
        api.groupSalesSubmit(id).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: retrofit2.Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                val responseJson = response.body()?.string()
                Logger.d("审核-success:" + responseJson)
                if (responseJson != null) {
                    try {
                        val jsonObject = JSONObject(responseJson)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("审核成功")
                                apiRequest()
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: retrofit2.Call<ResponseBody>, t: Throwable) {
                Logger.d("审核-fail :" + t.message)
            }
        })
    }
    /**
     * Deletes the order by the id extra. On status 200 it posts an empty string tagged refPurOrder
     * on the default EventBus, so subscribers to that tag can refresh, and then closes this
     * screen.
     */
    private fun purDelete(){
        val api = ApiStore.create()
        val id = intent.getStringExtra("id") as String
        api.groupSalesDelete(id).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: retrofit2.Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                val responseJson = response.body()?.string()
                Logger.d("删除-success:" + responseJson)
                if (responseJson != null) {
                    try {
                        val jsonObject = JSONObject(responseJson)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("删除成功")
                                EventBus.getDefault().post("","refPurOrder")
                                finish()
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: retrofit2.Call<ResponseBody>, t: Throwable) {
                Logger.d("删除-fail :" + t.message)
            }
        })
    }
    /**
     * Voids the order by the id extra. On status 200 it reloads the detail, which redraws the
     * badge and buttons for the new status. All other outcomes only log.
     */
    private fun purInvalid(){
        val api = ApiStore.create()
        val id = intent.getStringExtra("id") as String
        api.groupSalesDisabled(id).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: retrofit2.Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                val responseJson = response.body()?.string()
                Logger.d("创建应付-success:" + responseJson)
                if (responseJson != null) {
                    try {
                        val jsonObject = JSONObject(responseJson)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("作废成功")
                                apiRequest()
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: retrofit2.Call<ResponseBody>, t: Throwable) {
                Logger.d("创建应付-fail :" + t.message)
            }
        })
    }
    /**
     * Requests the receipt history by order number without parsing the body. Status 200 and status
     * 201 both hide the list and show no_data, and other statuses change nothing.
     */
    private fun purReceipt(orderNo :String){
        val api = ApiStore.create()
        api.groupOrderReturn(orderNo).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: retrofit2.Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                val responseJson = response.body()?.string()
                Logger.d("收获历史-success:" + responseJson)
                if (responseJson != null) {
                    try {
                        val jsonObject = JSONObject(responseJson)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                Logger.d("收货历史")
                                recycler_view.visibility = View.GONE
                                no_data.visibility = View.VISIBLE
                            }
                            201 ->{
                                recycler_view.visibility = View.GONE
                                no_data.visibility = View.VISIBLE
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: retrofit2.Call<ResponseBody>, t: Throwable) {
                Logger.d("收获历史-fail :" + t.message)
            }
        })
    }
    /**
     * Loads the operation log by order number. On status 200 it parses LogBean, and for a
     * non-empty list it installs a fresh log adapter with a scrollable layout manager in the
     * shared recycler_view. An empty list or status 201 shows no_data instead and leaves the
     * earlier adapter attached but hidden.
     */
    private fun purLog(orderNo :String){
        val api = ApiStore.create()
        api.groupOrderLog(orderNo).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: retrofit2.Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                val responseJson = response.body()?.string()
                Logger.d("操作日志-success:" + responseJson)
                if (responseJson != null) {
                    try {
                        val jsonObject = JSONObject(responseJson)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                // This local bean shadows the activity's field, so loading the log
                                // never changes the order detail.
                                val bean = Gson().fromJson(responseJson, LogBean::class.java)
                                Logger.d("操作日志")

                                if (bean.rows.size > 0) {
                                    val adapter = SalesOrderDetailLogAdapter()
                                    recycler_view.layoutManager = LinearLayoutManager(getActivity())
                                    recycler_view.adapter = adapter
                                    adapter.setNewData(bean.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                } else {
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                }
                            }
                            201 -> {
                                recycler_view.visibility = View.GONE
                                no_data.visibility = View.VISIBLE
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: retrofit2.Call<ResponseBody>, t: Throwable) {
                Logger.d("操作日志-fail :" + t.message)
            }
        })
    }
    /**
     * Follows the same flow as purLog, but for payment records. The order number arrives as
     * referNo, a non-empty PayHisBean list gets a new payment adapter, and an empty list or status
     * 201 shows no_data. Tab 0 later restores the goods adapter and its non-scrolling manager.
     */
    private fun purPayment(referNo :String){
        val api = ApiStore.create()
        api.groupOrderFin(referNo).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: retrofit2.Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                val responseJson = response.body()?.string()
                Logger.d("付款记录-success:" + responseJson)
                if (responseJson != null) {
                    try {
                        val jsonObject = JSONObject(responseJson)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                val bean = Gson().fromJson(responseJson, PayHisBean::class.java)
                                Logger.d("付款记录")
                                if (bean.rows.size > 0) {
                                    val adapter = SalesOrderDetailPayAdapter()
                                    recycler_view.layoutManager = LinearLayoutManager(getActivity())
                                    recycler_view.adapter = adapter
                                    adapter.setNewData(bean.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                } else {
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                }
                            }
                            201 -> {
                                recycler_view.visibility = View.GONE
                                no_data.visibility = View.VISIBLE
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: retrofit2.Call<ResponseBody>, t: Throwable) {
                Logger.d("付款记录-fail :" + t.message)
            }
        })
    }

    companion object{
        const val TAG="ZsyPurOrderDetailAct::java.class"
    }
}
