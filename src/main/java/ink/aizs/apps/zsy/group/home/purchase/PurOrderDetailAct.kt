/*
 * Shows one purchase order, whose id comes from the launching intent's "id" string extra, and lets
 * the user act on it. apiRequest loads the order from ApiStore, stores it in bean and fills the
 * header fields and goods list. It also picks which action buttons to show from the order's
 * status. Button taps reach onClick, which opens a confirmation dialog before purSubmit,
 * purInvalid or purDelete run. On JSON status 200 each of these posts the "refPurOrder" EventBus
 * tag, then reloads the order or closes the screen. The tabs get click listeners through
 * reflection, and the share menu saves a screenshot of the window to MediaStore and shows it in a
 * PosterDialog.
 */
package ink.aizs.apps.zsy.group.home.purchase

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

import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.purchase.PurOrderDetailBean
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.common.PosterDialog

import kotlinx.android.synthetic.main.zsy_purchase_order_detail_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements View.OnClickListener itself, so every button registered in initListener is handled by
 * the single onClick below, which branches on the view id.
 */
class PurOrderDetailAct : BaseActivity(), View.OnClickListener {

    companion object {
        const val TAG = "ZsyPurOrderDetailAct::java.class"
    }

    /**
     * Assigned only in the status-200 branch of apiRequest and replaced on every reload. Reading
     * it before the first successful load throws UninitializedPropertyAccessException, so the pay
     * and new-bill handlers depend on a completed load.
     */
    private lateinit var bean: PurOrderDetailBean

    /**
     * Created once per activity; each successful load attaches this same instance to recycler_view
     * and swaps its data, so rows are never accumulated across reloads.
     */
    private val purDetailGoodsAdapter = PurOrderDetailGoodsAdapter()

    /**
     * setContentView must run before any synthetic view property is touched. apiRequest only
     * enqueues the call, and Retrofit delivers the callback on the main thread later, so the
     * listeners and tabs are set up before the response arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zsy_purchase_order_detail_act)
        setKtToolbar("采购详情")
        apiRequest()
        initListener()
        initTab()
    }

    /**
     * Registers this activity for eight views; each tap lands in onClick, where only the ids
     * listed there trigger an action.
     */
    private fun initListener() {
        zsy_detail_all.setOnClickListener(this)
        zsy_detail_all_gone.setOnClickListener(this)
        purchase_submit.setOnClickListener(this)
        purchase_edit.setOnClickListener(this)
        purchase_create_pay.setOnClickListener(this)
        purchase_new_bill.setOnClickListener(this)
        purchase_create_cancel.setOnClickListener(this)
        purchase_delete.setOnClickListener(this)
    }

    /**
     * Adds four tabs with tags 0 to 3 and attaches click listeners to each tab's internal view,
     * found by reflection, instead of using a tab selection listener.
     */
    private fun initTab() {

        tab_layout.addTab(tab_layout.newTab().setText("商品").setTag(0))
        tab_layout.addTab(tab_layout.newTab().setText("收货历史").setTag(1))
        tab_layout.addTab(tab_layout.newTab().setText("日志").setTag(2))
        tab_layout.addTab(tab_layout.newTab().setText("付款记录").setTag(3))

        // getTabAt returns null only for an index out of range, in which case the loop stops
        // early.
        for (i in 0 until tab_layout.tabCount) {
            val tab = tab_layout.getTabAt(i) ?: break
            val c = tab.javaClass
            try {
                // getDeclaredField searches only the tab's own runtime class. If no field named
                // "view" exists there, the exception is caught below and that tab simply gets no
                // click handler.
                val field = c.getDeclaredField("view")
                field.isAccessible = true
                val view = field.get(tab) as View
                // The listener reads the index back from the view's tag, so tag i must match the
                // order the tabs were added in: 0 goods, 1 receipt history, 2 log, 3 payments.
                view.tag = i//添加标记
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Runs on every click, including on an already selected tab; each branch
                        // sets recycler_view and no_data visibility itself or through the call it
                        // makes.
                        when (view.tag as Int) {
                            0 -> {
                                // Reloads the whole order rather than just the list. That is what
                                // brings the goods list back after tabs 1 to 3 have hidden it,
                                // because apiRequest sets the list visibility from the item count.
                                apiRequest()
                            }
                            1 -> {
                                // Shows the empty state directly, with no request.
                                recycler_view.visibility = View.GONE
                                no_data.visibility = View.VISIBLE
                            }
                            2 -> {
                                purLog()
                            }
                            3 -> {
                                purPayment()
                            }
                        }
                    }
                })
            } catch (e: Exception) {
                // The try sits inside the loop, so a reflection failure on one tab still lets the
                // remaining tabs be wired.
                e.printStackTrace()
            }
        }
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.purchase_submit -> {
                // purSubmit runs only from the positive button. The dialog is dismissed right
                // after the call is enqueued, without waiting for the response.
                AlertDialog.Builder(activity)
                        .setMessage("确定提交？")
                        .setNegativeButton("取消") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .setPositiveButton("确定") { dialog, _ ->
                            purSubmit()
                            dialog.dismiss()
                        }.create().show()
            }

            R.id.purchase_create_pay -> {

                // The id passed on comes from the loaded bean, not from the intent extra.
                val intent = Intent(activity, PurNewPayAct::class.java)

                intent.putExtra("id", bean.rows.id.toString())

                startActivity(intent)
            }

            R.id.purchase_new_bill -> {

                // Same id source as the pay screen: the loaded order's rows.id converted to a
                // string.
                val intent = Intent(activity, PurNewBillAct::class.java)

                intent.putExtra("id", bean.rows.id.toString())

                startActivity(intent)
            }

            R.id.purchase_create_cancel -> {

                // Confirms before voiding; purInvalid reloads this screen on success.
                AlertDialog.Builder(activity)
                        .setMessage("确定作废？")
                        .setNegativeButton("取消") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .setPositiveButton("确定") { dialog, _ ->
                            purInvalid()
                            dialog.dismiss()
                        }.create().show()
            }

            R.id.purchase_delete -> {
                // Confirms before deleting; on success purDelete closes this activity instead of
                // reloading.
                AlertDialog.Builder(activity)
                        .setMessage("确定删除？")
                        .setNegativeButton("取消") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .setPositiveButton("确定") { dialog, _ ->
                            purDelete()
                            dialog.dismiss()
                        }.create().show()
            }

            // Expands the extra details block and swaps the two toggles, so exactly one of
            // zsy_detail_all and zsy_detail_all_gone is visible at a time.
            R.id.zsy_detail_all -> {
                ll_all.visibility = View.VISIBLE
                zsy_detail_all_gone.visibility = View.VISIBLE
                zsy_detail_all.visibility = View.GONE
            }

            // Reverse of the branch above: collapses ll_all and restores the expand toggle.
            R.id.zsy_detail_all_gone -> {
                ll_all.visibility = View.GONE
                zsy_detail_all.visibility = View.VISIBLE
                zsy_detail_all_gone.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the progress indicator, then fetches the order by the intent id. The `as String` cast
     * throws if the extra is absent, so the activity must always be started with an "id" string
     * extra.
     */
    private fun apiRequest() {
        proShow()
        val api = ApiStore.create()
        val call = api.purDetail(intent.getStringExtra("id") as String)
        call.enqueue(object : Callback<ResponseBody> {
            // On a network failure the progress is closed and the error only logged; whatever the
            // screen showed before stays unchanged.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Progress is dismissed before parsing, so it closes whatever the body contains.
                proDismiss()
                // body() is null for non-2xx HTTP responses, which leaves the screen untouched.
                // string() reads the body once, so the text is kept and reused for both the
                // JSONObject and Gson parses.
                val body = response.body()?.string()
                Logger.d("success:$body")
                if (body != null) {
                    try {
                        val json = JSONObject(body)
                        // The application status lives in the JSON "status" field, separate from
                        // the HTTP code. A missing or non-integer field throws JSONException,
                        // which is caught at the end.
                        val code = json.getInt("status")
                        when (code) {
                            200 -> {

                                bean = Gson().fromJson(body, PurOrderDetailBean::class.java)

                                // An empty detailVoList shows the no_data view instead of the
                                // list. For example, 3 items show the list and 0 show the empty
                                // state.
                                if (bean.rows.detailVoList.size > 0) {
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                } else {
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                }

                                // The status picks the status image and which action buttons and
                                // bottom bar are visible. A status not listed here changes none of
                                // them and keeps whatever the previous load set. purchase_submit's
                                // text is changed only in branch 1.
                                when (bean.rows.status) {
                                    0 -> {
                                        zsy_purchase_status.setImageResource(R.mipmap.zsy_pur_cg)
                                        purchase_submit.visibility = View.VISIBLE
                                        purchase_delete.visibility = View.VISIBLE
                                        purchase_create_pay.visibility = View.GONE
                                        purchase_new_bill.visibility = View.GONE
                                        purchase_create_cancel.visibility = View.GONE
                                        ll_purchase_bottom.visibility = View.VISIBLE
                                    }
                                    1 -> {
                                        zsy_purchase_status.setImageResource(R.mipmap.zsy_pur_dsh)
                                        purchase_submit.text = "审核"
                                        purchase_submit.visibility = View.VISIBLE
                                        purchase_delete.visibility = View.VISIBLE
                                        purchase_create_pay.visibility = View.VISIBLE
                                        purchase_new_bill.visibility = View.GONE
                                        purchase_create_cancel.visibility = View.GONE
                                        ll_purchase_bottom.visibility = View.VISIBLE
                                    }
                                    // Statuses 15 and 77 produce the same image and button set.
                                    15 -> {
                                        zsy_purchase_status.setImageResource(R.mipmap.zsy_pur_dshu)
                                        purchase_submit.visibility = View.GONE
                                        purchase_delete.visibility = View.GONE
                                        purchase_create_pay.visibility = View.VISIBLE
                                        purchase_new_bill.visibility = View.VISIBLE
                                        purchase_create_cancel.visibility = View.VISIBLE
                                        ll_purchase_bottom.visibility = View.VISIBLE
                                    }
                                    // The only branch that hides the whole bottom bar, leaving no
                                    // actions available.
                                    19 -> {
                                        zsy_purchase_status.setImageResource(R.mipmap.zsy_pur_ysx)
                                        purchase_submit.visibility = View.GONE
                                        purchase_delete.visibility = View.GONE
                                        purchase_create_pay.visibility = View.GONE
                                        purchase_new_bill.visibility = View.GONE
                                        purchase_create_cancel.visibility = View.GONE
                                        ll_purchase_bottom.visibility = View.GONE
                                    }
                                    77 -> {
                                        zsy_purchase_status.setImageResource(R.mipmap.zsy_pur_dshu)
                                        purchase_submit.visibility = View.GONE
                                        purchase_delete.visibility = View.GONE
                                        purchase_create_pay.visibility = View.VISIBLE
                                        purchase_new_bill.visibility = View.VISIBLE
                                        purchase_create_cancel.visibility = View.VISIBLE
                                        ll_purchase_bottom.visibility = View.VISIBLE
                                    }
                                    // Shares its image with 99, but shows pay and new bill, while
                                    // 99 shows submit, delete and cancel.
                                    88 -> {
                                        zsy_purchase_status.setImageResource(R.mipmap.zsy_pur_ywc)
                                        purchase_submit.visibility = View.GONE
                                        purchase_delete.visibility = View.GONE
                                        purchase_create_pay.visibility = View.VISIBLE
                                        purchase_new_bill.visibility = View.VISIBLE
                                        purchase_create_cancel.visibility = View.GONE
                                        ll_purchase_bottom.visibility = View.VISIBLE
                                    }
                                    99 -> {
                                        zsy_purchase_status.setImageResource(R.mipmap.zsy_pur_ywc)
                                        purchase_submit.visibility = View.VISIBLE
                                        purchase_delete.visibility = View.VISIBLE
                                        purchase_create_pay.visibility = View.GONE
                                        purchase_new_bill.visibility = View.GONE
                                        purchase_create_cancel.visibility = View.VISIBLE
                                        ll_purchase_bottom.visibility = View.VISIBLE
                                    }
                                }

                                zsy_purchase_gys.text = "供应商：${bean.rows.supplierName}"
                                zsy_purchase_ck.text = bean.rows.deliverWarehouseName
                                zsy_purchase_ck_mc.visibility = View.VISIBLE
                                // Name and mobile are joined with four spaces into one line.
                                zsy_purchase_ck_mc.text = bean.rows.deliverName + "    " + bean.rows.deliverMobile

                                receiving_count.text = "${bean.rows.totalQty}"
                                received_count.text = "${bean.rows.receiptQty}"

                                purchase_total.text = "${bean.rows.totalAmount}"

                                wait_amount.text = "${bean.rows.paidAmount}"

                                zsy_detail_purchase_no.text = "单号：${bean.rows.recordNo}"
                                zsy_detail_purchase_date.text = "单据日期：${bean.rows.poDate}"

                                // An etdDate of 0 counts as unset, and the label then keeps its
                                // layout text. Otherwise the epoch milliseconds are formatted as
                                // yyyy-MM-dd.
                                if (bean.rows.etdDate != 0L) {
                                    zsy_detail_purchase_receive_date.text = "到货日期：${TimeUtils.millis2String(bean.rows.etdDate, "yyyy-MM-dd")}"
                                }

                                // An exact 0.0 is shown as "¥0" rather than "¥0.0", while any
                                // other value is printed as the Double's text; for example 12.5
                                // gives "¥12.5".
                                zsy_detail_purchase_yhje.text = "优惠金额：" + if (bean.rows.discountAmount == 0.0) "¥0" else "¥${bean.rows.discountAmount}"

                                // A null payType hides the row. Nothing here makes it visible
                                // again, so it stays hidden on later reloads.
                                if (bean.rows.payType == null) {
                                    zsy_detail_purchase_paytype.visibility = View.GONE
                                } else {
                                    zsy_detail_purchase_paytype.text = "支付方式：${bean.rows.payType}"
                                }

                                // Any non-empty attachs is shown as its string form after the
                                // label.
                                if (bean.rows.attachs.isEmpty()) {
                                    zsy_detail_purchase_fj.visibility = View.GONE
                                } else {
                                    zsy_detail_purchase_fj.text = "附件：${bean.rows.attachs}"
                                }

                                // Both a null and an empty remark hide the remark row.
                                if (bean.rows.remark == null || bean.rows.remark == "") {
                                    zsy_detail_purchase_remark.visibility = View.GONE
                                } else {
                                    zsy_detail_purchase_remark.text = "备注：${bean.rows.remark}"
                                }

                                // Vertical scrolling is turned off for the list itself. A new
                                // manager is built on every successful load and replaces the
                                // previous one.
                                val linearLayoutManager = object : LinearLayoutManager(activity) {
                                    override fun canScrollVertically(): Boolean {
                                        return false
                                    }
                                }
                                recycler_view.layoutManager = linearLayoutManager
                                recycler_view.adapter = purDetailGoodsAdapter
                                // setNewData replaces the adapter's contents with the freshly
                                // loaded items.
                                purDetailGoodsAdapter.setNewData(bean.rows.detailVoList)

                            }

                            // Status 201 is parsed as ErrorInfo and its message toasted. Any other
                            // status leaves the screen unchanged.
                            201 -> {
                                val info = Gson().fromJson(body, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        // JSON or Gson failures are printed, and the views keep whatever state
                        // they had already reached.
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Reuses the menu_delete resource but retitles and re-icons its first item as share. The item
     * keeps the id R.id.delete, which onOptionsItemSelected checks for.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_delete, menu)
        menu.getItem(0).title = "分享"
        menu.getItem(0).icon = activity.getDrawable(R.mipmap.zsy_pur_share)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.delete) {
            // The storage permission group is requested at runtime. The screenshot is taken and
            // saved only in onGranted; a denial just logs the refused permissions as JSON.
            AndPermission.with(activity)
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted { permissions: List<String?>? ->
                        val path: String? = MediaStore.Images.Media.insertImage(this.contentResolver, captureView(activity.window.decorView), "截屏", "销售订单详情截屏")
                        if (path == null) {
                            Logger.d("insertImage returned null")
                        } else {
                            // The saved image's URI string is handed to PosterDialog, shown under
                            // the fragment tag "截图分享".
                            PosterDialog.instance(activity, Uri.parse(path).toString(), 277, 497).show(activity.supportFragmentManager, "截图分享")
                        }
                    }
                    .onDenied { permissions: List<String> -> Logger.d("onDenied-TAG", Gson().toJson(permissions)) }
                    .start()
        }
        // Returns the superclass result whether or not the share item was handled.
        return super.onOptionsItemSelected(item)
    }

    //截取屏幕
    private fun captureView(view: View): Bitmap {
        // The bitmap takes the view's current size. A view not yet laid out has width or height 0,
        // and createBitmap then throws IllegalArgumentException. Here it is called from a menu
        // action, after layout.
        val w = view.width
        val h = view.height
        // ARGB_8888 uses 4 bytes per pixel; for example 1080 × 2340 gives 1080 × 2340 × 4 =
        // 10,108,800 bytes, about 10 MB held until the bitmap is released.
        val bm: Bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bm)
        c.drawColor(Color.WHITE)
        /** 如果不设置canvas画布为白色，则生成透明  */
        view.draw(c)
        return bm
    }

    /**
     * Runs without a progress indicator. A network failure or a non-200 status only logs, with no
     * message to the user.
     */
    private fun purSubmit() {
        val api = ApiStore.create()
        val call = api.purSubmit(intent.getStringExtra("id") as String)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("审核-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()?.string()
                Logger.d("审核-success:$body")
                if (body != null) {
                    try {
                        val json = JSONObject(body)
                        val code = json.getInt("status")
                        if (code == 200) {
                            ToastUtils.showShort("审核成功")
                            // Posts an empty string under the "refPurOrder" tag, so subscribers
                            // registered for that tag can refresh. apiRequest then reloads this
                            // order so the buttons follow its new status.
                            EventBus.getDefault().post("", "refPurOrder")
                            apiRequest()
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Same request and response pattern as purSubmit, but with the purDel endpoint.
     */
    private fun purDelete() {
        val api = ApiStore.create()
        val call = api.purDel(intent.getStringExtra("id") as String)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("删除-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()?.string()
                Logger.d("删除-success:$body")
                if (body != null) {
                    try {
                        val json = JSONObject(body)
                        val code = json.getInt("status")
                        if (code == 200) {
                            ToastUtils.showShort("删除成功")
                            EventBus.getDefault().post("", "refPurOrder")
                            // Closes the activity after notifying subscribers, instead of
                            // reloading the order.
                            finish()
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Same flow as purSubmit with the purInvalid endpoint: on 200 it toasts, posts "refPurOrder"
     * and reloads the order.
     */
    private fun purInvalid() {
        val api = ApiStore.create()
        val call = api.purInvalid(intent.getStringExtra("id") as String)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("创建应付-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()?.string()
                Logger.d("创建应付-success:$body")
                if (body != null) {
                    try {
                        val json = JSONObject(body)
                        val code = json.getInt("status")
                        if (code == 200) {
                            ToastUtils.showShort("作废成功")
                            EventBus.getDefault().post("", "refPurOrder")
                            apiRequest()
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    //采购-收货历史
    private fun purReceipt() {
        // Requests with the purPayment endpoint and the intent id.
        val api = ApiStore.create()
        val call = api.purPayment(intent.getStringExtra("id") as String)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("收获历史-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()?.string()
                Logger.d("收获历史-success:$body")
                if (body != null) {
                    try {
                        val json = JSONObject(body)
                        val code = json.getInt("status")
                        if (code == 200) {
                            Logger.d("收获历史")
                        }

                        // On 201 the goods list is hidden and the empty state shown; a 200
                        // response is only logged.
                        if (code == 201) {
                            recycler_view.visibility = View.GONE
                            no_data.visibility = View.VISIBLE
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    //采购-日志
    private fun purLog() {
        // Fetches through the purLog endpoint. The response content is only logged, and both 200
        // and 201 end in the empty state.
        val api = ApiStore.create()
        val call = api.purLog(intent.getStringExtra("id") as String)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("操作日志-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()?.string()
                Logger.d("操作日志-success:$body")
                if (body != null) {
                    try {
                        val json = JSONObject(body)
                        val code = json.getInt("status")
                        if (code == 200) {
                            Logger.d("操作日志")
                        }

                        // Hides the goods list for either status. It comes back only when tab 0
                        // runs apiRequest again.
                        if (code == 200 || code == 201) {
                            recycler_view.visibility = View.GONE
                            no_data.visibility = View.VISIBLE
                        }

                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    //采购-付款记录
    private fun purPayment() {
        // Same flow as purLog with the purPayment endpoint: the body is logged and statuses 200
        // and 201 both show no_data in place of the list.
        val api = ApiStore.create()
        val call = api.purPayment(intent.getStringExtra("id") as String)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("付款记录-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()?.string()
                Logger.d("付款记录-success:$body")
                if (body != null) {
                    try {
                        val json = JSONObject(body)
                        val code = json.getInt("status")
                        if (code == 200) {
                            Logger.d("付款记录")
                        }

                        if (code == 200 || code == 201) {
                            recycler_view.visibility = View.GONE
                            no_data.visibility = View.VISIBLE
                        }

                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }
}
