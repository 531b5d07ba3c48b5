/*
 * Shows an order dashboard: a four-column grid of eight order-status counts and a line chart of
 * finished orders over a selectable date range, both filled from two Retrofit calls. onViewCreated
 * wires the views, starts orderTrade and orderSummary, then seeds placeholder zero data through
 * initData; the network callbacks later overwrite that shared state. mutableList backs the grid,
 * while numList and dateList feed the chart and are rebuilt on each successful orderTrade. The
 * range buttons and pull-to-refresh share index to decide which range code to request again.
 */
package ink.aizs.apps.zsy.person.ui.order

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
import ink.aizs.apps.zsy.person.base.BaseLazyFragment
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.order.OrderDashboardBean
import ink.aizs.apps.zsy.person.data.bean.order.OrderDisboardBean
import ink.aizs.apps.zsy.person.data.bean.order.OrderSummuryBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.drainage.ScanAct
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.order_disboard_fra.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderDisboardFra : BaseLazyFragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Selected range button, where 0, 1 and 2 stand for week, two_week and four_week. onClick sets
     * it, and onRefresh reads it to request the matching range code "2", "4" or "5" again.
     */
    var index = 0
    val disboardAdpt = OrderDisboardAdpt()
    /**
     * Eight grid entries whose order must match the positions in the item click handler. initData
     * and orderSummary both fill it in the same status order, so a tile's position equals the
     * orderType it opens.
     */
    private var mutableList = mutableListOf<OrderDisboardBean>()
    /**
     * Chart values and their bottom-axis labels, kept at equal length: initData seeds seven of
     * each, and orderTrade adds one of each per returned row.
     */
    private var numList = arrayListOf<Int>()
    private var dateList = arrayListOf<String>()
    companion object {
        const val TAG = "OrderDisboardFra"
        fun instance(): OrderDisboardFra {
            return OrderDisboardFra()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.order_disboard_fra, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Copies the existing params into LinearLayout params and sets the height to the status
        // bar height, so this view pads the content below the system bar.
        val params = LinearLayout.LayoutParams(status_bar.layoutParams)
        params.height = BarUtils.getStatusBarHeight()
        status_bar.layoutParams = (params)
        status_bar.setBackgroundColor(resources.getColor(R.color.colorAccent))
        // Four columns, so the eight status tiles lay out as two rows of four.
        rv_order_disboard.layoutManager = GridLayoutManager(activity, 4)
        rv_order_disboard.adapter = disboardAdpt
        // The list is emptied before it is handed to the adapter, so a recreated view does not
        // stack a second set of eight entries; initData refills it below.
        if (mutableList.size > 0) mutableList.clear()
        disboardAdpt.setNewData(mutableList)
        swipe_refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        swipe_refresh.setOnRefreshListener(this)
        // Each position opens the order list with orderType equal to the position as a string. For
        // example, tapping the fifth tile (position 4) sends "4". Positions outside 0 to 7 do
        // nothing.
        disboardAdpt.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {
                    val intent = Intent(activity, OrderListAct::class.java)
                    intent.putExtra("orderType", "0") //待发货
                    startActivity(intent)
                }
                1 -> {
                    val intent = Intent(activity, OrderListAct::class.java)
                    intent.putExtra("orderType", "1") //待自提
                    startActivity(intent)
                }
                2 -> {
                    val intent = Intent(activity, OrderListAct::class.java)
                    intent.putExtra("orderType", "2") //待使用
                    startActivity(intent)
                }
                3 -> {
                    val intent = Intent(activity, OrderListAct::class.java)
                    intent.putExtra("orderType", "3") //已完成
                    startActivity(intent)
                }
                4 -> {
                    val intent = Intent(activity, OrderListAct::class.java)
                    intent.putExtra("orderType", "4") //待支付
                    startActivity(intent)
                }
                5 -> {
                    val intent = Intent(activity, OrderListAct::class.java)
                    intent.putExtra("orderType", "5") //待成团
                    startActivity(intent)
                }
                6 -> {
                    val intent = Intent(activity, OrderListAct::class.java)
                    intent.putExtra("orderType", "6") //已发货
                    startActivity(intent)
                }
                7 -> {
                    val intent = Intent(activity, OrderListAct::class.java)
                    intent.putExtra("orderType", "7") //已取消
                    startActivity(intent)
                }
            }
        }
        // The two requests are only enqueued here. Their callbacks run on the main thread after
        // this method returns, so initData's placeholder entries are in place before any response
        // replaces them. orderTrade("2") matches the default index of 0.
        initListener()
        orderTrade("2")
        orderSummary()
        initData()
    }

    /**
     * Requests the summary again, plus the chart for the current range. The spinner is stopped
     * only from orderSummary's callbacks, so it ends when the summary returns, whatever the chart
     * request does.
     */
    override fun onRefresh() {
        orderSummary()
        when (index) {
            0 -> orderTrade("2")
            1 -> orderTrade("4")
            2 -> orderTrade("5")
        }
    }

    private fun initListener() {
        order_scan.setOnClickListener(this)
        order_filter.setOnClickListener(this)
        order_search.setOnClickListener(this)
        week.setOnClickListener(this)
        two_week.setOnClickListener(this)
        four_week.setOnClickListener(this)
    }

    /**
     * Placeholder state shown until the responses arrive: eight status tiles with count "0" and a
     * seven-point flat chart with fixed labels.
     */
    private fun initData() {
        mutableList.add(OrderDisboardBean("待发货", "0"))
        mutableList.add(OrderDisboardBean("待自提", "0"))
        mutableList.add(OrderDisboardBean("待使用", "0"))
        mutableList.add(OrderDisboardBean("已完成", "0"))
        mutableList.add(OrderDisboardBean("待支付", "0"))
        mutableList.add(OrderDisboardBean("待成团", "0"))
        mutableList.add(OrderDisboardBean("已发货", "0"))
        mutableList.add(OrderDisboardBean("已取消", "0"))
        dateList.add("01.01")
        dateList.add("01.02")
        dateList.add("01.03")
        dateList.add("01.04")
        dateList.add("01.05")
        dateList.add("01.06")
        dateList.add("01.07")
        numList.add(0)
        numList.add(0)
        numList.add(0)
        numList.add(0)
        numList.add(0)
        numList.add(0)
        numList.add(0)
        line_chart.setDrawDotLine(false)
        line_chart.setShowPopup(3)
        line_chart.setColorArray(intArrayOf(resources.getColor(R.color.colorAccent), resources.getColor(R.color.colorAccent), resources.getColor(R.color.colorAccent), resources.getColor(R.color.colorAccent)))
    }

    override fun onClick(it: View) {
        when (it.id) {
            R.id.order_scan -> {
                // ScanAct opens only after the camera permission group is granted at runtime; on
                // denial a short toast is shown and nothing opens.
                AndPermission.with(this)
                    .runtime()
                    .permission(Permission.Group.CAMERA)
                    .onGranted {
                        startActivity(Intent(activity, ScanAct::class.java))
                    }
                    .onDenied { ToastUtils.showShort("存储权限被拒绝") }
                    .start()
            }
            R.id.order_search -> startActivity(Intent(activity, OrderSearchAct::class.java))
            // Each range button stores its index and restyles all three buttons so only the chosen
            // one is filled with white text. It then shows progress and requests its range code.
            // proDismiss in orderTrade's callbacks pairs with this proShow.
            R.id.four_week -> {
                index = 2
                week.setBackgroundResource(R.drawable.corners3_stroke_left_ff6a00)
                two_week.setBackgroundResource(R.drawable.corners_solid_ffffff_stroke_ff6a00)
                four_week.setBackgroundResource(R.drawable.corners3_solid_right_ff6a00)
                week.setTextColor(resources.getColor(R.color.colorAccent))
                two_week.setTextColor(resources.getColor(R.color.colorAccent))
                four_week.setTextColor(Color.parseColor("#ffffff"))
                proShow()
                orderTrade("5")
            }
            // Default range, matching the orderTrade("2") call made in onViewCreated.
            R.id.week  -> {
                index = 0
                week.setBackgroundResource(R.drawable.corners3_solid_left_ff6a00)
                two_week.setBackgroundResource(R.drawable.corners_solid_ffffff_stroke_ff6a00)
                four_week.setBackgroundResource(R.drawable.corners3_stroke_right_ff6a00)
                week.setTextColor(Color.parseColor("#ffffff"))
                two_week.setTextColor(resources.getColor(R.color.colorAccent))
                four_week.setTextColor(resources.getColor(R.color.colorAccent))
                proShow()
                orderTrade("2")
            }
            R.id.two_week -> {
                index = 1
                week.setBackgroundResource(R.drawable.corners3_stroke_left_ff6a00)
                two_week.setBackgroundResource(R.drawable.corners_solid_ff6a00)
                four_week.setBackgroundResource(R.drawable.corners3_stroke_right_ff6a00)
                week.setTextColor(resources.getColor(R.color.colorAccent))
                two_week.setTextColor(Color.parseColor("#ffffff"))
                four_week.setTextColor(resources.getColor(R.color.colorAccent))
                proShow()
                orderTrade("4")
            }
        }
    }


    /**
     * 获取订单数据构成
     */
    private
    /**
     * Asks the server for finished-order counts over the given range code and redraws the chart
     * from them. The body is dispatched on its "status" field: 200 rebuilds the chart, 201 toasts
     * the server's errorMessage, and 403 opens LoginAct with status 403. Any other status is
     * ignored. A null body does nothing beyond dismissing progress, and JSON or Gson failures are
     * caught and printed.
     */
    fun orderTrade(customDateRange: String) {
        ApiStore.create().orderTrade(customDateRange).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Progress is dismissed on both failure and response, so the proShow from a range
                // button does not stay up.
                proDismiss()
                Logger.d("$TAG" + "fail :" + t.message)
                ToastUtils.showShort(t.message)
            }
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // string() consumes the response body, so it is read once and reused for both the
                // JSONObject status check and the Gson parse.
                val string = response.body()?.string()
                Logger.d("$TAG" + "success:$string")
                try {
                    string?.let {
                        val jsonObject = JSONObject(string)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                val orderDashboardBean = Gson().fromJson(string, OrderDashboardBean::class.java)
                                hsv_chart.visibility = View.VISIBLE
                                no_data.visibility = View.GONE
                                // Both lists are cleared before the rows check, so an empty result
                                // leaves them empty and only the no-data view is shown.
                                if (numList.size > 0) numList.clear()
                                if (dateList.size > 0) dateList.clear()
                                if (orderDashboardBean.rows.size > 0) {
                                    // Sums finishedOrderNum while copying each row's value and
                                    // shortDate in order. For example, rows of 3, 0 and 5 give
                                    // three date labels, a chart of [3, 0, 5] and the text 订单量:8.
                                    var sumOrderAmount = 0
                                    for (position in (0 until orderDashboardBean.rows.size)) {
                                        sumOrderAmount += orderDashboardBean.rows[position].finishedOrderNum
                                        numList.add(orderDashboardBean.rows[position].finishedOrderNum)
                                        dateList.add(orderDashboardBean.rows[position].shortDate)
                                    }
                                    order_finish.text = "订单量:$sumOrderAmount"
                                    Logger.d("numList===" + Gson().toJson(numList))
                                    line_chart.setBottomTextList(dateList)
                                    // The chart takes a list of series; numList is passed as its
                                    // single series.
                                    line_chart.setDataList(arrayListOf(numList))
                                } else {
                                    hsv_chart.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                }
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            // LoginAct receives the status as an Int extra; orderSummary handles
                            // 403 the same way.
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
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
     * 获取订单按类型统计数量
     *
     */
    private
    /**
     * Fetches per-status order counts and rebuilds the eight grid entries from them, using the
     * same status dispatch as orderTrade. Both callbacks stop the pull-to-refresh spinner first,
     * whatever the outcome.
     */
    fun orderSummary() {
        ApiStore.create().orderSummary().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("$TAG" + "fail :" + t.message)
                ToastUtils.showShort(t.message)
            }
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                val string = response.body()?.string()
                Logger.d("$TAG" + "success:$string")
                try {
                    string?.let {
                        val jsonObject = JSONObject(string)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                val orderSummuryBean = Gson().fromJson(string, OrderSummuryBean::class.java)
                                // Rebuilt in the fixed tile order the click handler relies on,
                                // with each count turned into the text shown on its tile.
                                if (mutableList.size > 0) mutableList.clear()
                                mutableList.add(OrderDisboardBean("待发货", orderSummuryBean.rows.unWaybillOrderQty.toString()))
                                mutableList.add(OrderDisboardBean("待自提", orderSummuryBean.rows.unPickupQty.toString()))
                                mutableList.add(OrderDisboardBean("待使用", orderSummuryBean.rows.unUsedQty.toString()))
                                mutableList.add(OrderDisboardBean("已完成", orderSummuryBean.rows.finishedOrderQty.toString()))

                                mutableList.add(OrderDisboardBean("待支付", orderSummuryBean.rows.unPayOrderQty.toString()))
                                mutableList.add(OrderDisboardBean("待成团", orderSummuryBean.rows.unSpellQty.toString()))
                                mutableList.add(OrderDisboardBean("已发货", orderSummuryBean.rows.waybillOrderQty.toString()))
                                mutableList.add(OrderDisboardBean("已取消", orderSummuryBean.rows.cancelledQty.toString()))

                                // The list was changed in place, so a full data-set refresh is
                                // signalled to the adapter that was given this list in
                                // onViewCreated.
                                disboardAdpt.notifyDataSetChanged()
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
}
