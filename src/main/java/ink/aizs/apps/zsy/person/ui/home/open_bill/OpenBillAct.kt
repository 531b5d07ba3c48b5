/*
 * Runs a billing screen where the user builds an order from regular products, listed by category,
 * and from product groups. Each row has plus and minus buttons, and a second tab scans codes with
 * the camera. Every plus or minus press changes the row's selectQty and keeps the matching entry
 * in post.details in step with the parallel skuIds list. It then recomputes the shown total
 * through totalAmount. Categories, paged regular products and groups are fetched with Retrofit
 * callbacks that read a JSON status field and branch on 200, 201 and 403. The open-bill button
 * hands post to OpenBillOrderPostAct.
 */
package ink.aizs.apps.zsy.person.ui.home.open_bill

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.OpenBillBean
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.OpenBillClassBean
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.OpenBillGroupBean
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.OpenBillPostBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles the tab switches and the open-bill button through onClick. As the ZXingView delegate, it
 * also receives scan results, camera errors and brightness changes.
 */
class OpenBillAct : BaseActivity(), View.OnClickListener, QRCodeView.Delegate {

    /**
     * Sent as classId when regular products are loaded. A category tap sets it to that class's id,
     * and the group entry sets it to -1.
     */
    private var skuClassId = 0
    /**
     * Starts true and is cleared on the first class response that has rows. That response alone
     * attaches groupAdapter and requests the groups.
     */
    var isFirst = true
    private var openBillAdapter = OpenBillAdpt()
    private var groupAdapter = OpenBillGroupAdpt()
    /**
     * Holds the rows of every loaded page of regular products. The plus and minus listeners index
     * it with the adapter position, so it must keep the rows in the adapter's order.
     */
    private var mutableList = mutableListOf<OpenBillBean.RowsBean>()
    /**
     * Holds the group rows. skus clears it before each request, and the response adds the new
     * rows.
     */
    private var groupList = mutableListOf<OpenBillGroupBean.RowsBean>()
    /**
     * Position 0 is the local group entry added in onCreate, and the server's classes follow it.
     * The class click listener relies on that order.
     */
    private var classList = mutableListOf<OpenBillClassBean.RowsBean>()
    private val classAdpt = ClassAdpt()
    /**
     * Holds the order being built. Its details and amount are what the open-bill button passes on.
     */
    private val post = OpenBillPostBean()
    /**
     * details and skuIds are kept index-aligned: skuIds[i] is the id whose entry is details[i].
     * The listeners find the entry to update or remove through skuIds.indexOf. Regular and group
     * rows share both lists.
     */
    var details = mutableListOf<OpenBillPostBean.DetailsBean>()
    var skuIds = mutableListOf<Int>()
    /**
     * Set in onStop when the scanner was visible, so onStart can restart the camera and spotting.
     */
    private var restartCamera = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.open_bill_act)
        setKtToolbar("开单")

        findViewById<TextView>(R.id.goods_select).setOnClickListener(this)
        findViewById<TextView>(R.id.scan_select).setOnClickListener(this)
        findViewById<TextView>(R.id.open_bill).setOnClickListener(this)

        // Routes decode results and brightness changes from the scanner view to this activity.
        findViewById<ZXingView>(R.id.zxingview).apply {
            setDelegate(this@OpenBillAct)
        }
        findViewById<RecyclerView>(R.id.rv_class).apply {
            layoutManager = LinearLayoutManager(getActivity())
            addItemDecoration(
                    DividerItemDecoration(
                            getActivity(),
                            DividerItemDecoration.VERTICAL
                    )
            )
            adapter = classAdpt
        }
        findViewById<RecyclerView>(R.id.recycler_view).apply {//总的收银列表
            // No adapter is set here. skuClass and the category clicks choose between
            // openBillAdapter and groupAdapter.
            layoutManager = LinearLayoutManager(getActivity())
        }
        // Links the order to the details list before any press, so the listeners below can read
        // and grow post.details.
        post.details = details
        //普通商品加减按钮监听
        openBillAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.addition -> {//加号
                    // The row object is changed in place, so notifyItemChanged below redraws the
                    // new count.
                    mutableList[position].selectQty = mutableList[position].selectQty + 1
                    Logger.d("addition" + mutableList[position].selectQty.toString())
                    openBillAdapter.notifyItemChanged(position)
                    if (post.details != null) {
                        // When the id is already in skuIds, only its quantity is copied into the
                        // entry at the same index. Otherwise a new entry is built from the row,
                        // and details and skuIds grow together so their indexes stay aligned.
                        if (skuIds.size > 0 && skuIds.contains(mutableList[position].id)) {
                            post.details[skuIds.indexOf(mutableList[position].id)].selectQty = mutableList[position].selectQty
                        } else {
                            val detailsBean = OpenBillPostBean.DetailsBean()
                            detailsBean.skuId = mutableList[position].id
                            detailsBean.isSkuSeries = false
                            detailsBean.spec = mutableList[position].spec
                            detailsBean.skuCode = mutableList[position].skuCode
                            detailsBean.barcode = mutableList[position].barcode
                            detailsBean.skuName = mutableList[position].skuName
                            detailsBean.selectQty = mutableList[position].selectQty
                            detailsBean.skuPic = mutableList[position].mainPhoto
                            detailsBean.price = mutableList[position].price
                            detailsBean.wholePrice = mutableList[position].wholePrice
                            detailsBean.costPrice = mutableList[position].costPrice
                            detailsBean.unit = mutableList[position].unit
                            detailsBean.unitId = mutableList[position].unitId
                            // storeId comes from shared preferences rather than from the row.
                            detailsBean.storeId = SPStaticUtils.getInt("storeId")
                            details.add(detailsBean)
                            post.details = details
                            skuIds.add(mutableList[position].id)
                        }
                    }
                    Logger.d("mutableList-sku-add==========" + Gson().toJson(mutableList))
                    Logger.d("postList-sku==========" + post.details.size.toString() + "===" + Gson().toJson(post))
                    // The total is rebuilt from all entries after every press, not adjusted by the
                    // changed row alone.
                    totalAmount(post)
                }
                R.id.subtraction -> {//减号
                    // Minus only removes an entry when the count is already 0; at a higher count
                    // it decrements. Example: count 1, minus gives 0, and the entry stays with
                    // selectQty 0, adding nothing to the total. A second minus removes the id from
                    // skuIds and the entry at the same index from post.details.
                    if (mutableList[position].selectQty == 0) {
                        mutableList[position].selectQty = 0
                        if (skuIds.contains(mutableList[position].id)) {
                            val index = skuIds.indexOf(mutableList[position].id)
                            skuIds.removeAt(index)
                            post.details.removeAt(index)
                        }
                    } else {
                        mutableList[position].selectQty = mutableList[position].selectQty - 1
                    }
                    Logger.d("subtraction" + mutableList[position].selectQty.toString())
                    openBillAdapter.notifyItemChanged(position)
                    // After a decrement, the entry that is still listed gets the new count. After
                    // a removal, contains fails and nothing is written.
                    if (skuIds.size > 0) {
                        if (skuIds.contains(mutableList[position].id)) {
                            post.details[skuIds.indexOf(mutableList[position].id)].selectQty = mutableList[position].selectQty
                        }
                    }
                    Logger.d("mutableList-sku-sub==========" + Gson().toJson(mutableList))
                    Logger.d("postList-sku==========" + post.details.size.toString() + "===" + Gson().toJson(post))
                    totalAmount(post)

                }
            }
        }
        //商品组合的加减按钮监听
        groupAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // Follows the same steps as the regular plus button, but reads from groupList and
                // notifies groupAdapter.
                R.id.group_addition -> {//加号
                    groupList[position].selectQty = groupList[position].selectQty + 1
                    Logger.d("addition" + groupList[position].selectQty.toString())
                    groupAdapter.notifyItemChanged(position)
                    if (post.details != null) {
                        if (skuIds.size > 0 && skuIds.contains(groupList[position].id)) {
                            post.details[skuIds.indexOf(groupList[position].id)].selectQty = groupList[position].selectQty
                        } else {
                            val detailsBean = OpenBillPostBean.DetailsBean()
                            detailsBean.skuId = groupList[position].id
                            detailsBean.isSkuSeries = false
                            // Group rows supply fixed placeholder texts for spec and unit instead
                            // of values from the row.
                            detailsBean.spec = "暂无规格"
                            detailsBean.skuCode = groupList[position].skuCode
                            detailsBean.barcode = groupList[position].barcode
                            detailsBean.skuName = groupList[position].skuName
                            detailsBean.selectQty = groupList[position].selectQty
                            detailsBean.skuPic = groupList[position].mainPhoto
                            detailsBean.price = groupList[position].price
                            detailsBean.wholePrice = groupList[position].wholePrice
                            detailsBean.costPrice = groupList[position].costPrice
                            detailsBean.unit = "暂无单位"
                            detailsBean.unitId = groupList[position].unitId
                            detailsBean.storeId = SPStaticUtils.getInt("storeId")
                            details.add(detailsBean)
                            post.details = details
                            skuIds.add(groupList[position].id)
                        }
                    }
                    Logger.d("groupList-skus==========" + Gson().toJson(groupList))
                    Logger.d("postList-skus==========" + post.details.size.toString() + "===" + Gson().toJson(post))
                    totalAmount(post)
                }
                R.id.group_subtraction -> {//减号
                    // The removal rule matches the regular minus button: pressing at 0 drops the
                    // id and its entry at the same index, and any other count is decremented.
                    if (groupList[position].selectQty == 0) {
                        groupList[position].selectQty = 0
                        if (skuIds.contains(groupList[position].id)) {
                            val index = skuIds.indexOf(groupList[position].id)
                            skuIds.removeAt(index)
                            post.details.removeAt(index)
                        }
                    } else {
                        groupList[position].selectQty = groupList[position].selectQty - 1
                    }
                    Logger.d("subtraction" + groupList[position].selectQty.toString())
                    groupAdapter.notifyItemChanged(position)
                    if (skuIds.size > 0) {
                        if (skuIds.contains(groupList[position].id)) {
                            post.details[skuIds.indexOf(groupList[position].id)].selectQty = groupList[position].selectQty
                        }
                    }
                    Logger.d("groupList-skus==========" + Gson().toJson(groupList))
                    Logger.d("postList-skus==========" + post.details.size.toString() + "===" + Gson().toJson(post))
                    totalAmount(post)

                }
            }
        }

        // Added before the server classes so the group entry sits at position 0, which the class
        // click listener treats as the group view.
        val rowsBean = OpenBillClassBean.RowsBean()
        rowsBean.name = "商品组"
        rowsBean.id = -1
        classList.add(rowsBean)
        // Both requests run asynchronously. skus starts the group load now, and skuClass loads the
        // groups again on its first response with rows.
        skuClass()
        skus(isRefresh = true, offset = "1")
    }

    override fun onStart() {
        super.onStart()
        // Restarts the camera only if the scanner was visible when the activity stopped. The flag
        // is cleared so a later start does not repeat this.
        if (restartCamera) {
            restartCamera = false
            findViewById<ZXingView>(R.id.zxingview).startCamera()
            findViewById<ZXingView>(R.id.zxingview).startSpotAndShowRect()
        }
    }

    override fun onStop() {
        // The visibility is recorded before the camera stops, because onStart cannot tell which
        // tab was active otherwise.
        restartCamera = findViewById<ZXingView>(R.id.zxingview).visibility == View.VISIBLE
        findViewById<ZXingView>(R.id.zxingview).stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        //销毁二维码扫描控件
        findViewById<ZXingView>(R.id.zxingview).onDestroy()
        super.onDestroy()
    }

    /**
     * 处理扫描结果
     */
    override fun onScanQRCodeSuccess(result: String) {
        Logger.i("OpenBillActresult:$result")
        // Shows the decoded text in the activity title.
        title = "扫描结果为：$result"
        vibrate()
        // Opens a bottom sheet for each successful scan, built from its own layout.
        val openBillSheetDialog = BottomSheetDialog(getActivity(), R.style.BottomSheetDialogStyle)
        val view = LayoutInflater.from(getActivity()).inflate(R.layout.open_bill_sheet_dialog, null)
        // Closing the sheet dismisses it and resumes decoding.
        view.findViewById<AppCompatImageView>(R.id.open_bill_close).setOnClickListener {
            openBillSheetDialog.dismiss()
            findViewById<ZXingView>(R.id.zxingview).startSpot()
        }
        openBillSheetDialog.setContentView(view)
        openBillSheetDialog.show()
        if (!openBillSheetDialog.isShowing) {
            findViewById<ZXingView>(R.id.zxingview).startSpot()
        }
        // Spotting stops after the sheet is shown, so no more codes are decoded until the close
        // button, onActivityResult or the scan tab starts it again.
        findViewById<ZXingView>(R.id.zxingview).stopSpot()
    }


    private fun vibrate() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        // Vibrates once for 200 milliseconds as feedback for a scan.
        vibrator.vibrate(200)
    }

    /**
     * 环境亮度改变回调并展示
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        // The dark-environment tip is appended at most once and removed when it gets brighter.
        // Example: a tip of "scan" becomes "scan" plus the newline tip while dark, and returns to
        // "scan" afterwards.
        var tipText = findViewById<ZXingView>(R.id.zxingview).scanBoxView.tipText
        val ambientBrightnessTip = "\n环境过暗，请打开闪光灯"
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                findViewById<ZXingView>(R.id.zxingview).scanBoxView.tipText = tipText + ambientBrightnessTip
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                // Cutting at the tip's first index keeps exactly the text that was there before
                // the tip was appended.
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip))
                findViewById<ZXingView>(R.id.zxingview).scanBoxView.tipText = tipText
            }
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        Logger.e(TAG, "打开相机出错")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for every result, cancelled ones included, so the scan box returns after any
        // started activity comes back.
        findViewById<ZXingView>(R.id.zxingview).startSpotAndShowRect() // 显示扫描框，并开始识别
        // CHOOSE_REQUEST is the request code checked for the picture selector result. Only the first selected
        // image is decoded.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            val selectList: MutableList<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            // example 如果是多张图片不要用这种方式去获取
            findViewById<ZXingView>(R.id.zxingview).decodeQRCode(selectList[0].path)
        }
    }

    override fun onClick(v: View?) {
        // The clicked view is assumed non-null. Ids not listed below are ignored.
        when (v!!.id) {
            R.id.scan_select -> {//扫码点击事件
                // Highlights the scan tab and dims the goods tab by swapping the two text colours.
                findViewById<TextView>(R.id.goods_select).setTextColor(Color.parseColor("#333333"))
                findViewById<TextView>(R.id.scan_select).setTextColor(Color.parseColor("#E06B64"))
                findViewById<RelativeLayout>(R.id.rl_goods_select).visibility = View.GONE
                findViewById<ZXingView>(R.id.zxingview).visibility = View.VISIBLE
                //在启动相机之前调用
                findViewById<ZXingView>(R.id.zxingview).postDelayed(object : Runnable {
                    override fun run() {
                        findViewById<ZXingView>(R.id.zxingview).startCamera()
                        findViewById<ZXingView>(R.id.zxingview).startSpot()
                    }

                }, 20)

                findViewById<ZXingView>(R.id.zxingview).startSpotAndShowRect()
            }
            R.id.goods_select -> {//商品点击事件
                findViewById<TextView>(R.id.goods_select).setTextColor(Color.parseColor("#E06B64"))
                findViewById<TextView>(R.id.scan_select).setTextColor(Color.parseColor("#333333"))
                findViewById<RelativeLayout>(R.id.rl_goods_select).visibility = View.VISIBLE
                findViewById<ZXingView>(R.id.zxingview).visibility = View.GONE
                //在关闭相机之前调用
                findViewById<ZXingView>(R.id.zxingview).postDelayed(object : Runnable {
                    override fun run() {
                        findViewById<ZXingView>(R.id.zxingview).stopCamera()
                    }

                }, 20)
            }
            R.id.open_bill -> {//去开单点击
                // The check looks at the loaded product and group rows, not at post.details. The
                // toast shows only when both lists are empty; otherwise post is passed on as it
                // stands, even with no details.
                if (groupList.size <= 0 && mutableList.size <= 0) {
                    ToastUtils.showShort("请选择商品")
                } else {
                    Logger.d("post==============" + Gson().toJson(post))
                    val intent = Intent(getActivity(), OpenBillOrderPostAct::class.java)
                    // putExtra needs OpenBillPostBean to be Parcelable. The order screen
                    // receives post under the key "post".
                    intent.putExtra("post", post)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * 初始化RecycleView
     */
    private fun initRecycle() {
        // Loads page 1 first, then registers the load-more callback on the product list.
        initData(true)
        // Each load-more request asks initData for the next page.
        openBillAdapter.setOnLoadMoreListener({
            //调用接口
            initData(false)
        }, findViewById(R.id.recycler_view))
    }

    /**
     * 初始化数据
     *
     * @param isRefresh 是否刷新
     */
    private fun initData(isRefresh: Boolean) {
        // A refresh clears the loaded rows and resets page to 1; load more advances page by one.
        // apiRequest sends the result as the offset.
        if (isRefresh) {
            if (mutableList.size > 0) {
                mutableList.clear()
            }
            page =1
        } else {
            page++
        }
        apiRequest(isRefresh, page.toString())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_delete, menu)
        val menuItem = menu.getItem(0)
        // Reuses the delete menu layout and renames its first item, so R.id.delete below opens the
        // bill flow screen.
        menuItem.title = "流水"
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The inflated item keeps its delete id, and that id opens OpenBillWaterAct.
        if (item.itemId == R.id.delete) {
            startActivity(Intent(getActivity(), OpenBillWaterAct::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 数据请求
     *
     * @param offset 页数
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        // mutableList holds the rows of all loaded pages; a refresh starts it again, and
        // onResponse appends to it.
        if (isRefresh) {
            mutableList.clear()
        }
        val map: HashMap<String, String> = HashMap()
        // offset is the page number, status is fixed at "1", and classId filters by the selected
        // category.
        map["offset"] = offset
        map["status"] = "1"
        map["classId"] = skuClassId.toString()
        ApiStore.create().skuList(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // The refresh indicator is stopped on both failure and response.
                stopRefresh(findViewById(R.id.swipe_refresh))
                Logger.d("OpenBillActfail :" + t.message)
                ToastUtils.showShort(t.message)
                // Only a load-more failure rolls the counter back. Example: a failed request for
                // page 3 leaves page at 2, so the next load more asks for page 3 again.
                if (!isRefresh) {
                    page--
                    openBillAdapter.loadMoreFail()
                }
            }

            override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
            ) {
                stopRefresh(findViewById(R.id.swipe_refresh))
                // The body is read once as a string. A null body returns right after the refresh
                // indicator stops, leaving the list as it was.
                val skuListString = response.body()?.string()
                Logger.d("OpenBillActsuccess:$skuListString")
                try {
                    if (skuListString == null) {
                        return
                    }
                    val jsonObject = JSONObject(skuListString)
                    // Branches on the status inside the JSON body, not on the HTTP code. Other
                    // values change nothing.
                    when (jsonObject.getInt("status")) {
                        200 -> {
                            val openBillBean = Gson().fromJson(
                                    skuListString, OpenBillBean::class.java
                            )
                            if (openBillBean.rows.size > 0) {
                                // New rows are appended, so mutableList keeps every page loaded
                                // since the last refresh.
                                mutableList.addAll(openBillBean.rows)
                                findViewById<RecyclerView>(R.id.recycler_view).visibility =
                                        View.VISIBLE
                                findViewById<TextView>(R.id.no_data).visibility = View.GONE
                                // Page size is 10, rounded up. Example: total 25 gives 25/10 + 1 =
                                // 3 pages, and total 20 gives 2.
                                totalPage = if (openBillBean.total % 10 == 0) {
                                    openBillBean.total / 10
                                } else {
                                    openBillBean.total / 10 + 1
                                }
                                // A single page or a refresh replaces the adapter data; a later
                                // page is appended to it.
                                if (totalPage == 1) {
                                    openBillAdapter.setNewData(openBillBean.rows)
                                } else {
                                    if (isRefresh) {
                                        openBillAdapter.setNewData(openBillBean.rows)
                                    } else {
                                        openBillAdapter.addData(openBillBean.rows)
                                    }
                                }
                                // Load more ends when everything fits on one page or when a page
                                // comes back short. Example: total 30, page 3 with 10 rows has
                                // page == totalPage, so it ends. Page 2 of the same total reports
                                // completion, so loading can continue.
                                if (openBillBean.total <= 10 || openBillBean.rows.size < 10) {
                                    openBillAdapter.loadMoreEnd()
                                } else if (openBillBean.rows.size % 10 == 0 && page == totalPage) {
                                    openBillAdapter.loadMoreEnd()
                                } else {
                                    openBillAdapter.loadMoreComplete()
                                }
                            } else {
                                // An empty page hides the list and shows the no-data text. That
                                // happens even on load more.
                                findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                                findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                            }
                        }
                        201 -> {
                            val errorInfo = Gson().fromJson(
                                    skuListString, ErrorInfo::class.java
                            )
                            // Status 201 carries an error message, which is shown as a toast.
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                        403 -> {
                            // Status 403 opens the login screen and passes 403 as "status".
                            val intent = Intent(getActivity(), LoginAct::class.java)
                            intent.putExtra("status", 403)
                            startActivity(intent)
                        }
                    }
                } catch (e: Exception) {
                    // Parse and JSON errors are only printed, and the list keeps its previous
                    // state.
                    e.printStackTrace()
                }
            }
        })
    }

    private fun skus(isRefresh: Boolean, offset: String) {
        // The group list is emptied before every request, so each response replaces the groups.
        groupList.clear()
        val map: HashMap<String, String> = HashMap()
        map["offset"] = offset
        // Requests groups with status "-1" and both recSku and newSku set to "false".
        map["status"] = "-1"
        map["recSku"] = "false"
        map["newSku"] = "false"
        ApiStore.create().skusList(map).enqueue(object : Callback<ResponseBody> {
            // Unlike apiRequest, a failure here does not touch the page counter or the adapter's
            // load-more state.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(findViewById(R.id.swipe_refresh))
                Logger.d("OpenBillActfail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
            ) {
                stopRefresh(findViewById(R.id.swipe_refresh))
                val skusString = response.body()?.string()
                Logger.d("OpenBillActsuccess-group：$skusString")
                try {
                    if (skusString == null) {
                        return
                    }
                    val jsonObject = JSONObject(skusString)
                    when (jsonObject.getInt("status")) {
                        200 -> {
                            val openSkusGroupBean = Gson().fromJson(
                                    skusString, OpenBillGroupBean::class.java
                            )
                            if (openSkusGroupBean.rows.size > 0) {
                                groupList.addAll(openSkusGroupBean.rows)
                                findViewById<RecyclerView>(R.id.recycler_view).visibility =
                                        View.VISIBLE
                                findViewById<TextView>(R.id.no_data).visibility = View.GONE
                                // Uses the same ten-per-page arithmetic and end-of-load rules as
                                // apiRequest, applied to groupAdapter.
                                totalPage = if (openSkusGroupBean.total % 10 == 0) {
                                    openSkusGroupBean.total / 10
                                } else {
                                    openSkusGroupBean.total / 10 + 1
                                }
                                if (totalPage == 1) {
                                    groupAdapter.setNewData(openSkusGroupBean.rows)
                                } else {
                                    if (isRefresh) {
                                        groupAdapter.setNewData(openSkusGroupBean.rows)
                                    } else {
                                        groupAdapter.addData(openSkusGroupBean.rows)
                                    }
                                }
                                if (openSkusGroupBean.total <= 10 || openSkusGroupBean.rows.size < 10) {
                                    groupAdapter.loadMoreEnd()
                                } else if (openSkusGroupBean.rows.size % 10 == 0 && page == totalPage) {
                                    groupAdapter.loadMoreEnd()
                                } else {
                                    groupAdapter.loadMoreComplete()
                                }
                            } else {
                                findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                                findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                            }
                        }
                        201 -> {
                            val errorInfo = Gson().fromJson(
                                    skusString, ErrorInfo::class.java
                            )
                            ToastUtils.showShort(errorInfo.errorMessage)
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
        })
    }

    /**
     * 商品分类
     */
    private fun skuClass() {
        val map: HashMap<String, Any> = HashMap()
        // Categories are requested for the uid stored in shared preferences.
        map["uid"] = SPStaticUtils.getString("uid")
        ApiStore.create().skuClass(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("class-fail：${t.message}")
            }

            override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
            ) {
                val skuClass = response.body()?.string()
                if (skuClass != null) {
                    Logger.d("class-success：$skuClass")
                }
                try {
                    if (skuClass == null) {
                        return
                    }
                    val jsonObject = JSONObject(skuClass)
                    when (jsonObject.getInt("status")) {
                        200 -> {
                            val openBillClassBean = Gson().fromJson(
                                    skuClass, OpenBillClassBean::class.java
                            )
                            if (openBillClassBean.rows.size > 0) {
                                // Server classes are appended after the local group entry, and the
                                // adapter receives the whole classList.
                                classList.addAll(openBillClassBean.rows)
                                classAdpt.setNewData(classList)
                                // Only the first response with rows attaches groupAdapter and
                                // reloads groups. Later responses leave the current adapter alone.
                                if (isFirst) {
                                    findViewById<RecyclerView>(R.id.recycler_view).adapter =
                                            groupAdapter
                                    skus(true, "1")
                                    isFirst = false
                                }
                                // Registered only when the response has rows, so an empty class
                                // response leaves the category list without a click handler.
                                classAdpt.setOnItemClickListener { _, _, position ->
                                    if (position != 0) {
                                        findViewById<RecyclerView>(R.id.recycler_view).adapter =
                                                openBillAdapter
                                        skuClassId = classList[position].id
                                        // Each call registers the load-more listener again and
                                        // reloads page 1 for the new classId.
                                        initRecycle()
                                    } else {
                                        findViewById<RecyclerView>(R.id.recycler_view).adapter =
                                                groupAdapter
                                        skuClassId = -1
                                        classAdpt.index = position
                                        skus(true, "1")
                                    }
                                    // Marks the tapped category as selected and redraws the whole
                                    // category list.
                                    classAdpt.index = position
                                    classAdpt.notifyDataSetChanged()
                                }
                            }
                        }
                        201 -> {
                            val errorInfo = Gson().fromJson(
                                    skuClass, ErrorInfo::class.java
                            )
                            ToastUtils.showShort(errorInfo.errorMessage)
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

        })
    }

    /**
     * 计算总价格
     */
    private fun totalAmount(post: OpenBillPostBean) {
        // Sums selectQty times price over every entry. Example: entries 2 × 3.5 and 1 × 10.0 give
        // 17.0, shown as " ¥ 17.00".
        var total = 0.0
        for (i in 0 until post.details.size) {
            val selectQty = post.details[i].selectQty
            total += selectQty * post.details[i].price
            Logger.d("totalAmount======" + post.details[i].selectQty * post.details[i].price)
        }
        findViewById<TextView>(R.id.open_bill_amount).text =
                " ¥ " + String.format("%.2f", total)
        // The amount stored here is what OpenBillOrderPostAct receives when the bill is opened.
        post.amount = total
    }

    companion object {
        /**
         * Log tag used when the camera fails to open.
         */
        const val TAG = "OpenBillAct"
    }
}
