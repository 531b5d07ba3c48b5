/*
 * Shows a paged list of orders beside a side drawer of filters (status, source, date range, price
 * range), and the current filter values go into every list request. onCreate builds the filter
 * grids, preselects a status from the launching intent's "orderType" extra, and loads page 1.
 * Pull-to-refresh, the "ref_order" event and confirming the drawer all reload from page 1, while
 * the list's load-more hook fetches the next page. Every load goes through initData, which sets
 * the shared page counter, and then apiRequest. apiRequest builds the query map from the filter
 * fields and updates the adapter, the no-data label and the load-more state from the reply.
 */
package ink.aizs.apps.zsy.person.ui.order

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.order.FilterBean
import ink.aizs.apps.zsy.person.data.bean.order.OrderBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderListAct : BaseActivity(), View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener {
    val orderAdpt = OrderAdpt()
    /**
     * Fixed option lists filled by initFilter. An adapter's index is a position in one of these
     * lists, while the matching Code field holds the status value of the chosen entry.
     */
    private var orderStatus: MutableList<FilterBean> = ArrayList()
    private var orderSource: MutableList<FilterBean> = ArrayList()
    /**
     * 0 is the "全部" entry in both lists, so by default every status and every source is requested.
     */
    private var orderStatusCode: Int = 0
    private var orderSourceCode: Int = 0
    private val orderStatusAdpt = FilterAdpt()
    private val orderSourceAdpt = FilterAdpt()
    /**
     * Empty means no bound. Otherwise it holds the year-month-day text set by a date picker, sent
     * as timeF or timeT.
     */
    private var orderStartTime: String = ""
    private var orderEndTime: String = ""
    /**
     * Assigned in onCreate before the first request, because apiRequest reads them on every load.
     */
    private lateinit var minPrice: EditText
    private lateinit var maxPrice: EditText
    /**
     * Source of the id and recordType passed to the detail screen. Item taps index it by adapter
     * position.
     */
    var mutableList: MutableList<OrderBean.RowsBean> = mutableListOf()
    /**
     * Copied from the "orderType" intent extra, or empty when the extra is absent. Only the
     * preselect switch in onCreate reads it.
     */
    var orderType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_fra)
        // Registered here and unregistered in onDestroy, so refEvent receives "ref_order" posts
        // only while this screen exists.
        EventBus.getDefault().register(this)
        minPrice = activity.findViewById(R.id.min_price)
        maxPrice = activity.findViewById(R.id.max_price)
        // Must run before the orderType switch below, which changes the status adapter's selection
        // and expects its data to be set already.
        initFilter()
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = orderAdpt
        // Reaching the end of the list asks for the next page through initData(false).
        orderAdpt.setOnLoadMoreListener({
            initData(false)
        }, recyclerView)

        // Preselect the status filter that matches the requested order type
        orderType = intent.getStringExtra("orderType") ?: ""
        // Each branch sets two numbers that must agree with initFilter: setIndex takes the
        // position in orderStatus (for the highlight) and orderStatusCode takes the status code
        // at that position (for the request). For example, "0" selects position 3, "待发货", whose
        // status is 6. Reordering initFilter's list breaks this pairing.
        when (orderType) {
            "0" -> {
                orderStatusAdpt.index = 3
                orderStatusCode = 6
                orderStatusAdpt.notifyDataSetChanged()
            }
            "1" -> {
                orderStatusAdpt.index = 2
                orderStatusCode = 22
                orderStatusAdpt.notifyDataSetChanged()
            }
            "2" -> {
                orderStatusAdpt.index = 4
                orderStatusCode = 13
                orderStatusAdpt.notifyDataSetChanged()
            }
            "3" -> {
                orderStatusAdpt.index = 6
                orderStatusCode = 8
                orderStatusAdpt.notifyDataSetChanged()
            }
            "4" -> {
                orderStatusAdpt.index = 1
                orderStatusCode = 5
                orderStatusAdpt.notifyDataSetChanged()
            }
            "5" -> {
                orderStatusAdpt.index = 5
                orderStatusCode = 20
                orderStatusAdpt.notifyDataSetChanged()
            }
            "6" -> {
                orderStatusAdpt.index = 8
                orderStatusCode = 7
                orderStatusAdpt.notifyDataSetChanged()
            }
            "7" -> {
                orderStatusAdpt.index = 7
                orderStatusCode = 24
                orderStatusAdpt.notifyDataSetChanged()
            }
            else -> {
                // No status is preselected, so the filter icon shows its neutral black state.
                findViewById<ImageView>(R.id.order_filter)
                    .setImageResource(R.mipmap.filter_black)
            }
        }
        initListener()
        // The first load runs only after the filters, the price fields and the click listeners are
        // ready.
        initData(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    /**
     * Any post tagged "ref_order" shows the refresh spinner and reloads page 1 with the current
     * filters. The string payload is not used.
     */
    @Subscriber(tag = "ref_order")
    fun refEvent(ref: String) {
        startRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
        initData(true)
    }

    /**
     * Every one of these views routes to onClick, which dispatches on the view id.
     */
    private fun initListener() {
        findViewById<LinearLayout>(R.id.order_scan).setOnClickListener(this)
        findViewById<ImageView>(R.id.order_filter).setOnClickListener(this)
        findViewById<ImageView>(R.id.order_search).setOnClickListener(this)
        findViewById<TextView>(R.id.start_time).setOnClickListener(this)
        findViewById<TextView>(R.id.end_time).setOnClickListener(this)
        findViewById<TextView>(R.id.reset).setOnClickListener(this)
        findViewById<TextView>(R.id.confirm).setOnClickListener(this)
    }

    private fun initFilter() {
        // Clearing first keeps a repeated call from appending a second copy of each option.
        if (orderStatus.size > 0) {
            orderStatus.clear()
        }
        if (orderSource.size > 0) {
            orderSource.clear()
        }

        // Position order matters here. The preselect switch in onCreate and reset both address
        // entries by index, and index 0 is always "全部".
        var bean = FilterBean()
        bean.name = "全部"
        bean.status = 0
        orderStatus.add(bean)
        bean = FilterBean()
        bean.name = "待支付"
        bean.status = 5
        orderStatus.add(bean)
        bean = FilterBean()
        bean.name = "待自提"
        bean.status = 22
        orderStatus.add(bean)
        bean = FilterBean()
        bean.name = "待发货"
        bean.status = 6
        orderStatus.add(bean)
        bean = FilterBean()
        bean.name = "待使用"
        bean.status = 13
        orderStatus.add(bean)
        bean = FilterBean()
        bean.name = "待成团"
        bean.status = 20
        orderStatus.add(bean)
        bean = FilterBean()
        bean.name = "已完成"
        bean.status = 8
        orderStatus.add(bean)
        bean = FilterBean()
        bean.name = "已失效"
        bean.status = 24
        orderStatus.add(bean)
        bean = FilterBean()
        bean.name = "待收货"
        bean.status = 7
        orderStatus.add(bean)

        val statusView = findViewById<RecyclerView>(R.id.rv_status)
        // Three options per row.
        statusView.layoutManager = GridLayoutManager(activity, 3)
        statusView.adapter = orderStatusAdpt
        orderStatusAdpt.setNewData(orderStatus)
        orderStatusAdpt.setOnItemClickListener { adapter, view, pos ->
            orderStatusAdpt.index = pos
            // orderStatusCode holds the status code of the tapped entry, not its position.
            // Tapping "待自提" at position 2 stores 22, and 22 is sent as searchType.
            orderStatusCode = orderStatus[pos].status
            orderStatusAdpt.notifyDataSetChanged()
        }

        // Source codes are not consecutive. "秒杀订单" sends 8 and "拼团订单" sends 6 as orderType.
        bean = FilterBean()
        bean.name = "全部"
        bean.status = 0
        orderSource.add(bean)
        bean = FilterBean()
        bean.name = "门店订单"
        bean.status = 1
        orderSource.add(bean)
        bean = FilterBean()
        bean.name = "线上订单"
        bean.status = 2
        orderSource.add(bean)
        bean = FilterBean()
        bean.name = "秒杀订单"
        bean.status = 8
        orderSource.add(bean)
        bean = FilterBean()
        bean.name = "拼团订单"
        bean.status = 6
        orderSource.add(bean)

        val sourceView = findViewById<RecyclerView>(R.id.rv_source)
        sourceView.layoutManager = GridLayoutManager(activity, 3)
        sourceView.adapter = orderSourceAdpt
        orderSourceAdpt.setNewData(orderSource)
        orderSourceAdpt.setOnItemClickListener { adapter, view, pos ->
            orderSourceAdpt.index = pos
            orderSourceCode = orderSource[pos].status
            orderSourceAdpt.notifyDataSetChanged()
        }

        // A pull gesture on this layout calls onRefresh.
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeResources(R.color.colorAccent)
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // This control closes the filter drawer if it is showing and leaves the screen
            // otherwise.
            R.id.order_scan -> {
                if (findViewById<DrawerLayout>(R.id.drawer_content).isDrawerVisible(findViewById<RelativeLayout>(R.id.rl_end))) {
                    findViewById<DrawerLayout>(R.id.drawer_content).closeDrawer(findViewById<RelativeLayout>(R.id.rl_end))
                } else {
                    finish()
                }
            }
            R.id.order_filter -> {
                if (findViewById<DrawerLayout>(R.id.drawer_content).isDrawerVisible(findViewById<RelativeLayout>(R.id.rl_end))) {
                    findViewById<DrawerLayout>(R.id.drawer_content).closeDrawer(findViewById<RelativeLayout>(R.id.rl_end))
                } else {
                    findViewById<DrawerLayout>(R.id.drawer_content).openDrawer(findViewById<RelativeLayout>(R.id.rl_end))
                }
            }
            R.id.order_search -> {
                startActivity(Intent(activity, OrderSearchAct::class.java))
            }
            // Returns every filter to its default, which is index 0 ("全部") plus empty dates and
            // prices. No data is requested, so the list changes only after confirm.
            R.id.reset -> {
                findViewById<ImageView>(R.id.order_filter)
                    .setImageResource(R.mipmap.filter_black)
                orderStatusAdpt.index = 0
                orderStatusCode = orderStatus[0].status
                orderStatusAdpt.notifyDataSetChanged()
                orderSourceAdpt.index = 0
                orderSourceCode = orderSource[0].status
                orderSourceAdpt.notifyDataSetChanged()
                orderStartTime = ""
                orderEndTime = ""
                minPrice.text.clear()
                maxPrice.text.clear()
                findViewById<TextView>(R.id.start_time).text = ""
                findViewById<TextView>(R.id.end_time).text = ""
            }
            R.id.start_time -> {
                // Hides the keyboard, which may still be up from the price fields, before showing
                // a picker with only year, month and day columns.
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                TimePickerBuilder(
                    activity,
                    OnTimeSelectListener { date: Date, _: View ->
                        findViewById<TextView>(R.id.start_time).text =
                            TimeUtils.date2String(
                                date,
                                "yyyy-MM-dd"
                            )
                        // Reading the label back stores exactly the formatted text that is shown,
                        // so the request and the label agree.
                        orderStartTime = findViewById<TextView>(R.id.start_time).text.toString()
                    }).setType(booleanArrayOf(true, true, true, false, false, false)).build().show()
            }
            R.id.end_time -> {
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                TimePickerBuilder(
                    activity,
                    OnTimeSelectListener { date: Date, _: View ->
                        findViewById<TextView>(R.id.end_time).text =
                            TimeUtils.date2String(
                                date,
                                "yyyy-MM-dd"
                            )
                        orderEndTime = findViewById<TextView>(R.id.end_time).text.toString()
                    }).setType(booleanArrayOf(true, true, true, false, false, false)).build().show()
            }
            // Only the status and source codes decide the icon colour. It turns orange when either
            // is non-zero and black when both are 0, whatever the dates or prices.
            R.id.confirm -> {
                if (orderStatusCode == 0 && orderSourceCode == 0) {
                    findViewById<ImageView>(R.id.order_filter)
                        .setImageResource(R.mipmap.filter_black)
                } else {
                    findViewById<ImageView>(R.id.order_filter)
                        .setImageResource(R.mipmap.filter_ff6a00)
                }
                // A request is made only when confirming from an open drawer. Tapping confirm
                // while the drawer is closed just opens it.
                if (findViewById<DrawerLayout>(R.id.drawer_content).isDrawerVisible(findViewById<RelativeLayout>(R.id.rl_end))) {
                    findViewById<DrawerLayout>(R.id.drawer_content).closeDrawer(findViewById<RelativeLayout>(R.id.rl_end))
                    initData(true)
                } else {
                    findViewById<DrawerLayout>(R.id.drawer_content).openDrawer(findViewById<RelativeLayout>(R.id.rl_end))
                }
            }

        }
    }

    override fun onRefresh() {
        // The pull gesture always reloads from page 1 with the current filters.
        initData(true)
    }

    /**
     * A refresh restarts at page 1 and drops the accumulated rows when its rows arrive. Otherwise
     * the next page is requested.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            // page moves forward before the request and is stepped back in apiRequest if a
            // load-more fails, so a retry asks for the same page. From page 2, a failed load
            // requests 3, page returns to 2, and the next attempt requests 3 again.
            page += 1
        }
        apiRequest(isRefresh, page.toString())
    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String, String>()
        // The page number, not a row offset, is sent under "offset". For example, page 3 sends
        // "3".
        map["offset"] = offset
        // With the values set in this class both codes are never negative, so "searchType" and
        // "orderType" are always sent. 0 means "全部".
        if (orderStatusCode >= 0)
            map["searchType"] = orderStatusCode.toString()
        if (orderSourceCode >= 0)
            map["orderType"] = orderSourceCode.toString()
        // isSpace treats empty and whitespace-only text as unset, so blank dates and prices are
        // left out of the map.
        if (!StringUtils.isSpace(orderStartTime)) {
            map["timeF"] = orderStartTime
        }
        if (!StringUtils.isSpace(orderEndTime)) {
            map["timeT"] = orderEndTime
        }
        Logger.d("time-start$orderStartTime-end=$orderEndTime")
        if (minPrice.text != null) {
            if (!StringUtils.isSpace(minPrice.text.toString())) {
                map["minPrice"] = minPrice.text.toString()
            }
        }
        if (maxPrice.text != null) {
            if (!StringUtils.isSpace(maxPrice.text.toString())) {
                map["maxPrice"] = maxPrice.text.toString()
            }
        }
        // Retrofit's enqueue runs the call off the main thread and, on Android, delivers these
        // callbacks on the main thread, which is why they can touch views directly.
        ApiStore.create().order(map).enqueue(object : Callback<ResponseBody> {
            // On a transport failure the spinner stops. For a load-more, the page counter is
            // rolled back and the adapter is put into its failed state.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                Logger.d("fail :" + t.message)
                ToastUtils.showShort(t.message)
                if (!isRefresh) {
                    page -= 1
                    orderAdpt.loadMoreFail()
                }
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                stopRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                // string() reads the body. When there is no body, only the spinner stops and no
                // other state changes.
                val result = response.body()?.string()
                Logger.d("success:$result")
                if (result != null) {
                    try {
                        val jsonObject = JSONObject(result)
                        // The outcome comes from the JSON "status" field, not the HTTP code.
                        // Values other than 200, 201 and 403 match no branch and change nothing.
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                val bean = Gson().fromJson<OrderBean>(result, OrderBean::class.java)
                                if (bean.rows.size > 0) {
                                    // Accumulates every loaded page. A refresh empties it when
                                    // its first page arrives.
                                    if (isRefresh) {
                                        mutableList.clear()
                                    }
                                    mutableList.addAll(bean.rows)
                                    Logger.d("mutableList===${Gson().toJson(mutableList)}")
                                    findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.no_data).visibility = View.GONE
                                    // The page count assumes 10 rows per page and rounds up. A
                                    // total of 25 gives 2 + 1 = 3 pages, and a total of 30 gives
                                    // exactly 3.
                                    totalPage = if (bean.total % 10 == 0) {
                                        bean.total / 10
                                    } else {
                                        bean.total / 10 + 1
                                    }
                                    // With one page in total the rows always replace the list.
                                    // Otherwise a refresh replaces the list and a load-more
                                    // appends to it.
                                    if (totalPage == 1) {
                                        orderAdpt.setNewData(bean.rows)
                                    } else {
                                        if (isRefresh) {
                                            orderAdpt.setNewData(bean.rows)
                                        } else {
                                            orderAdpt.addData(bean.rows)
                                        }
                                    }
                                    // Worked cases: total 30 with page 1 returning 10 rows gives
                                    // loadMoreComplete. Total 30 with page 3 returning 10 rows
                                    // hits page == totalPage and ends. Total 25 with page 3
                                    // returning 5 rows fails the first test and ends. A total of 8
                                    // ends at once.
                                    if (bean.total > 10 && bean.rows.size >= 10) {
                                        if (bean.rows.size % 10 == 0 && page == totalPage) {
                                            orderAdpt.loadMoreEnd()
                                        } else {
                                            orderAdpt.loadMoreComplete()
                                        }
                                    } else {
                                        orderAdpt.loadMoreEnd()
                                    }

                                    // Registered again after every successful page that has rows,
                                    // replacing the previous listener.
                                    orderAdpt.setOnItemClickListener { _, _, position ->
                                        Logger.d(
                                            "id---order------${mutableList[position].id}"
                                        )
                                        startActivity(
                                            Intent(activity, OrderDetailAct::class.java)
                                                .putExtra("class", "order")
                                                .putExtra("id", mutableList[position].id.toString())
                                                .putExtra("recordType", mutableList[position].recordType)
                                        )
                                    }
                                } else if (isRefresh) {
                                    // An empty first page replaces the list with the no-data
                                    // label.
                                    findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                                    findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                                } else {
                                    // An empty later page means there is nothing more to load.
                                    orderAdpt.loadMoreEnd()
                                }
                            }
                            201 -> {
                                // The error message from the body is shown as a toast, and the
                                // list stays as it was.
                                val errorInfo =
                                    Gson().fromJson<ErrorInfo>(result, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                                if (!isRefresh) {
                                    page -= 1
                                    orderAdpt.loadMoreFail()
                                }
                            }
                            403 -> {
                                // Opens the login screen with status 403 while this screen stays
                                // open underneath.
                                startActivity(
                                    Intent(activity, LoginAct::class.java)
                                        .putExtra("status", 403)
                                )
                                if (!isRefresh) {
                                    page -= 1
                                    orderAdpt.loadMoreFail()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Malformed JSON or a missing "status" lands here, leaves the list
                        // unchanged and fails a pending load-more.
                        if (!isRefresh) {
                            page -= 1
                            orderAdpt.loadMoreFail()
                        }
                        e.printStackTrace()
                    }

                }
            }
        })
    }

    override fun onBackPressed() {
        // Back closes the filter drawer first. The screen closes only when the drawer is already
        // hidden.
        if (findViewById<DrawerLayout>(R.id.drawer_content).isDrawerVisible(findViewById<RelativeLayout>(R.id.rl_end))) {
            findViewById<DrawerLayout>(R.id.drawer_content)
                .closeDrawer(findViewById<RelativeLayout>(R.id.rl_end))
        } else {
            super.onBackPressed()
        }
    }

}
