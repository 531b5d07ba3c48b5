/*
 * A screen for choosing goods for a transfer, in one of two modes switched by two tabs. In the
 * first mode the user picks rows from a paged, searchable list. In the second the user adds
 * scanned or typed codes one at a time, each with a quantity. The list path runs through initData,
 * which sets the page counter, into apiRequest, whose callback fills mutableList and the adapter
 * together; row clicks then edit isSelect and selectQty on those shared rows. The scan path starts
 * with a code arriving through EventBus under "skuDetail", which skuGet looks up and stores in
 * scanSkuBean before save_next appends it to scanSkuList. The confirm button posts the list for
 * the current mode as a sticky event and opens SpdbSkuListEditAct, and the stored mdvipType value
 * decides which endpoints are called.
 */
package ink.aizs.apps.zsy.person.ui.work.spdb

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.goods.GoodsDetail
import ink.aizs.apps.zsy.person.data.bean.home.mdyh.MdyhSkuBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener
import kotlinx.android.synthetic.main.spdb_sku_act.*
import okhttp3.ResponseBody
import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves as its own pull-to-refresh listener and as the click listener for the back, tab, scan,
 * confirm and save buttons wired at the end of onCreate.
 */
class SpdbSkuAct : BaseActivity(),
    SwipeRefreshLayout.OnRefreshListener
    , View.OnClickListener{
    // True while the scan tab is in use and decides which list spdb_confirm sends; it starts
    // false, so confirm uses the picked rows until scan_sku is tapped.
    private var isScan = false
    // Holds the last successful lookup from skuGet; save_next checks isInitialized before reading
    // it, since no reply may have arrived yet.
    lateinit var scanSkuBean: GoodsDetail
    val adapter = SpdbSkuAdpt()
    // Holds the rows loaded so far. The click handlers index it with adapter positions, so it must
    // hold the same rows in the same order as the adapter's data. A refresh keeps them in step
    // with clear then setNewData, and a load-more with addAll then addData.
    private var mutableList: MutableList<MdyhSkuBean.RowsBean> = ArrayList()
    // Holds the items added by save_next in scan mode, each carrying its entered quantity in
    // selectQty; it is emptied when the pick tab is chosen.
    private val scanSkuList: MutableList<GoodsDetail.RowsBean> = ArrayList()
    // Holds the group ids of the selected rows, rebuilt on each confirm; only its size is used, to
    // decide whether to go on.
    var hasCheckList: MutableList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.spdb_sku_act)

        // Registered so that scanResult can receive codes; onDestroy undoes this.
        EventBus.getDefault().register(this)

        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
            }

            // Moving focus to the root takes it off the text fields once the keyboard closes.
            override fun keyBoardHide(height: Int) {
                rl_root.isFocusable = true
                rl_root.isFocusableInTouchMode = true
                rl_root.requestFocus()
            }
        })

        // On the keyboard's done action, the list reloads from page 1 with the current keyword;
        // returning false lets the editor's default handling of the action still run.
        keyword.setOnEditorActionListener { view, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_DONE) {
                startRefresh(swipe_refresh)
                initData(true)
            }
            false
        }

        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        // Tapping a row toggles it: selecting sets the quantity to 1 and deselecting sets it back
        // to 0, so a newly selected row starts at 1.
        adapter.setOnItemClickListener { adapter, view, pos ->
            val isSelected = mutableList[pos].isSelect
            if (isSelected) {
                Logger.d("add_mutableList===")
                mutableList[pos].isSelect = false
                mutableList[pos].selectQty = 0
            } else if (!isSelected) {
                Logger.d("remove_mutableList===")
                mutableList[pos].isSelect = true
                mutableList[pos].selectQty = 1
            }
            adapter.notifyDataSetChanged()
        }

        // cb and fl_cb toggle the row like a row tap. mdyh_add raises selectQty by one without
        // touching isSelect. mdyh_sub lowers it but stops at 1, so 2 becomes 1 and 1 stays 1.
        adapter.setOnItemChildClickListener { adapter, view, pos ->
            when (view.id) {
                R.id.cb, R.id.fl_cb -> {
                    if (!mutableList[pos].isSelect) {
                        Logger.d("add_mutableList===")
                        mutableList[pos].isSelect = true
                        mutableList[pos].selectQty = 1
                    } else {
                        Logger.d("remove_mutableList===")
                        mutableList[pos].isSelect = false
                        mutableList[pos].selectQty = 0
                    }
                }
                R.id.mdyh_add -> {
                    mutableList[pos].selectQty = mutableList[pos].selectQty+1
                    Logger.d("mdyh_add===${mutableList[pos].selectQty}")
                }
                R.id.mdyh_sub -> {
                    if (mutableList[pos].selectQty > 1) mutableList[pos].selectQty = mutableList[pos].selectQty-1
                    Logger.d("mdyh_sub===${mutableList[pos].selectQty}")
                }
            }
            // The whole list is redrawn because the changed state lives in the row objects that
            // the adapter displays.
            adapter.notifyDataSetChanged()

        }

        // Starts the first load and hooks up load-more; it runs after recycler_view has its
        // adapter, and setOnLoadMoreListener is handed that view.
        initRecycle()
        fl_back.setOnClickListener(this)
        select_sku.setOnClickListener(this)
        scan_sku.setOnClickListener(this)
        img_sku_scan.setOnClickListener(this)
        spdb_confirm.setOnClickListener(this)
        save_next.setOnClickListener(this)
    }


    /* 扫码结果接收*/
    @Subscriber(tag = "skuDetail")
    fun scanResult(result: String) {
        // Any string posted under the skuDetail tag is treated as a code and looked up, and the
        // result fills the scan-mode fields.
        skuGet(result)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    // Explains a camera denial and, on the positive button, opens this app's system details page.
    // The intent is filled in only when that button is pressed, with NEW_TASK added before it
    // starts.
    private fun appDetailSettingIntent() {
        val settingsIntent = Intent()
        AlertDialog.Builder(activity!!).setTitle("权限申请").setMessage("相机权限被拒绝")
            .setPositiveButton(
                "设置",
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        settingsIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        settingsIntent.data = Uri.fromParts("package", activity!!.packageName, null)
                        startActivity(settingsIntent)//进入设置界面
                        di.dismiss()
                    }
                }).setNegativeButton("取消", null)
            .show()
    }

    // Shown when the app may not install packages; the positive button opens the unknown-sources
    // page for this package, with request code 19900 for the result.
    private fun installUnknownSources() {
        AlertDialog.Builder(activity!!).setTitle("权限申请").setMessage("应用内安装其他应用访问权限被拒绝")
            .setPositiveButton(
                "设置",
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        val uri = Uri.parse("package:" + activity!!.packageName)
                        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri)
                        startActivityForResult(intent, 19900)
                        di.dismiss()
                    }
                }).setNegativeButton("取消", null)
            .show()
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.fl_back -> {
                this.finish()
            }

            //调拨确认
            R.id.spdb_confirm -> {
                // Scan mode sends scanSkuList. Pick mode first checks that at least one row is
                // selected, then sends the whole mutableList, unselected rows included, tagged
                // selectSkuList. Sticky posts stay available, so the edit screen can read them
                // after it starts and registers.
                if (isScan) {
                    if (scanSkuList.size > 0) {
                        EventBus.getDefault().postSticky(scanSkuList, "scanSkuList")
                        startActivity(Intent(activity, SpdbSkuListEditAct::class.java))
                    } else {
                        ToastUtils.showShort("请添加商品")
                    }
                } else if (!isScan) {
                    hasCheckList.clear()
                    for (i in 0 until mutableList.size) {
                        if (mutableList[i].isSelect) {
                            hasCheckList.add(mutableList[i].groupId)
                        }
                    }
                    if (hasCheckList.size > 0) {
                        EventBus.getDefault().postSticky(mutableList, "selectSkuList")
                        startActivity(Intent(activity, SpdbSkuListEditAct::class.java))
                    } else {
                        ToastUtils.showShort("请添加商品")
                    }
                }
            }
            // Switches to pick mode and drops any scanned items.
            R.id.select_sku -> {
                select_sku.background = resources.getDrawable(R.drawable.corners3_solid_left_ff6a00)
                select_sku.setTextColor(Color.parseColor("#ffffff"))
                scan_sku.background = resources.getDrawable(R.drawable.corners3_stroke_right_ff6a00)
                scan_sku.setTextColor(Color.parseColor("#ff6a00"))
                ll_select_sku.visibility = View.VISIBLE
                ll_scan_sku.visibility = View.GONE
                if (scanSkuList.size >= 0) scanSkuList.clear()
                isScan = false
            }
            // Switches to scan mode; the selection flags are cleared, but selectQty on those rows
            // is left as it was.
            R.id.scan_sku -> {
                select_sku.background = resources.getDrawable(R.drawable.corners3_stroke_left_ff6a00)
                select_sku.setTextColor(Color.parseColor("#ff6a00"))
                scan_sku.background = resources.getDrawable(R.drawable.corners3_solid_right_ff6a00)
                scan_sku.setTextColor(Color.parseColor("#ffffff"))
                ll_select_sku.visibility = View.GONE
                ll_scan_sku.visibility = View.VISIBLE
                //清空列表选中
                for (i in 0 until mutableList.size) mutableList[i].isSelect = false
                adapter.notifyDataSetChanged()
                isScan = true
            }
            R.id.img_sku_scan -> {
                // On API levels above O (27 and up), permission to install packages is needed
                // before the camera is asked for; at or below O only the camera permission is
                // checked. In both cases a grant opens ScanSkuAct and a denial shows the settings
                // dialog.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    if (activity!!.packageManager.canRequestPackageInstalls()) {
                        AndPermission
                            .with(activity!!)
                            .runtime()
                            .permission(Permission.Group.CAMERA)
                            .onGranted(object : Action<List<String>> {
                                override fun onAction(list: List<String>) {
                                    startActivity(
                                        Intent(
                                            activity!!,
                                            ScanSkuAct::class.java
                                        )
                                    )
                                }
                            })
                            .onDenied { list -> appDetailSettingIntent() }.start()
                    } else {
                        installUnknownSources()
                    }
                } else {
                    AndPermission
                        .with(activity!!)
                        .runtime()
                        .permission(Permission.Group.CAMERA)
                        .onGranted(object : Action<List<String>> {
                            override fun onAction(list: List<String>) {
                                startActivity(
                                    Intent(
                                        activity!!,
                                        ScanSkuAct::class.java
                                    )
                                )
                            }
                        })
                        .onDenied { list -> appDetailSettingIntent() }.start()
                }
            }
            // The checks run in order, quantity text first and then the code; each failure shows a
            // toast and returns without adding anything.
            R.id.save_next -> {
                //保存并且下一个按钮
                if (StringUtils.isEmpty(spdb_sku_inventory_check.text.toString())) {
                    ToastUtils.showShort("请输入调拨数量")
                    return
                }
                // scanSkuBean is set only by a 200 reply in skuGet, so the entered code must match
                // a successful lookup, as an empty one is asked for.
                if (StringUtils.isEmpty(spdb_sku_code.text.toString()) || !::scanSkuBean.isInitialized
                    || scanSkuBean.rows.skuCode != spdb_sku_code.text.toString()) {
                    ToastUtils.showShort("请输入或扫码商品条码")
                    return
                }

                // The entered count travels on the item, as selectQty does on a picked row.
                scanSkuBean.rows.selectQty = spdb_sku_inventory_check.text.toString().toInt()
                scanSkuList.add(scanSkuBean.rows)
                Logger.d("scanSkuList-" + Gson().toJson(scanSkuList))
                ToastUtils.showShort("添加成功")
                // Clearing the code field means a further save needs a code in that field that
                // matches scanSkuBean; the info panel stays hidden until the next lookup.
                spdb_sku_code.text.clear()
                spdb_sku_name.text = ""
                spdb_sku_spec.text = ""
                spdb_sku_price.text = ""
                spdb_sku_inventory.text = ""
                ll_sku_info.visibility = View.GONE
                spdb_sku_inventory_check.text.clear()
            }
        }
    }

    private fun initRecycle() {
        startRefresh(swipe_refresh)
        initData(true)
        // Load-more calls initData(false), which advances page before the request.
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                initData(false)
            }
        }, recycler_view)
    }

    // Pull-to-refresh reloads page 1; the spinner is already showing from the pull, so
    // startRefresh is not called here.
    override fun onRefresh() {
        initData(true)
    }

    // page is the shared counter: a refresh resets it to 1 and a load-more increments it. A failed
    // load-more undoes the increment in apiRequest's callback. For example, a failed step from 1
    // to 2 returns it to 1, so the next attempt asks for 2 again.
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            page++
        }
        apiRequest(isRefresh, page.toString())
    }

    // The query is rebuilt from the keyword field on every call, so load-more pages use whatever
    // keyword is typed at that moment. The offset field carries the page number as text, for
    // example "3" for page 3.
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map: HashMap<String, Any> = HashMap()
        map["hideNoInvFlag"] = true
        map["status"] = "-1"
        map["offset"] = offset
        if (!StringUtils.isEmpty(keyword.text.toString())) map["keyword"] =
            keyword.text.toString()
        val call: Call<ResponseBody>
        // With mdvipType 1, the group endpoint is used and warehouseid from the launching intent
        // is added, defaulting to 0 when absent.
        call = if (SPStaticUtils.getInt("mdvipType") == 1) {
            map["warehouseId"] = intent.getIntExtra("warehouseid", 0)
            ApiStore.create().groupMdyhSkuList(map)
        } else ApiStore.create().mdyhSkuList(map)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                // Both callbacks stop the spinner before doing anything else.
                stopRefresh(swipe_refresh)
                Logger.d("fail :" + t.message)
                if (!isRefresh) {
                    page--
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                stopRefresh(swipe_refresh)
                // Retrofit gives a null body for non-2xx replies, and in that case nothing below
                // runs.
                val result = response.body()?.string()
                Logger.d("success:$result")
                if (result != null) {
                    try {
                        val json = JSONObject(result)
                        val status = json.getInt("status")
                        // Statuses other than 200 and 201 are ignored. A malformed JSON reply is
                        // caught, printed and fails a pending load-more.
                        when (status) {
                            200 -> {
                                val skuBean = Gson().fromJson(
                                    result,
                                    MdyhSkuBean::class.java
                                )
                                // Cleared when the answer arrives, so a refresh adds only the
                                // new first page.
                                if (isRefresh) {
                                    mutableList.clear()
                                }
                                //添加数据源
                                if (skuBean.rows.size > 0) {
                                    mutableList.addAll(skuBean.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                    // Pages hold 10 rows, so a total of 25 gives 25/10 + 1 = 3
                                    // pages and a total of 20 gives exactly 2.
                                    totalPage =
                                        if (skuBean.total % 10 == 0) skuBean.total / 10 else skuBean.total / 10 + 1
                                    when {
                                        totalPage == 1 -> {
                                            adapter.setNewData(skuBean.rows)
                                        }
                                        isRefresh -> {
                                            adapter.setNewData(skuBean.rows)
                                        }
                                        else -> {
                                            adapter.addData(skuBean.rows)
                                        }
                                    }
                                    // Load-more ends when the total is 10 or fewer, when a page
                                    // has fewer than 10 rows, or when a full page is the last one.
                                    // For a total of 25, page 1 with 10 rows completes and page 3
                                    // with 5 rows ends. For a total of 20, page 2 with 10 rows
                                    // ends because page equals totalPage.
                                    if (skuBean.total > 10 && skuBean.rows.size >= 10) if (skuBean.rows.size % 10 == 0 &&
                                        page == totalPage
                                    ) adapter.loadMoreEnd() else adapter.loadMoreComplete() else adapter.loadMoreEnd()
                                } else if (isRefresh) {
                                    // An empty refresh swaps the list for the no-data view, while
                                    // an empty load-more only marks the end.
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                } else {
                                    adapter.loadMoreEnd()
                                }
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(
                                    result,
                                    ErrorInfo::class.java
                                )
                                ToastUtils.showShort(errorInfo.errorMessage)
                                // A 201 shows the server's errorMessage and, for a load-more,
                                // steps page back the same way a network failure does.
                                if (!isRefresh) {
                                    page--
                                    adapter.loadMoreFail()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (!isRefresh) {
                            page--
                            adapter.loadMoreFail()
                        }
                    }
                }
            }
        })
    }

    // Looks up one code, choosing the group endpoint when mdvipType is 1; the progress shown by
    // proShow is dismissed in both callbacks before any parsing.
    private fun skuGet(barCode: String) {
        proShow()
        val call: Call<ResponseBody>
        call = if (SPStaticUtils.getInt("mdvipType") == 1) {
            ApiStore.create().groupSkuGet(barCode)
        } else ApiStore.create().skuGet(barCode)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                proDismiss()
                Logger.d("商品详情 fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                val result = response.body()?.string()
                Logger.d("商品详情 success:$result")
                proDismiss()
                if (result != null) {
                    try {
                        val json = JSONObject(result)
                        val status = json.getInt("status")
                        when (status) {
                            200 -> {
                                val goodDetailBean = Gson().fromJson<GoodsDetail>(
                                    result, GoodsDetail::class.java
                                )
                                // Stored before the fields are filled in. save_next compares its
                                // skuCode with the code field, which is set to the same value
                                // here, so the check passes until the user edits the field.
                                scanSkuBean = goodDetailBean
                                ll_sku_info.visibility = View.VISIBLE
                                spdb_sku_code.text = Editable.Factory.getInstance().newEditable(
                                    goodDetailBean.rows.skuCode
                                )
                                spdb_sku_name.text = goodDetailBean.rows.skuName
                                spdb_sku_spec.text = goodDetailBean.rows.skuSpec
                                spdb_sku_price.text = goodDetailBean.rows.price.toString()
                                spdb_sku_inventory.text = goodDetailBean.rows.inventory.toString()
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(
                                    result,
                                    ErrorInfo::class.java
                                )
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        // A malformed reply is only printed, and scanSkuBean keeps its previous
                        // value.
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    companion object {
        const val TAG = "SpdbSkuAct::java.class"
    }
}
