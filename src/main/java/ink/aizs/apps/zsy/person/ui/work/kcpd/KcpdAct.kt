/*
 * Shows a paged list of stock-check records with per-status counts in tabs, a status filter and a
 * drawer of type and date filters. Two requests drive the screen: summary() fetches the counts and
 * builds or relabels the tabs, and initData/apiRequest fetch one page of records into KcpdAdapter.
 * Tabs, the drawer, pull-to-refresh and the "refresh" event bus tag all write the shared filter
 * fields (mStatus, mType and the four date strings) and then restart from page 1. Load-more asks
 * for the next page and undoes the page step if the request fails. The mdvipType preference, when
 * it is 1, sends both requests to the group endpoints.
 */
package ink.aizs.apps.zsy.person.ui.work.kcpd

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.order.FilterBean
import ink.aizs.apps.zsy.person.data.bean.work.kcpd.KcpdBean
import ink.aizs.apps.zsy.person.data.bean.work.kcpd.KcpdSummaryBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.order.FilterAdpt

import kotlinx.android.synthetic.main.kcpd_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own refresh listener and click handler, so the picker fields, the reset and confirm
 * buttons, and the swipe gesture all come back into this class.
 */
class KcpdAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Stays true until the first successful summary, which is the only time the five tabs are
     * created; later summaries only relabel them.
     */
    private var isFirst: Boolean = true
    /**
     * Status filter set by the tab clicks; -1 leaves "status" out of the request.
     */
    private var mStatus: Int = -1
    /**
     * Type filter set from the kind grid; -1 leaves "type" out of the request.
     */
    private var mType: Int = -1
    val adapter = KcpdAdapter()
    /**
     * Cleared on every refresh and extended with each page's rows; the list UI itself reads from
     * the adapter's data.
     */
    private var mutableList = mutableListOf<KcpdBean.RowsBean>()

    private val kindAdpt = FilterAdpt()
    private var kindList = mutableListOf<FilterBean>()

    /**
     * Each date string is set by its picker, but apiRequest sends it only while the matching text
     * view is not empty.
     */
    private var mPubDateStart: String = ""
    private var mPubDateEnd: String = ""
    private var mCloseDateStart: String = ""
    private var mCloseDateEnd: String = ""

    /**
     * Registers for events before any request, so a "refresh" event that arrives while the first
     * load is running is still handled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kcpd_act)
        EventBus.getDefault().register(this)
        setKtToolbar("库存盘点")

        // summary() and initRecycle() each send a request; their responses can come back in either
        // order.
        summary()
        initRecycle()

        // The list order fixes the grid positions 0, 1 and 2, which the click handler and the
        // index restore in initRecycle map to types 2, 3 and 1.
        kindList.add(FilterBean(2, "", "全库存盘点", false))
        kindList.add(FilterBean(3, "", "商品盘点", false))
        kindList.add(FilterBean(1, "", "盲盘", false))

        kcpd_pub_start_time.setOnClickListener(this)
        kcpd_pub_end_time.setOnClickListener(this)
        kcpd_close_start_time.setOnClickListener(this)
        kcpd_close_end_time.setOnClickListener(this)
        kcpd_reset.setOnClickListener(this)
        kcpd_confirm.setOnClickListener(this)
    }

    /**
     * Unregisters so the bus stops calling refresh on a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any post tagged "refresh" reloads both the counts and the first page with the current
     * filters; the payload is ignored.
     */
    @Subscriber(tag = "refresh")
    fun refresh(str: String) {
        summary()
        initRecycle()
    }

    override fun onClick(v: View) {
        when (v.id) {

            R.id.kcpd_pub_start_time -> {
                // Closes the keyboard first so it does not cover the picker.
                if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                    KeyboardUtils.hideSoftInput(getActivity())
                }
                // The type flags show only year, month and day, and the chosen date is written as
                // yyyy-MM-dd into both the text view and its field; the other three pickers below
                // work the same way.
                TimePickerBuilder(getActivity(), OnTimeSelectListener { date, v ->
                    kcpd_pub_start_time.text = TimeUtils.date2String(date, "yyyy-MM-dd")
                    mPubDateStart = kcpd_pub_start_time.text.toString()
                }).setType(booleanArrayOf(true, true, true, false, false, false)).build().show()
            }

            R.id.kcpd_pub_end_time -> {
                if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                    KeyboardUtils.hideSoftInput(getActivity())
                }
                TimePickerBuilder(getActivity(), OnTimeSelectListener { date, v ->
                    kcpd_pub_end_time.text = TimeUtils.date2String(date, "yyyy-MM-dd")
                    mPubDateEnd = kcpd_pub_end_time.text.toString()
                }).setType(booleanArrayOf(true, true, true, false, false, false)).build().show()
            }

            R.id.kcpd_close_start_time -> {
                if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                    KeyboardUtils.hideSoftInput(getActivity())
                }
                TimePickerBuilder(getActivity(), OnTimeSelectListener { date, v ->
                    kcpd_close_start_time.text = TimeUtils.date2String(date, "yyyy-MM-dd")
                    mCloseDateStart = kcpd_close_start_time.text.toString()
                }).setType(booleanArrayOf(true, true, true, false, false, false)).build().show()
            }

            R.id.kcpd_close_end_time -> {
                if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                    KeyboardUtils.hideSoftInput(getActivity())
                }
                TimePickerBuilder(getActivity(), OnTimeSelectListener { date, v ->
                    kcpd_close_end_time.text = TimeUtils.date2String(date, "yyyy-MM-dd")
                    mCloseDateEnd = kcpd_close_end_time.text.toString()
                }).setType(booleanArrayOf(true, true, true, false, false, false)).build().show()
            }

            // Clears the type selection and the shown dates but does not reload; the cleared text
            // views keep the dates out of the next request even though the date fields still hold
            // old values.
            R.id.kcpd_reset -> {
                mType = -1
                kindAdpt.index = -1
                kindAdpt.notifyDataSetChanged()
                kcpd_pub_start_time.text = ""
                kcpd_pub_end_time.text = ""
                kcpd_close_start_time.text = ""
                kcpd_close_end_time.text = ""
            }

            // Closes the drawer if it is open and reloads from page 1 with whatever filters are
            // set.
            R.id.kcpd_confirm -> {
                if (drawer_layout!!.isDrawerOpen(rl_end)) {
                    drawer_layout!!.closeDrawers()
                }
                startRefresh(swipe_refresh!!)
                initData(true)
            }

        }
    }

    private fun initRecycle() {

        // Called again on every refresh, so the listeners and adapters are set again each time
        // rather than added twice.
        swipe_refresh!!.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh!!.setOnRefreshListener(this)

        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.adapter = adapter

        // Three fixed columns that do not scroll, so the kind grid sits inside the drawer at full
        // height.
        val manager = object : GridLayoutManager(getActivity(), 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        rv_kcpd_kind.layoutManager = manager
        rv_kcpd_kind.adapter = kindAdpt
        kindAdpt.setNewData(kindList)
        // Turns the saved type back into a grid position (2→0, 3→1, 1→2), so a refresh keeps the
        // highlight; it must stay the inverse of the click mapping below.
        kindAdpt.index = when (mType) { 2 -> 0; 3 -> 1; 1 -> 2; else -> -1 }
        // Selecting a cell only updates mType and the highlight; the list reloads when confirm is
        // pressed.
        kindAdpt.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                kindAdpt.index = i
                when (i) {
                    0 -> mType = 2
                    1 -> mType = 3
                    2 -> mType = 1
                }
                kindAdpt.notifyDataSetChanged()
            }

        }

        // Loads page 1 at once, so every call of initRecycle, including each refresh, starts a
        // fresh list request.
        startRefresh(swipe_refresh!!)
        initData(true)

        // Scrolling near the end requests the next page with the same filters.
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                initData(false)
            }
        }, recycler_view!!)
    }

    /**
     * A swipe goes through refresh so that the tab counts are reloaded along with the list.
     */
    override fun onRefresh() {
        refresh("")
    }

    /**
     * A refresh empties the accumulated rows and resets the page counter to 1, and a load-more
     * steps it forward, before the page number is sent.
     */
    fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            if (mutableList.size > 0) {
                mutableList.clear()
            }
            page = 1
        } else {
            // Moves the page forward before the request; the failure paths in apiRequest step it
            // back so a retry asks for the same page.
            page += 1
        }
        // The page number itself, not a row count, is sent as the "offset" value.
        apiRequest(isRefresh, page.toString())
    }

    /**
     * Each filter is added only when it is set, so the server sees only the filters in use.
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val params = HashMap<String, Any>()
        params["offset"] = offset

        // The text view, not the field, decides whether a date goes in, because reset clears only
        // the text views.
        if (!StringUtils.isEmpty(kcpd_close_start_time!!.text.toString())) {
            params["endTimeBegin"] = mCloseDateStart
        }

        if (!StringUtils.isEmpty(kcpd_close_end_time!!.text.toString())) {
            params["endTimeEnd"] = mCloseDateEnd
        }

        if (!StringUtils.isEmpty(kcpd_pub_start_time!!.text.toString())) {
            params["publishTimeFrom"] = mPubDateStart
        }

        if (!StringUtils.isEmpty(kcpd_pub_end_time!!.text.toString())) {
            params["publishTimeTo"] = mPubDateEnd
        }

        // With the "all" tab (-1) the status key is left out altogether.
        if (mStatus != -1) {
            params["status"] = mStatus
        }

        if (mType != -1) {
            params["type"] = mType
        }
        // A stored mdvipType of 1 selects the group list endpoint, and any other value, including
        // an unset one, selects the plain one.
        val call = if (SPStaticUtils.getInt("mdvipType") == 1)
            ApiStore.create().groupKcpdList(params)
        else
            ApiStore.create().kcpdList(params)

        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh!!)
                Logger.d("fail :" + t.message)
                // A failed refresh leaves page at 1; only a failed load-more steps the page back
                // and marks the load as failed so it can be retried.
                if (!isRefresh) {
                    page -= 1
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh!!)
                // The body is read to a string once; it is both logged and parsed from this
                // string.
                val result = response.body()?.string()
                Logger.d("success:" + result)
                // A missing body ends here after the spinner has stopped, and the page counter is
                // left unchanged.
                if (result == null) return
                try {
                    val status = JSONObject(result).getInt("status")
                    when (status) {
                        200 -> {
                            val bean = Gson().fromJson(result, KcpdBean::class.java)
                            // A page with rows is shown; an empty first page switches to the
                            // no-data view, and an empty later page ends loading.
                            if (bean.rows.isNotEmpty()) {

                                mutableList.addAll(bean.rows)

                                recycler_view!!.visibility = View.VISIBLE
                                no_data!!.visibility = View.GONE
                                // Assumes 10 rows per page and rounds up: a total of 23 gives 23 /
                                // 10 + 1 = 3 pages, a total of 30 gives exactly 3.
                                totalPage = if (bean.total % 10 == 0)
                                    bean.total / 10
                                else
                                    bean.total / 10 + 1
                                // With a single page the data is always replaced; otherwise a
                                // refresh replaces it and a load-more appends to it.
                                if (totalPage == 1) {
                                    adapter.setNewData(bean.rows)
                                } else {
                                    if (isRefresh) {
                                        adapter.setNewData(bean.rows)
                                    } else {
                                        adapter.addData(bean.rows)
                                    }
                                }

                                // Loading ends when everything fits on one page or the page came
                                // back short; for example, total 30 and page 3 with 10 rows ends
                                // through the second check, while page 2 only completes.
                                if (bean.total <= 10 || bean.rows.size < 10) {
                                    adapter.loadMoreEnd()
                                } else {
                                    if (bean.rows.size % 10 == 0 && page == totalPage) {
                                        adapter.loadMoreEnd()
                                    } else {
                                        adapter.loadMoreComplete()
                                    }
                                }

                                // Set again on every successful page, each time replacing the
                                // previous listener.
                                adapter.setOnItemClickListener { adapter, view, i ->
                                    val intent = Intent(getActivity(), KcpdDetailAct::class.java)
                                    // The position indexes the adapter's data, which keeps the
                                    // shown rows while a refresh has emptied mutableList.
                                    intent.putExtra("id", this@KcpdAct.adapter.data[i].id.toString())
                                    startActivity(intent)
                                }

                            } else if (isRefresh) {
                                recycler_view!!.visibility = View.GONE
                                no_data!!.visibility = View.VISIBLE
                            } else {
                                adapter.loadMoreEnd()
                            }
                        }
                        // Status 201 carries an error message that is shown as a toast; any other
                        // status is ignored and the list stays as it was.
                        201  //出错
                        -> {
                            val bean = Gson().fromJson(result, ErrorInfo::class.java)
                            ToastUtils.showShort(bean.errorMessage)
                            // Rolls back the load-more step just as the network-failure path does.
                            if (!isRefresh) {
                                page -= 1
                                adapter.loadMoreFail()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Bad JSON or a missing field ends up here and is handled like a failed
                    // load-more.
                    if (!isRefresh) {
                        page -= 1
                        adapter.loadMoreFail()
                    }
                }
            }

        })
    }

    /**
     * Fetches the counts for each status and shows them in the tab titles, choosing the endpoint
     * by mdvipType in the same way as apiRequest.
     */
    private fun summary() {
        val call = if (SPStaticUtils.getInt("mdvipType") == 1)
            ApiStore.create().groupKcpdSummary()
        else
            ApiStore.create().kcpdSummary()
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("统计-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val result = response.body()?.string()
                Logger.d("统计-success:" + result)
                if (result == null) return
                try {
                    val status = JSONObject(result).getInt("status")
                    when (status) {
                        200 -> {
                            val bean = Gson().fromJson(result, KcpdSummaryBean::class.java)
                            // After the first success, tabs 0 to 4 already exist and only their
                            // labels change.
                            if (!isFirst) {
                                tab_layout.getTabAt(0)!!.text = "全部（" + bean.rows.allCycle + "）"
                                tab_layout.getTabAt(1)!!.text = "未提交（" + bean.rows.waitCycle + "）"
                                tab_layout.getTabAt(2)!!.text = "已提交（" + bean.rows.submitCycle + "）"
                                tab_layout.getTabAt(3)!!.text = "已驳回（" + bean.rows.backCycle + "）"
                                tab_layout.getTabAt(4)!!.text = "已通过（" + bean.rows.passCycle + "）"
                            } else {
                                // Set before the tabs are added, so a later summary only relabels
                                // these five tabs instead of adding five more.
                                isFirst = false
                                tab_layout.addTab(tab_layout.newTab().setText("全部（" + bean.rows.allCycle + "）").setTag(0))
                                tab_layout.addTab(tab_layout.newTab().setText("未提交（" + bean.rows.waitCycle + "）").setTag(1))
                                tab_layout.addTab(tab_layout.newTab().setText("已提交（" + bean.rows.submitCycle + "）").setTag(2))
                                tab_layout.addTab(tab_layout.newTab().setText("已驳回（" + bean.rows.backCycle + "）").setTag(3))
                                tab_layout.addTab(tab_layout.newTab().setText("已通过（" + bean.rows.passCycle + "）").setTag(4))
                            }
                            // Runs after every successful summary and attaches the click listener
                            // again to each tab view.
                            val count = tab_layout.tabCount
                            for (i in 0 until count) {
                                val tab = tab_layout.getTabAt(i) ?: return
                                // the tab's own view is reached via reflection to attach a click listener
                                val typeClass = tab.javaClass
                                try {
                                    // Reads the tab's private "view" field; if the field is not
                                    // found, the exception is caught and that tab gets no click
                                    // listener.
                                    val field = typeClass.getDeclaredField("view")
                                    field.isAccessible = true
                                    val tabView = field.get(tab) as View
                                    tabView.setTag(i)
                                    tabView.setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View?) {
                                            // The position stored as the view tag picks the status
                                            // filter: 0 clears it, and 1 to 4 map to 12, 3, 99 and
                                            // 88, after which page 1 is loaded again.
                                            val pos = tabView.tag as Int
                                            when (pos) {
                                                0 -> mStatus = -1
                                                1 -> mStatus = 12
                                                2 -> mStatus = 3
                                                3 -> mStatus = 99
                                                4 -> mStatus = 88
                                            }
                                            startRefresh(swipe_refresh!!)
                                            initData(true)
                                        }
                                    })
                                } catch (e: Exception) {
                                    // A failure on one tab does not stop the loop, so the other
                                    // tabs still get their listeners.
                                    e.printStackTrace()
                                }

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
     * Adds the search and filter items to the toolbar.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.kcpd_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.kcpd_search ->
                startActivity(Intent(getActivity(), KcpdSearchAct::class.java))
            // The filter item opens the end drawer, or closes it if it is already open.
            R.id.kcpd_filter -> {
                if (drawer_layout!!.isDrawerOpen(rl_end)) {
                    drawer_layout!!.closeDrawers()
                } else {
                    drawer_layout!!.openDrawer(rl_end)
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val TAG = "SpdbAct::java.class"
    }
}
