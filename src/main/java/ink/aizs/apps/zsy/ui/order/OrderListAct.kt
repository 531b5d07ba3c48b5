/*
 * Shows a paged, filterable list of orders: a side drawer holds status and source grids, a date
 * range and a price range, and each change of filter, pull-to-refresh or scroll to the end calls
 * initData, which builds a request body from the current filter fields. The asynchronous response
 * fills mutableList and the adapter together and decides whether more pages may load. An optional
 * "orderType" extra preselects one status before the first load. The drawer, the search screen and
 * detail screens are reached through onClick and the list's item clicks.
 */
package ink.aizs.apps.zsy.ui.order

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.order.FilterBean
import ink.aizs.apps.zsy.data.bean.order.OrderBean
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.my.LoginAct

import java.util.Calendar

import kotlinx.android.synthetic.main.order_fra.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderListAct : BaseActivity(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the chosen status value sent as searchType, not a grid position; 0 is the first "all"
     * entry.
     */
    var orderStatusIndex = 0
    /**
     * Holds the chosen source value sent as orderType, e.g. 8 after picking the fourth source
     * entry.
     */
    var orderSourceIndex = 0
    val orderAdpt = OrderAdpt()
    var orderStatus: MutableList<FilterBean> = mutableListOf()
    var orderSource: MutableList<FilterBean> = mutableListOf()
    /**
     * Each filter adapter's index is the highlighted position in its grid; it must match the entry
     * whose value is stored above.
     */
    private val orderStatusAdpt = FilterAdpt()
    private val orderSourceAdpt = FilterAdpt()
    /**
     * Text "year/month/day" from the date pickers; an empty or blank value is left out of the
     * request.
     */
    var orderStartTime = ""
    var orderEndTime = ""
    /**
     * Set in onCreate before the first request, since apiRequest reads these fields.
     */
    lateinit var minPrice: EditText
    lateinit var maxPrice: EditText
    /**
     * Every row received since the last refresh; item clicks look up orders here by adapter
     * position.
     */
    private var mutableList = mutableListOf<OrderBean.RowsBean>()//列表数据
    /**
     * The raw "orderType" extra, or empty when none was passed.
     */
    var classIntent: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_fra)

        // Looked up before initData runs, so the lateinit price fields exist when the first
        // request is built.
        minPrice = activity.findViewById(R.id.min_price)
        maxPrice = activity.findViewById(R.id.max_price)
        // Must run before the preset below, because the preset picks positions in the lists built
        // here.
        initFilter()

        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = orderAdpt
        // Scrolling to the end requests the next page without clearing the list.
        orderAdpt.setOnLoadMoreListener({ initData(false) }, recycler_view)
        classIntent = if (intent.getStringExtra("orderType") == null) "" else intent.getStringExtra("orderType") as String
        // Each case sets a grid position and a status value that agree with initFilter's list,
        // e.g. "0" selects position 3, whose status is 6.
        when (classIntent) {
            "0" -> {
                //待发货
                orderStatusAdpt.index = 3
                orderStatusIndex = 6//待发货
                orderStatusAdpt.notifyDataSetChanged()
            }
            "1" -> {
                //待自提
                orderStatusAdpt.index = 2
                orderStatusIndex = 22
                orderStatusAdpt.notifyDataSetChanged()
            }
            "2" -> {
                //待使用
                orderStatusAdpt.index = 4
                orderStatusIndex = 13
                orderStatusAdpt.notifyDataSetChanged()
            }
            "3" -> {
                orderStatusAdpt.index = 6
                orderStatusIndex = 8
                orderStatusAdpt.notifyDataSetChanged()
            }
            "4" -> {
                //待付款
                orderStatusAdpt.index = 1
                orderStatusIndex = 5
                orderStatusAdpt.notifyDataSetChanged()
            }
            "5" -> {
                //待成团
                orderStatusAdpt.index = 5
                orderStatusIndex = 20
                orderStatusAdpt.notifyDataSetChanged()
            }
            "6" -> {
                //待收货
                orderStatusAdpt.index = 8
                orderStatusIndex = 7
                orderStatusAdpt.notifyDataSetChanged()
            }
            "7" -> {
                //已失效
                orderStatusAdpt.index = 7
                orderStatusIndex = 24
                orderStatusAdpt.notifyDataSetChanged()
            }
            else -> {
                // No matching preset, so the status stays at the "all" entry and the icon stays
                // plain.
                order_filter.setImageResource(R.mipmap.filter_black)
            }
        }

        initListener()
        // First load starts at page 1 with whatever preset was applied.
        initData(true)
    }

    private fun initListener() {
        order_scan.setOnClickListener(this)
        order_filter.setOnClickListener(this)
        order_search.setOnClickListener(this)
        start_time.setOnClickListener(this)
        end_time.setOnClickListener(this)
        reset.setOnClickListener(this)
        confirm.setOnClickListener(this)
    }

    /**
     * Clearing first keeps repeated calls from adding duplicate entries.
     */
    private fun initFilter() {
        if (orderStatus.size > 0) {
            orderStatus.clear()
        }
        if (orderSource.size > 0) {
            orderSource.clear()
        }
        //订单状态
        val s1 = FilterBean()
        s1.name = "全部"
        s1.status = 0
        orderStatus.add(s1)
        val s2 = FilterBean()
        s2.name = "待支付"
        s2.status = 5
        orderStatus.add(s2)
        val s3 = FilterBean()
        s3.name = "待自提"
        s3.status = 22
        orderStatus.add(s3)
        val s4 = FilterBean()
        s4.name = "待发货"
        s4.status = 6
        orderStatus.add(s4)
        val s9 = FilterBean()
        s9.name = "待使用"
        s9.status = 13
        orderStatus.add(s9)
        val s10 = FilterBean()
        s10.name = "待成团"
        s10.status = 20
        orderStatus.add(s10)
        val s6 = FilterBean()
        s6.name = "已完成"
        s6.status = 8
        orderStatus.add(s6)
        val s7 = FilterBean()
        s7.name = "已失效"
        s7.status = 24
        orderStatus.add(s7)
        val s5 = FilterBean()
        s5.name = "待收货"
        s5.status = 7
        orderStatus.add(s5)
        // Three columns, so the nine statuses fill three rows.
        rv_status.layoutManager = GridLayoutManager(activity, 3)
        rv_status.adapter = orderStatusAdpt
        orderStatusAdpt.setNewData(orderStatus)
        // A tap highlights the entry and stores its value; nothing reloads until confirm is
        // pressed.
        orderStatusAdpt.setOnItemClickListener { adapter, view, i ->
            orderStatusAdpt.index = i
            orderStatusIndex = orderStatus[i].status
            orderStatusAdpt.notifyDataSetChanged()
        }

        //订单来源
        val filterSource1 = FilterBean()
        filterSource1.name = "全部"
        filterSource1.status = 0
        orderSource.add(filterSource1)
        val filterSource2 = FilterBean()
        filterSource2.name = "门店订单"
        filterSource2.status = 1
        orderSource.add(filterSource2)
        val filterSource3 = FilterBean()
        filterSource3.name = "线上订单"
        filterSource3.status = 2
        orderSource.add(filterSource3)
        val filterSource4 = FilterBean()
        filterSource4.name = "秒杀订单"
        filterSource4.status = 8
        orderSource.add(filterSource4)
        val filterSource5 = FilterBean()
        filterSource5.name = "拼团订单"
        filterSource5.status = 6
        orderSource.add(filterSource5)
        rv_source.layoutManager = GridLayoutManager(activity, 3)
        rv_source.adapter = orderSourceAdpt
        orderSourceAdpt.setNewData(orderSource)
        // Same scheme as the status grid: store the source value, reload only on confirm.
        orderSourceAdpt.setOnItemClickListener { adapter, view, i ->
            orderSourceAdpt.index = i
            orderSourceIndex = orderSource[i].status
            orderSourceAdpt.notifyDataSetChanged()
        }

        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.order_scan -> {
                //关闭筛选栏或退出页面
                if (drawer_content.isDrawerVisible(rl_end)) {
                    drawer_content.closeDrawer(rl_end)
                } else {
                    finish()
                }
            }
            R.id.order_filter -> {
                // filter  筛选
                if (drawer_content.isDrawerVisible(rl_end)) {
                    drawer_content.closeDrawer(rl_end)
                } else {
                    drawer_content.openDrawer(rl_end)
                }
            }
            R.id.order_search -> {
                // search  搜素
                startActivity(Intent(activity, OrderSearchAct::class.java))
            }
            R.id.start_time -> {
                //带时间选择的选择开始时间
                if (KeyboardUtils.isSoftInputVisible(activity!!)) {
                    KeyboardUtils.hideSoftInput(activity!!)
                }
                // Opens on today's date; the picker's month is zero-based, so March (2) is written
                // as 3, with no zero padding.
                DatePickerDialog(activity, DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                    start_time.text = year.toString() + "/" + (month + 1) + "/" + dayOfMonth
                    orderStartTime = start_time.text.toString()
                }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).show()
            }
            R.id.end_time -> {
                //带时间选择的选择结束时间
                if (KeyboardUtils.isSoftInputVisible(activity!!)) {
                    KeyboardUtils.hideSoftInput(activity!!)
                }
                DatePickerDialog(activity, DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                    end_time.text = year.toString() + "/" + (month + 1) + "/" + dayOfMonth
                    orderEndTime = end_time.text.toString()
                }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).show()
            }
            R.id.confirm -> {
                //确定按钮
                if (orderStatusIndex == 0 && orderSourceIndex == 0) {
                    order_filter.setImageResource(R.mipmap.filter_black)
                } else {
                    order_filter.setImageResource(R.mipmap.filter_ff6a00)
                }

                // Confirm with the drawer open closes it and reloads from page 1 with the new
                // filters; with it closed, it only opens the drawer.
                if (drawer_content.isDrawerVisible(rl_end)) {
                    drawer_content.closeDrawer(rl_end)
                    //按筛选条件重新加载
                    initData(true)
                } else {
                    drawer_content.openDrawer(rl_end)
                }
            }
            R.id.reset -> {
                //重置
                order_filter.setImageResource(R.mipmap.filter_black)
                // Puts both grids back on position 0 and its value 0 so the highlight and the
                // stored value stay in step.
                orderStatusAdpt.index = 0
                orderStatusIndex = orderStatus[0].status
                orderStatusAdpt.notifyDataSetChanged()
                orderSourceAdpt.index = 0
                orderSourceIndex = orderSource[0].status
                orderSourceAdpt.notifyDataSetChanged()
                // Clears dates and prices too, but does not reload; the cleared filters take
                // effect on the next confirm or refresh.
                orderStartTime = ""
                orderEndTime = ""
                min_price.text.clear()
                max_price.text.clear()
                start_time.text = ""
                end_time.text = ""
            }

        }
    }

    /**
     * A pull-to-refresh restarts from page 1 and keeps the current filters.
     */
    override fun onRefresh() {
        //刷新
        initData(true)
    }

    /**
     * A refresh starts again at page 1, and its response replaces mutableList. Load-more advances one page.
     * mutableList must stay in step with the adapter, because item clicks index into it.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            // The counter moves before the request; the failure paths in apiRequest step it back
            // so a retry asks for the same page.
            page++
        }
        apiRequest(isRefresh, page.toString())
    }

    /**
     * Builds the form body from the filter fields and sends it; offset carries the page number,
     * not a row offset.
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {

        //订单列表
        //offset：页码
        val body = HashMap<String, String>()
        body["offset"] = offset
        //searchType 订单状态
        if (orderStatusIndex >= 0) {
            body["searchType"] = orderStatusIndex.toString()
        }
        //orderType 订单来源
        if (orderSourceIndex >= 0) {
            body["orderType"] = orderSourceIndex.toString()
        }
        //timeF：开始时间
        if (!StringUtils.isSpace(orderStartTime)) {
            body["timeF"] = orderStartTime
        }
        //timeT：结束时间
        if (!StringUtils.isSpace(orderEndTime)) {
            body["timeT"] = orderEndTime
        }
        //minPrice：价格区间
        if (minPrice.text != null) {
            if (!StringUtils.isSpace(minPrice.text.toString())) {
                body["minPrice"] = min_price.text.toString()
            }
        }
        if (maxPrice.text != null) {
            if (!StringUtils.isSpace(maxPrice.text.toString())) {
                body["maxPrice"] = max_price.text.toString()
            }
        }

        // Retrofit's enqueue delivers both callbacks on the main thread, so the views can be
        // changed directly inside them.
        val call = ApiStore.create().order(body)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Stopped before parsing so the spinner ends in every response branch, including
                // unknown status codes.
                stopRefresh(swipe_refresh)
                // The body stream can be read once; the same string is parsed below for status,
                // rows and error text.
                val s = response.body()?.string()
                Logger.d("success:" + s)
                if (s != null) {
                    try {
                        val jsonObject = JSONObject(s)
                        val status = jsonObject.getInt("status")
                        // Status codes other than 200, 201 and 403 fall through with no change to
                        // the list.
                        when (status) {
                            200 -> {
                                //请求成功
                                val orderList = Gson().fromJson(s, OrderBean::class.java)
                                // On refresh the old rows are dropped before the new page is
                                // appended, keeping mutableList aligned with setNewData below.
                                if (isRefresh) {
                                    mutableList.clear()
                                }
                                if (orderList.rows.size > 0) {
                                    mutableList.addAll(orderList.rows)
                                    Logger.d("mutableList===" + Gson().toJson(mutableList))
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE

                                    // Pages of 10 rows: a total of 25 gives 25 / 10 + 1 = 3 pages,
                                    // a total of 20 gives exactly 2.
                                    if (orderList.total % 10 == 0) {
                                        //返回的数据正好满屏
                                        totalPage = orderList.total / 10
                                    } else {
                                        totalPage = orderList.total / 10 + 1
                                    }
                                    // With a single page the adapter is simply replaced; otherwise
                                    // refresh replaces and load-more appends.
                                    if (totalPage == 1) {
                                        orderAdpt.setNewData(orderList.rows)
                                    } else {
                                        if (isRefresh) {
                                            orderAdpt.setNewData(orderList.rows)
                                        } else {
                                            orderAdpt.addData(orderList.rows)
                                        }
                                    }
                                    // Ends paging when the total fits one page, when a page is
                                    // short, or when the last full page arrives; e.g. total 20
                                    // with 10 rows on page 2 ends, total 25 with 10 rows on page 1
                                    // allows more.
                                    if (orderList.total > 10) {
                                        if (orderList.rows.size < 10) {
                                            orderAdpt.loadMoreEnd()
                                        } else {
                                            if (orderList.rows.size % 10 == 0) {
                                                if (page == totalPage) {
                                                    orderAdpt.loadMoreEnd()
                                                } else {
                                                    orderAdpt.loadMoreComplete()
                                                }
                                            } else {
                                                orderAdpt.loadMoreComplete()
                                            }
                                        }
                                    } else {
                                        orderAdpt.loadMoreEnd()
                                    }


                                    // Registered after each successful load; it reads mutableList
                                    // by position, so that list must hold the same rows in the
                                    // same order as the adapter.
                                    orderAdpt.setOnItemClickListener { adapter, view, i ->
                                        //进入详情页面
                                        Logger.d("id---order------" + mutableList[i].id.toString())
                                        val intent = Intent(activity, OrderDetailAct::class.java)
                                        intent.putExtra("class", "order")
                                        intent.putExtra("id", mutableList[i].id.toString())//订单id
                                        intent.putExtra("recordType", mutableList[i].recordType)
                                        startActivity(intent)
                                    }
                                } else {
                                    //无数据
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                }
                            }
                            201 -> {
                                //请求失败
                                if (!isRefresh) {
                                    page--
                                    orderAdpt.loadMoreFail()
                                }
                                val errorInfo = Gson().fromJson(s, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                //登录过期
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                // Network failure: load-more steps the page back and marks the load as failed; a
                // refresh only shows the message.
                if (!isRefresh) {
                    page--
                    orderAdpt.loadMoreFail()
                }
                Logger.d("fail :" + t.message)
                ToastUtils.showShort(t.message)
            }
        })
    }


    override fun onBackPressed() {
        // Back closes an open drawer before it leaves the screen.
        if (drawer_content.isDrawerVisible(rl_end)) {
            drawer_content.closeDrawer(rl_end)
        } else {
            super.onBackPressed()
        }
    }
}
