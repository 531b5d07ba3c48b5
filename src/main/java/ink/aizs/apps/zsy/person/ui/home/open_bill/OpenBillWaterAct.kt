/*
 * Shows a paged list of payment entries grouped by day, with a side drawer that filters them by
 * pay type and time range. Tapping a filter cell only records a code in typeStr or timeStr. The
 * confirm button closes the drawer and calls initRecycle, which restarts at page 1 through
 * initData and apiRequest. apiRequest sends offset, payTime and paySource to openBillWater, and
 * its callback fills the adapter, the total amount and the empty view. The callback also uses
 * totalCount to decide whether more pages can be loaded, and scrolling to the end calls
 * initData(false), which moves page forward and requests again.
 */
package ink.aizs.apps.zsy.person.ui.home.open_bill

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.OpenBillWaterBean
import ink.aizs.apps.zsy.person.data.bean.order.FilterBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.ui.order.FilterAdpt

import java.math.BigDecimal

import kotlinx.android.synthetic.main.open_bill_water_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OpenBillWaterAct : BaseActivity(), View.OnClickListener {
    val adapter = OpenBillWaterAdpt()
    /**
     * Gathers the day groups received so far; a refresh empties it, and each successful page with
     * entries is appended to it.
     */
    private var mutableList = mutableListOf<OpenBillWaterBean.RowsBean.TimeListBean>()

    private var typeList = mutableListOf<FilterBean>()
    private var timeList = mutableListOf<FilterBean>()
    private val typeFilterAdpt = FilterAdpt()
    private val timeFilterAdpt = FilterAdpt()

    /**
     * Filter codes sent as paySource and payTime; "0" is the unfiltered choice, which start-up and
     * reset select.
     */
    private var typeStr = ""
    private var timeStr = ""


    companion object {
        const val TAG = "OpenBillWaterAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.open_bill_water_act)
        setKtToolbar("流水")
        var type = FilterBean()
        type.name = "全部"
        typeList.add(type)
        type = FilterBean()
        type.name = "微信支付"
        typeList.add(type)
        type = FilterBean()
        type.name = "现金支付"
        typeList.add(type)
        type = FilterBean()
        type.name = "余额支付"
        typeList.add(type)
        rv_type.layoutManager = GridLayoutManager(activity, 3)
        rv_type.adapter = typeFilterAdpt
        typeFilterAdpt.index = 0
        typeStr = "0"
        typeFilterAdpt.setNewData(typeList)
        // Positions follow the order in which the options were added to typeList, so reordering
        // the options means changing this mapping too; index is set to the chosen position before
        // the cells are redrawn.
        typeFilterAdpt.setOnItemClickListener { _, _, position ->
            typeFilterAdpt.index = position
            when (position) {
                0 -> {
                    typeStr = "0"
                }
                1 -> {
                    typeStr = "JSAPI"
                }
                2 -> {
                    typeStr = "CASH"
                }
                3 -> {
                    typeStr = "YUE"
                }
            }
            typeFilterAdpt.notifyDataSetChanged()
        }

        var time = FilterBean()
        time.name = "全部"
        timeList.add(time)
        time = FilterBean()
        time.name = "本周"
        timeList.add(time)
        time = FilterBean()
        time.name = "本月"
        timeList.add(time)
        time = FilterBean()
        time.name = "本年"
        timeList.add(time)

        rv_time.layoutManager = GridLayoutManager(activity, 3)
        rv_time.adapter = timeFilterAdpt
        timeFilterAdpt.setNewData(timeList)
        timeFilterAdpt.index = 0
        timeStr = "0"
        timeFilterAdpt.setOnItemClickListener { _, _, position ->
            timeFilterAdpt.index = position
            // Time codes are the position itself, from "0" for the first option to "3" for the
            // last.
            when (position) {
                0 -> {
                    timeStr = "0"
                }
                1 -> {
                    timeStr = "1"
                }
                2 -> {
                    timeStr = "2"
                }
                3 -> {
                    timeStr = "3"
                }
            }
            timeFilterAdpt.notifyDataSetChanged()
        }

        initRecycle()
        open_bill_reset.setOnClickListener(this)
        open_bill_confirm.setOnClickListener(this)
    }

    /**
     * Reset only restores the first option in both filters and does not reload; the list changes
     * only on confirm.
     */
    override fun onClick(p0: View) {
        when (p0.id) {
            R.id.open_bill_reset -> {
                typeStr = "0"
                typeFilterAdpt.index = 0
                typeFilterAdpt.notifyDataSetChanged()
                timeStr = "0"
                timeFilterAdpt.index = 0
                timeFilterAdpt.notifyDataSetChanged()
            }
            R.id.open_bill_confirm -> {
                if (drawer_layout.isDrawerVisible(ll_open_bill_end)) {
                    drawer_layout.closeDrawer(ll_open_bill_end)
                }
                // The reload runs 200 ms after the click, using whatever filter codes are selected
                // at that moment.
                open_bill_confirm.postDelayed({
                    initRecycle()
                }, 200)
            }
        }
    }

    /**
     * Called at start-up and on each confirm; it reattaches the adapter, starts the refresh
     * indicator, loads page 1 with the current filters and registers load more to fetch the
     * following pages.
     */
    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        startRefresh(swipe_refresh)
        initData(true)
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            initData(false)
        }, recycler_view)
    }

    /**
     * A refresh resets page to 1, and load more moves it forward first, so page always names the
     * page being requested and is sent as offset. Example: once page 2 has loaded, scrolling to
     * the end sends offset 3.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            if (mutableList.size > 0) {
                mutableList.clear()
            }
            page = 1
        } else {
            page = page.plus(1)
        }
        apiRequest(
            isRefresh
            , page.toString()
            , timeStr,typeStr
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_filter, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The filter item toggles the drawer: it opens the drawer when hidden and closes it when
     * visible.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.filter -> {
                if (drawer_layout.isDrawerVisible(ll_open_bill_end)) {
                    drawer_layout.closeDrawer(ll_open_bill_end)
                } else {
                    drawer_layout.openDrawer(ll_open_bill_end)
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun apiRequest(
        isRefresh: Boolean,
        offset: String,
        payTime: String,
        paySource: String
    ) {
        val map = HashMap<String, String>()
        map["offset"] = offset
        // A blank code is sent as "0", the same value as the unfiltered option.
        if (StringUtils.isSpace(payTime)) {
            map["payTime"] = "0"
        } else {
            map["payTime"] = payTime
        }
        if (StringUtils.isSpace(paySource)) {
            map["paySource"] = "0"
        } else {
            map["paySource"] = paySource
        }
        ApiStore.create()
            .openBillWater(map).enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    stopRefresh(swipe_refresh)
                    // A failed load more steps page back, so the next attempt asks for the same
                    // page again; a failed refresh leaves page at 1.
                    if (!isRefresh) {
                        page = page.minus(1)
                        adapter.loadMoreFail()
                    }
                    Logger.d("${TAG}fail :${t.message}")
                    ToastUtils.showShort(t.message)
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    stopRefresh(swipe_refresh)
                    // Retrofit gives a null body for an unsuccessful HTTP response; let is then
                    // skipped, and only the refresh stop takes effect.
                    val string = response.body()?.string()
                    Logger.d("${TAG}success:$string")
                    // Malformed JSON or missing fields land in the catch and only print the stack
                    // trace. Status codes other than 200, 201 and 403 are ignored.
                    try {
                        string?.let {
                            when (JSONObject(it).getInt("status")) {
                                200 -> {
                                    val data = Gson().fromJson(
                                        string,
                                        OpenBillWaterBean::class.java
                                    )
                                    // An empty timeList hides the list and shows no_data, but the
                                    // total amount is still displayed.
                                    if (data.rows.timeList.size > 0) {
                                        mutableList.addAll(data.rows.timeList)
                                        recycler_view.visibility = View.VISIBLE
                                        no_data.visibility = View.GONE
                                        amount.text = BigDecimal(data.rows.totalAmt.toString()).toString()
                                        // The page count assumes 10 entries per page and rounds
                                        // up: totalCount 25 gives 25 / 10 + 1 = 3 pages, while
                                        // totalCount 20 gives 2.
                                        totalPage = if ((data.rows.totalCount % 10) == 0) {
                                            data.rows.totalCount / 10
                                        } else {
                                            data.rows.totalCount / 10 + 1
                                        }
                                        // With a single page the data always replaces the list;
                                        // otherwise a refresh replaces it and load more appends to
                                        // it.
                                        if (totalPage == 1) {
                                            adapter.setNewData(data.rows.timeList)
                                        } else {
                                            if (isRefresh) {
                                                adapter.setNewData(data.rows.timeList)
                                            } else {
                                                adapter.addData(data.rows.timeList)
                                            }
                                        }
                                        // Load more stays open only when there are more than 10
                                        // entries overall and this page is full. With totalCount
                                        // 25, page 1 returns 10 entries and gets loadMoreComplete,
                                        // while page 3 returns 5 and falls through to loadMoreEnd.
                                        // With totalCount 20, the full page 2 equals totalPage and
                                        // ends loading.
                                        if (data.rows.totalCount > 10) {
                                            if (data.rows.timeList.size >= 10) {
                                                if (data.rows.timeList.size % 10 == 0) {
                                                    if (page == totalPage) {
                                                        adapter.loadMoreEnd()
                                                        return
                                                    }
                                                }
                                                adapter.loadMoreComplete()
                                                return
                                            }
                                        }
                                        // Reached when all entries fit in 10 or the page came back
                                        // short.
                                        adapter.loadMoreEnd()
                                    } else {
                                        recycler_view.visibility = View.GONE
                                        no_data.visibility = View.VISIBLE
                                        amount.text = BigDecimal(data.rows.totalAmt.toString()).toString()
                                    }
                                }
                                201 -> {
                                    val errorInfo =
                                        Gson().fromJson(string, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                // 403 opens the login screen with the status passed as an extra
                                // and leaves the list as it was.
                                403 -> {
                                    val i = Intent(activity, LoginAct::class.java)
                                    i.putExtra("status", 403)
                                    startActivity(i)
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
