/*
 * Shows the order dashboard: a four-column grid of order counts per status and a line chart of
 * finished orders over a selectable range. Both are filled from two Retrofit calls, whose raw JSON
 * is checked by its status field before Gson parses it. onViewCreated wires the views, starts both
 * requests and seeds eight zero placeholders. Pull-to-refresh repeats the summary call, and
 * repeats the trend call for whichever range button is selected, which is remembered in index. The
 * grid, the click handler and the summary response all rely on one fixed order of the eight
 * statuses, so grid position i opens the order list with orderType i.
 */
package ink.aizs.apps.zsy.ui.order

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseLazyFragment
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.order.OrderDashboardBean
import ink.aizs.apps.zsy.data.bean.order.OrderDisboardBean
import ink.aizs.apps.zsy.data.bean.order.OrderSummuryBean
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.drainage.ScanAct
import ink.aizs.apps.zsy.ui.my.LoginAct

import kotlinx.android.synthetic.main.order_disboard_fra.*

import org.json.JSONObject

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own click and refresh listener, so onClick receives every view registered in
 * initListener and onRefresh receives the pull-down gesture.
 */
class OrderDisboardFra :BaseLazyFragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{
    companion object{
        const val TAG = "OrderDisboardFra"
        /**
         * Plain factory: it takes no arguments and puts nothing into a Bundle.
         */
        fun instance() : OrderDisboardFra {
            return OrderDisboardFra()
        }
    }

    /**
     * Selected range button, where 0 is week, 1 is two_week and 2 is four_week. onClick sets it,
     * and onRefresh maps it back to the request code: 0 to "2", 1 to "4", 2 to "5". Any other
     * value makes onRefresh skip the trend call.
     */
    var index = 0

    val disboardAdpt = OrderDisboardAdpt()

    /**
     * Backing data for the grid, eight entries once filled, in the order 待发货 through 已失效. Each
     * index doubles as the orderType value in the click handler.
     */
    private var mutableList: MutableList<OrderDisboardBean> = ArrayList()
    /**
     * Chart series and its x-axis labels, reused across trend responses. Both are cleared before
     * each refill so points from an earlier range never mix into a later one, and entry i of each
     * list comes from the same row.
     */
    private var numList: ArrayList<Int> = ArrayList()
    private var dateList: ArrayList<String> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.order_disboard_fra, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //状态栏高度
        val linearParams =
            LinearLayout.LayoutParams(status_bar.layoutParams) //以控件当前的布局参数创建新的布局参数
        // Sizes the placeholder view at the top of the layout to the system status bar height,
        // keeping its other layout parameters.
        linearParams.height = BarUtils.getStatusBarHeight()
        // 为控件设置新的布局参数
        status_bar.layoutParams = linearParams

        status_bar.setBackgroundColor(Color.parseColor("#ff6a00"))

        // 设置统计信息Recyclerview
        // 添加适配器
        val gridLayoutManager = GridLayoutManager(activity, 4)
        // Four columns, so the eight statuses render as two rows of four.
        rv_order_disboard.layoutManager = gridLayoutManager
        rv_order_disboard.adapter = disboardAdpt

        // Fields outlive the fragment's view. When the view is re-created, this list still holds
        // the previous eight entries, so it is cleared first to keep initData from appending a
        // second set.
        if (mutableList.size > 0){
            mutableList.clear()
        }
        // orderSummary later refreshes the grid only by refilling this same list and calling
        // notifyDataSetChanged, never by passing a new list to the adapter.
        disboardAdpt.setNewData(mutableList)

        swipe_refresh.setColorSchemeColors(Color.parseColor("#ff6a00"));
        swipe_refresh.setOnRefreshListener(this)
        //设置item点击事件
        disboardAdpt.setOnItemClickListener { _, _, position ->
            when(position){
                0 ->{
                    // 待发货
                    val intent = Intent(activity, OrderListAct::class.java)
                    intent.putExtra("orderType","0")
                    startActivity(intent)
                }
                1 ->{
                    // 待自提
                    val intent = Intent(activity, OrderListAct::class.java)
                    intent.putExtra("orderType","1")
                    startActivity(intent)
                }
                2 ->{
                    // 待使用
                    val intent = Intent(activity, OrderListAct::class.java)
                    intent.putExtra("orderType","2")
                    startActivity(intent)
                }
                3 ->{
                    // 已完成
                    val intent = Intent(activity, OrderListAct::class.java)
                    intent.putExtra("orderType","3")
                    startActivity(intent)
                }
                4 ->{
                    // 待支付
                    val intent = Intent(activity, OrderListAct::class.java)
                    intent.putExtra("orderType","4")
                    startActivity(intent)
                }
                5 ->{
                    // 待成团
                    val intent = Intent(activity, OrderListAct::class.java)
                    intent.putExtra("orderType","5")
                    startActivity(intent)
                }
                6 ->{
                    // 待收货
                    val intent = Intent(activity, OrderListAct::class.java)
                    intent.putExtra("orderType","6")
                    startActivity(intent)
                }
                7 ->{
                    // 已失效
                    val intent = Intent(activity, OrderListAct::class.java)
                    intent.putExtra("orderType","7")
                    startActivity(intent)
                }
            }
        }
        // initData runs after both requests are enqueued. It only seeds zero placeholders, which a
        // successful summary response clears and replaces.
        initListener()
        // 订单走势图(默认显示一周)
        orderTrade("2")
        // 加载订单统计数据
        orderSummary()
        initData()
    }

    /**
     * Refreshes both panels. The trend call reuses the range chosen by the last button press
     * through index, so pulling down after selecting two_week requests "4" again.
     */
    override fun onRefresh() {
        // 订单统计
        orderSummary()
        when(index){
            0 -> orderTrade("2")
            1 -> orderTrade("4")
            2 -> orderTrade("5")
        }
    }

    private fun initListener(){
        order_scan.setOnClickListener(this)
        order_filter.setOnClickListener(this)
        order_search.setOnClickListener(this)
        week.setOnClickListener(this)
        two_week.setOnClickListener(this)
        four_week.setOnClickListener(this)
    }

    /**
     * Seeds zero counts for all eight tiles. The labels and their order must match the summary
     * response and the click positions.
     */
    private fun initData(){
        mutableList.add(OrderDisboardBean("待发货", "0"))
        mutableList.add(OrderDisboardBean("待自提", "0"))
        mutableList.add(OrderDisboardBean("待使用", "0"))
        mutableList.add(OrderDisboardBean("已完成", "0"))
        mutableList.add(OrderDisboardBean("待支付", "0"))
        mutableList.add(OrderDisboardBean("待成团", "0"))
        mutableList.add(OrderDisboardBean("待收货", "0"))
        mutableList.add(OrderDisboardBean("已失效", "0"))
    }

    override fun onClick(v: View) {
        when(v.id){
            // Opens the scanner only after the camera permission group is granted at runtime. On
            // denial a toast is shown and nothing else happens.
            R.id.order_scan ->{
                // 申请相机权限
                AndPermission.with(this)
                    .runtime()
                    .permission(Permission.Group.CAMERA)
                    .onGranted {
                        startActivity(Intent(activity, ScanAct::class.java))
                    }
                    .onDenied {
                        ToastUtils.showShort("存储权限被拒绝")
                    }
                    .start()
            }
            R.id.order_search ->{
                startActivity(Intent(activity, OrderSearchAct::class.java))
            }
            // Each range button restyles all three buttons so that only the pressed one has a
            // solid orange background with white text, and the other two show outlines with orange
            // text. It then records its index for onRefresh and requests the trend with its own
            // code.
            R.id.two_week ->{
                index = 1
                week.setBackgroundResource(R.drawable.corners3_stroke_left_ff6a00)
                two_week.setBackgroundResource(R.drawable.corners_solid_ff6a00)
                four_week.setBackgroundResource(R.drawable.corners3_stroke_right_ff6a00)
                week.setTextColor(Color.parseColor("#ff6a00"))
                two_week.setTextColor(Color.parseColor("#ffffff"))
                four_week.setTextColor(Color.parseColor("#ff6a00"))
                orderTrade("4")
            }
            R.id.four_week ->{
                index = 2
                week.setBackgroundResource(R.drawable.corners3_stroke_left_ff6a00)
                two_week.setBackgroundResource(R.drawable.corners_solid_ffffff_stroke_ff6a00)
                four_week.setBackgroundResource(R.drawable.corners3_solid_right_ff6a00)
                week.setTextColor(Color.parseColor("#ff6a00"))
                two_week.setTextColor(Color.parseColor("#ff6a00"))
                four_week.setTextColor(Color.parseColor("#ffffff"))
                orderTrade("5")
            }
            R.id.week ->{
                index = 0
                week.setBackgroundResource(R.drawable.corners3_solid_left_ff6a00)
                two_week.setBackgroundResource(R.drawable.corners_solid_ffffff_stroke_ff6a00)
                four_week.setBackgroundResource(R.drawable.corners3_stroke_right_ff6a00)
                week.setTextColor(Color.parseColor("#ffffff"))
                two_week.setTextColor(Color.parseColor("#ff6a00"))
                four_week.setTextColor(Color.parseColor("#ff6a00"))
                orderTrade("2")
            }
        }
    }

    /**
     * Fetches the finished-order trend for the given range code and redraws the chart. The body is
     * read once into result because a ResponseBody stream can only be consumed once, and the same
     * string feeds both JSONObject and Gson. A null body, which Retrofit gives for non-2xx HTTP
     * replies, skips all handling. A status other than 200, 201 or 403 is ignored without
     * feedback.
     */
    private fun orderTrade(customDateRange:String){
        ApiStore.create().orderTrade(customDateRange)
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    // 结束下拉刷新
                    stopRefresh(swipe_refresh)

                    Logger.d("OrderDisboardFrafail :${t.message}")
                    ToastUtils.showShort(t.message)
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // 结束下拉刷新
                    stopRefresh(swipe_refresh)

                    val result = response.body()?.string()
                    Logger.d("OrderDisboardFrasuccess:$result")
                    try {
                        result?.let {
                            // getInt throws if status is missing or not numeric. The catch below
                            // then swallows the exception, leaving the current chart unchanged.
                            val status = JSONObject(result).getInt("status")
                            when(status){
                                200 ->{
                                    val rspOrderDashboard =
                                        Gson().fromJson(it, OrderDashboardBean::class.java)
                                    hsv_chart.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE

                                    if (numList.size > 0){
                                        numList.clear()
                                    }
                                    if (dateList.size > 0){
                                        dateList.clear()
                                    }

                                    // Example: rows with finishedOrderNum 3, 0 and 5 give the
                                    // header 订单量:8 and numList [3, 0, 5], with dateList holding
                                    // the three shortDate labels in row order. An empty rows array
                                    // hides the chart and shows no_data instead.
                                    if (rspOrderDashboard.rows.size > 0){
                                        order_finish.text = "订单量:" + rspOrderDashboard.rows.sumBy { row -> row.finishedOrderNum }.toString()
                                        for (i in 0 until rspOrderDashboard.rows.size){
                                            numList.add(rspOrderDashboard.rows[i].finishedOrderNum)
                                            dateList.add(rspOrderDashboard.rows[i].shortDate)
                                        }

                                        line_chart.setDrawDotLine(false)
                                        line_chart.setShowPopup(2)
                                        line_chart.setBottomTextList(dateList)
                                        line_chart.setColorArray(intArrayOf(Color.parseColor("#ff6a00"),
                                            Color.parseColor("#ff6a00"), Color.parseColor("#ff6a00"),
                                            Color.parseColor("#ff6a00")))
                                        // setDataList takes a list of series, and numList is
                                        // passed as its only series, so the x labels in dateList
                                        // line up with it index by index.
                                        line_chart.setDataList(arrayListOf(numList))
                                    }else{
                                        hsv_chart.visibility = View.GONE
                                        no_data.visibility = View.VISIBLE
                                    }
                                }
                                // 201 carries an error message in the ErrorInfo shape, which is
                                // shown as a toast. The chart keeps whatever it showed before.
                                201 ->{
                                    val rspInfo = Gson().fromJson(it, ErrorInfo::class.java)
                                    ToastUtils.showShort(rspInfo.errorMessage)
                                }
                                // 403 opens the login screen with status 403 as an extra. This
                                // fragment is not closed, so it remains underneath.
                                403 ->{
                                    val intent = Intent(activity, LoginAct::class.java)
                                    intent.putExtra("status", 403)
                                    startActivity(intent)
                                }
                            }
                        }
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Fetches per-status counts and rebuilds the eight grid entries. The order of the adds below
     * is the contract with the click handler: position 0 must stay 待发货 and position 7 已失效. Each
     * count is turned into text with toString. Null-body, 201, 403 and exception handling mirror
     * orderTrade.
     */
    private fun orderSummary(){
        ApiStore.create().orderSummary()
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    // 结束下拉刷新
                    stopRefresh(swipe_refresh)

                    Logger.d("OrderDisboardFrafail :${t.message}")
                    ToastUtils.showShort(t.message)
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // 结束下拉刷新
                    stopRefresh(swipe_refresh)

                    val result = response.body()?.string()
                    Logger.d("OrderDisboardFrasuccess:$result")
                    try {
                        result?.let {
                            val status = JSONObject(result).getInt("status")
                            when(status){
                                200 ->{
                                    val rspOrderSummury =
                                        Gson().fromJson(it, OrderSummuryBean::class.java)
                                    // Clearing first removes the placeholders or the previous
                                    // counts, so the list always ends with exactly eight entries.
                                    if (mutableList.size > 0){
                                        mutableList.clear()
                                    }
                                    mutableList.add(OrderDisboardBean("待发货", rspOrderSummury.rows.unWaybillOrderQty.toString()))
                                    mutableList.add(OrderDisboardBean("待自提", rspOrderSummury.rows.unPickupQty.toString()))
                                    mutableList.add(OrderDisboardBean("待使用", rspOrderSummury.rows.unUsedQty.toString()))
                                    mutableList.add(OrderDisboardBean("已完成", rspOrderSummury.rows.finishedOrderQty.toString()))
                                    mutableList.add(OrderDisboardBean("待支付", rspOrderSummury.rows.unPayOrderQty.toString()))
                                    mutableList.add(OrderDisboardBean("待成团", rspOrderSummury.rows.unSpellQty.toString()))
                                    mutableList.add(OrderDisboardBean("待收货", rspOrderSummury.rows.waybillOrderQty.toString()))
                                    mutableList.add(OrderDisboardBean("已失效", rspOrderSummury.rows.cancelledQty.toString()))

                                    // Needed because the list was changed in place. The adapter is
                                    // not handed a new list here.
                                    disboardAdpt.notifyDataSetChanged()
                                }
                                201 ->{
                                    val rspInfo = Gson().fromJson(it, ErrorInfo::class.java)
                                    ToastUtils.showShort(rspInfo.errorMessage)
                                }
                                403 ->{
                                    val intent = Intent(getActivity(), LoginAct::class.java)
                                    intent.putExtra("status", 403)
                                    startActivity(intent)
                                }
                            }
                        }
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                }
            })
    }
}
