/*
 * Drives a screen that lists stock transfer records in pages, with three top tabs, five status
 * counters and a side drawer of filters. Every reload goes through initData, which sets the page,
 * then picks one list request and one summary request by the top tab held in mTab. Filter state
 * lives in the m*Str fields and the two quantity inputs. apiAll, apiIn and apiOut read that state
 * at request time and turn it into query parameters, together with a status code chosen by
 * mTabSub. A stored mdvipType of 1 changes the layout and switches every request to its group
 * endpoint. Row actions (submit, sign, delete, cancel) and the "refresh" bus event end in the same
 * page-1 reload.
 */
package ink.aizs.apps.zsy.person.ui.work.spdb

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.order.FilterBean
import ink.aizs.apps.zsy.person.data.bean.work.spdb.SpdbBean
import ink.aizs.apps.zsy.person.data.bean.work.spdb.SpdbSummaryBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.order.FilterAdpt

import java.util.HashMap

import kotlinx.android.synthetic.main.spdb_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own refresh and click listener, so one onClick dispatches by view id for all filter,
 * counter and add controls, and onRefresh serves the pull gesture.
 */
class SpdbAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private var mTab = 0 //全部、调拨入库、调拨出库
    /**
     * Index of the highlighted status counter, 0 to 4. The api* methods map it to the "status"
     * query value, and 0 sends no status at all.
     */
    private var mTabSub = 0
    /**
     * Shared by the recycler view and the load-more hook. Rows reach it through the enqueued
     * callback classes, not through this class.
     */
    val adapter = SpdbAdapter()
    /**
     * Internal, so other classes in the module can read and replace it, the response callbacks
     * included.
     */
    internal var mutableList= mutableListOf<SpdbBean.RowsBean>()
    /**
     * Holds the two transfer-type chips in the drawer. Its index field marks the chosen chip, and
     * -1 means none.
     */
    private val mTypeAdpt = FilterAdpt()
    /**
     * Warehouse chips. They are filled from mWareList after ware() loads them. The field is
     * internal so that code outside this class can set the data.
     */
    internal val mWareAdpt = FilterAdpt()
    private var mTypeList = mutableListOf<FilterBean>()
    internal var mWareList = mutableListOf<FilterBean>()
    /**
     * Name of the chosen type chip, sent as transferType. An empty string means no type filter.
     */
    private var mTypeStr = ""
    private var mStatusStr = ""
    /**
     * Start and end dates from the pickers, each a year-month-day string, sent as timeF and timeT.
     * Both are empty until a date is picked.
     */
    private var mStartTimeStr = ""
    private var mEndTimeStr = ""
    /**
     * Warehouse id sent as toWarehouseId when it is not empty. Reset clears it, but only code
     * outside this class sets it.
     */
    internal var mWareStr = ""

    companion object {
        const val TAG = "SpdbAct::java.class"
    }

    /**
     * Order matters here. The layout is set and the bus is registered before any view lookup. The
     * tabs are built before their views get click handlers. Only after that do the first list
     * load, the summary, the warehouse load and the listeners start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.spdb_act)
        EventBus.getDefault().register(this)
        setKtToolbar("商品调拨")

        // For mdvipType 1 the tab strip is hidden, and the content is pushed down by the measured
        // toolbar height so it is not drawn under it. The cast requires the parent of fl_content
        // to be a RelativeLayout.
        if (SPStaticUtils.getInt("mdvipType") == 1) {
            findViewById<LinearLayout>(R.id.ll_tab).visibility = View.GONE
            val param=findViewById<FrameLayout>(R.id.fl_content).layoutParams as RelativeLayout.LayoutParams
            param.topMargin=SizeUtils.getMeasuredHeight(findViewById<Toolbar>(R.id.kt_toolbar))
        }

        // Tab positions 0, 1 and 2 become the values of mTab, so the order of these addTab calls
        // must match the when branches in initData.
        findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText("全部"))
        findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText("调拨入库"))
        findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText("调拨出库"))

        val tabs=findViewById<TabLayout>(R.id.tab_layout)
        for (i in 0 until tabs.tabCount) {   //遍历tab
            // If a tab at an index comes back null, the return leaves onCreate itself. The
            // recycler setup, summary, warehouse load and listeners below would then never run.
            val tab=findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)?:return
            val c: Class<*>? = tab.javaClass
            try {
                // Reflection reaches the tab's private "view" field so a plain click listener can
                // go on each tab view. If the field is missing, the exception is only printed, and
                // that tab gets no handler.
                val f = c!!.getDeclaredField("view")
                f.isAccessible = true
                val view=f.get(tab) as View //tabView
                // The tab index is kept in the view tag, so the listener reads it back instead of
                // capturing the loop variable.
                view.tag=i //给每一个tab设置标记
                // Tapping any tab, even the one already selected, sets mTab from the tag and
                // reloads page 1 with the summary for that tab.
                view.setOnClickListener { //设置每一个tab的点击事件
                    mTab = view.tag as Int
                    startRefresh(findViewById(R.id.swipe_refresh))
                    initData(true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // initRecycle performs the first page-1 load. summaryAll is also called directly here, so
        // on a first start with mTab 0 the all-records summary is requested twice.
        initRecycle()
        summaryAll()
        ware()
        initListener()
    }

    /**
     * Tied to bus events tagged "refresh". The String payload is ignored, and any such event
     * reloads page 1 of the current tab, without startRefresh.
     */
    @Subscriber(tag = "refresh")
    fun refreshEvent(str:String){
        refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering balances the register in onCreate, so the bus no longer delivers "refresh"
        // events to this instance after it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Wires the pull-to-refresh, the list, the drawer's type chips and every clickable view to the
     * handlers in this class. It must run after setContentView, because it uses the synthetic view
     * properties.
     */
    private fun initListener(){
        //刷新
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.adapter = adapter

        // The add-transfer block is shown only when mdvipType is not 1.
        if (SPStaticUtils.getInt("mdvipType") == 1) {
            findViewById<LinearLayout>(R.id.ll_db).visibility=View.GONE
        }else{
            findViewById<LinearLayout>(R.id.ll_db).visibility=View.VISIBLE
        }
        // Calling this twice would append the two chips again, since mTypeList is added to and
        // never cleared here.
        mTypeList.add(FilterBean(2,"","调拨入库",false))
        mTypeList.add(FilterBean(2,"","调拨出库",false))
        rv_spdb_type.layoutManager = GridLayoutManager(getActivity(),3)
        rv_spdb_type.adapter = mTypeAdpt
        mTypeAdpt.setNewData(mTypeList)
        // Choosing a chip only records the selection. Nothing reloads until confirm is pressed.
        // Tapping the same chip again keeps it selected, and only reset clears it.
        mTypeAdpt.setOnItemClickListener { _, _, position ->
            mTypeAdpt.index = position
            mTypeStr = mTypeList[position].name
            mTypeAdpt.notifyDataSetChanged()
        }
        add_db.setOnClickListener(this)
        ll_all.setOnClickListener(this)
        ll_un_submit.setOnClickListener(this)
        ll_un_sign.setOnClickListener(this)
        ll_signed.setOnClickListener(this)
        ll_canceled.setOnClickListener(this)

        spdb_start_time.setOnClickListener(this)
        spdb_end_time.setOnClickListener(this)

        spdb_reset.setOnClickListener(this)
        spdb_confirm.setOnClickListener(this)
    }

    /**
     * Every view registered in initListener lands here. The five counter branches differ only in
     * which pair of text views turns "#ff6a00" and which mTabSub value they set.
     */
    override fun onClick(v: View) {
        when(v.id){
            // The keyboard is hidden first so the picker is not covered. The picker shows year,
            // month and day only, and the chosen date is written both to the label and to
            // mStartTimeStr.
            R.id.spdb_start_time->{
                if (KeyboardUtils.isSoftInputVisible(getActivity())) KeyboardUtils.hideSoftInput(getActivity())
                TimePickerBuilder(getActivity(), OnTimeSelectListener { date, v ->
                    spdb_start_time.text = TimeUtils.date2String(date, "yyyy-MM-dd")
                    mStartTimeStr=spdb_start_time.text.toString()
                }).setType(booleanArrayOf(true, true, true, false, false, false))
                    .build()
                    .show()
            }
            // Same flow as the start date, but it fills mEndTimeStr. Nothing checks that the end
            // date is not earlier than the start date.
            R.id.spdb_end_time->{
                if (KeyboardUtils.isSoftInputVisible(getActivity())) KeyboardUtils.hideSoftInput(getActivity())
                TimePickerBuilder(getActivity(), OnTimeSelectListener { date, v ->
                    spdb_end_time.text = TimeUtils.date2String(date, "yyyy-MM-dd")
                    mEndTimeStr=spdb_end_time.text.toString()
                }).setType(booleanArrayOf(true, true, true, false, false, false))
                    .build()
                    .show()
            }
            // Clears every drawer filter, the type and warehouse selections and both quantity
            // inputs. It does not reload, so the list keeps its old filter until confirm is
            // pressed.
            R.id.spdb_reset->{
                mStartTimeStr=""
                mEndTimeStr=""
                mTypeAdpt.index = -1
                mTypeAdpt.notifyDataSetChanged()
                spdb_start_time.text=""
                spdb_end_time.text=""
                mWareStr=""
                mTypeStr=""
                mWareAdpt.index = -1
                mWareAdpt.notifyDataSetChanged()
                spdb_min_value.text.clear()
                spdb_max_value.text.clear()
            }
            // Closes the drawer if it is open, then reloads page 1 with whatever filters are
            // currently set.
            R.id.spdb_confirm->{
                if (drawer_layout.isDrawerOpen(findViewById<RelativeLayout>(R.id.rl_end))) {
                    drawer_layout.closeDrawers()
                }
                startRefresh(findViewById(R.id.swipe_refresh))
                initData(true)
            }
            // Opens the add screen with id 0 and a title in the "tag" extra. After a save, this
            // list reloads only through a "refresh" bus event or a manual refresh.
            R.id.add_db->{
                val intent = Intent(getActivity(), SpdbAddAct::class.java)
                intent.putExtra("id", 0)
                intent.putExtra("tag", "新增商品调拨") //title
                startActivity(intent)
            }
            // The counter row works as a second filter inside the current top tab. For example,
            // tapping ll_un_sign sets mTabSub to 2, so the next request carries status "15".
            R.id.ll_all->{
                findViewById<TextView>(R.id.all).setTextColor(Color.parseColor("#ff6a00"))
                findViewById<TextView>(R.id.all_desc).setTextColor(Color.parseColor("#ff6a00"))
                findViewById<TextView>(R.id.un_submit).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.un_submit_desc).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.un_sign).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.un_sign_desc).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.signed).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.signed_desc).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.canceled).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.canceled_desc).setTextColor(Color.parseColor("#222222"))
                // Setting mTabSub before refresh() matters, because the api* method reads it while
                // building the query.
                mTabSub = 0
                refresh()
            }
            R.id.ll_un_submit->{
                findViewById<TextView>(R.id.all).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.all_desc).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.un_submit).setTextColor(Color.parseColor("#ff6a00"))
                findViewById<TextView>(R.id.un_submit_desc).setTextColor(Color.parseColor("#ff6a00"))
                findViewById<TextView>(R.id.un_sign).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.un_sign_desc).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.signed).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.signed_desc).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.canceled).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.canceled_desc).setTextColor(Color.parseColor("#222222"))
                mTabSub = 1
                refresh()
            }
            R.id.ll_un_sign->{
                findViewById<TextView>(R.id.all).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.all_desc).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.un_submit).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.un_submit_desc).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.un_sign).setTextColor(Color.parseColor("#ff6a00"))
                findViewById<TextView>(R.id.un_sign_desc).setTextColor(Color.parseColor("#ff6a00"))
                findViewById<TextView>(R.id.signed).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.signed_desc).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.canceled).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.canceled_desc).setTextColor(Color.parseColor("#222222"))
                mTabSub = 2
                refresh()
            }
            R.id.ll_signed->{
                findViewById<TextView>(R.id.all).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.all_desc).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.un_submit).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.un_submit_desc).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.un_sign).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.un_sign_desc).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.signed).setTextColor(Color.parseColor("#ff6a00"))
                findViewById<TextView>(R.id.signed_desc).setTextColor(Color.parseColor("#ff6a00"))
                findViewById<TextView>(R.id.canceled).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.canceled_desc).setTextColor(Color.parseColor("#222222"))
                mTabSub = 3
                refresh()
            }
            R.id.ll_canceled->{
                findViewById<TextView>(R.id.all).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.all_desc).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.un_submit).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.un_submit_desc).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.un_sign).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.un_sign_desc).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.signed).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.signed_desc).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.canceled).setTextColor(Color.parseColor("#ff6a00"))
                findViewById<TextView>(R.id.canceled_desc).setTextColor(Color.parseColor("#ff6a00"))
                mTabSub = 4
                refresh()
            }
        }
    }

    /**
     * Starts the first page-1 load. It also hooks load-more to the adapter, so reaching the end of
     * the list asks initData(false) for the next page.
     */
    private fun initRecycle() {
        startRefresh(findViewById(R.id.swipe_refresh))
        initData(true)
        adapter.setOnLoadMoreListener({ initData(false) }, recycler_view)
    }

    /**
     * The pull gesture reloads page 1 of the current tab and its summary. Unlike a tab tap or
     * confirm, it does not call startRefresh, since the gesture already shows the spinner.
     */
    override fun onRefresh() {
        initData(true)
    }

    // A failed load-more steps back, so the next one asks for the same page again.
    internal fun loadMoreFailed() {
        // For example, if the load for page 3 fails, page drops back to 2, and the next load-more
        // raises it to 3 again.
        setPage(page - 1)
        adapter.loadMoreFail()
    }

    /**
     * Adjusts the page, then sends one list request and one summary request, both chosen by mTab.
     * If mTab is outside 0 to 2, neither request is sent.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) { //初始化
            setPage(1)
        } else {
            // On load-more the page number goes up by one and the list is kept. On refresh the
            // page goes back to 1 and the list is cleared when the new rows arrive.
            setPage(page + 1)
        }

        when(mTab){
            0->{
                apiAll(isRefresh,page.toString())
                summaryAll()
            }
            1->{
                apiIn(isRefresh,page.toString())
                summaryIn()
            }
            2->{
                apiOut(isRefresh,page.toString())
                summaryOut()
            }
        }
    }

    /**
     * Builds the query for the all-records list. Any filter that is empty is left out, so a reset
     * drawer sends only "offset", plus a status when mTabSub is not 0.
     */
    private fun apiAll(isRefresh: Boolean,offset:String){
        val map = HashMap<String, Any>()
        // The page number goes out as "offset". For example, the second load-more after a refresh
        // sends offset "3".
        map["offset"] = offset
        if (mTypeStr != "") map["transferType"] = mTypeStr
        if (mStartTimeStr != "") map["timeF"] = mStartTimeStr
        if (mEndTimeStr != "") map["timeT"] = mEndTimeStr
        if (mWareStr != "") map["toWarehouseId"] = mWareStr
        // The quantity bounds are read from the input fields at request time and sent as typed,
        // with no numeric check. Either one can be sent without the other.
        if (!StringUtils.isEmpty(spdb_min_value.text.toString())) map["totalQtyFrom"] = spdb_min_value.text.toString()
        if (!StringUtils.isEmpty(spdb_max_value.text.toString())) map["totalQtyTo"] = spdb_max_value.text.toString()
        // mTabSub 0 matches no branch, so no status is sent.
        when (mTabSub) {
            1 -> map["status"] = "1"
            2 -> map["status"] = "15"
            3 -> map["status"] = "99"
            4 -> map["status"] = "19"
        }
        val call: Call<ResponseBody>
        // The group endpoint is used only when the stored mdvipType equals 1. Any other value,
        // including an unset one, uses the regular endpoint.
        if (SPStaticUtils.getInt("mdvipType") == 1) {
            call = ApiStore.create().groupSpdbAll(map)
        } else {
            call = ApiStore.create().spdbAll(map)
        }

        // The response is handled asynchronously by SpdbApiAllCallback, which receives isRefresh
        // so it can tell a page-1 reload from an appended page.
        call.enqueue(SpdbApiAllCallback(this, isRefresh))
    }

    /**
     * Same query as apiAll, sent to the inbound endpoints and handled by SpdbActApiInCallback. Any
     * change to the filter parameters has to be made in all three api methods.
     */
    private fun apiIn(isRefresh: Boolean,offset:String){
        val map = HashMap<String, Any>()
        map["offset"] = offset
        if (mTypeStr != "") map["transferType"] = mTypeStr
        if (mStartTimeStr != "") map["timeF"] = mStartTimeStr
        if (mEndTimeStr != "") map["timeT"] = mEndTimeStr
        if (mWareStr != "") map["toWarehouseId"] = mWareStr
        if (!StringUtils.isEmpty(spdb_min_value.text.toString())) map["totalQtyFrom"] = spdb_min_value.text.toString()
        if (!StringUtils.isEmpty(spdb_max_value.text.toString())) map["totalQtyTo"] = spdb_max_value.text.toString()
        when (mTabSub) {
            1 -> map["status"] = "1"
            2 -> map["status"] = "15"
            3 -> map["status"] = "99"
            4 -> map["status"] = "19"
        }
        val call: Call<ResponseBody>
        if (SPStaticUtils.getInt("mdvipType") == 1) {
            call = ApiStore.create().groupSpdbInbound(map)
        } else {
            call = ApiStore.create().spdbInbound(map)
        }

        call.enqueue(SpdbActApiInCallback(this, isRefresh))
    }

    /**
     * Same query again, for the outbound endpoints, handled by SpdbActApiOutCallback.
     */
    private fun apiOut(isRefresh: Boolean,offset:String){
        val map = HashMap<String, Any>()
        map["offset"] = offset
        if (mTypeStr != "") map["transferType"] = mTypeStr
        if (mStartTimeStr != "") map["timeF"] = mStartTimeStr
        if (mEndTimeStr != "") map["timeT"] = mEndTimeStr
        if (mWareStr != "") map["toWarehouseId"] = mWareStr
        if (!StringUtils.isEmpty(spdb_min_value.text.toString())) map["totalQtyFrom"] = spdb_min_value.text.toString()
        if (!StringUtils.isEmpty(spdb_max_value.text.toString())) map["totalQtyTo"] = spdb_max_value.text.toString()
        when (mTabSub) {
            1 -> map["status"] = "1"
            2 -> map["status"] = "15"
            3 -> map["status"] = "99"
            4 -> map["status"] = "19"
        }
        val call: Call<ResponseBody>
        if (SPStaticUtils.getInt("mdvipType") == 1) {
            call = ApiStore.create().groupSpdbOutbound(map)
        } else {
            call = ApiStore.create().spdbOutbound(map)
        }

        call.enqueue(SpdbActApiOutCallback(this, isRefresh))
    }

    /**
     * The menu reuses kcpd_menu, so its filter and search ids are what onOptionsItemSelected
     * checks.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.kcpd_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The filter item opens or closes the drawer holding the filter controls. The search item
     * opens SpdbSearchAct.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.kcpd_filter -> {
                if (drawer_layout.isDrawerOpen(findViewById<RelativeLayout>(R.id.rl_end))) {
                    drawer_layout.closeDrawers()
                } else {
                    drawer_layout.openDrawer(findViewById<RelativeLayout>(R.id.rl_end))
                }
            }
            R.id.kcpd_search->{
                startActivity(Intent(getActivity(), SpdbSearchAct::class.java))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A page-1 reload of the current tab with the current filters. The bus event, the counter taps
     * and each successful row action all go through it.
     */
    private fun refresh() {
        initData(true)
    }

    /**
     * Fetches the counter totals for all records. It takes no filters, so the counters do not
     * follow the drawer or the status selection.
     */
    private fun summaryAll(){
        if (SPStaticUtils.getInt("mdvipType") == 1) {
           ApiStore.create().groupSpdbAllCount().enqueue(object : Callback<ResponseBody> {
               override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                   // A null body, such as on an HTTP error, leaves str null, so the let block is
                   // skipped and the counters keep their old values.
                   val str = response.body()?.string()
                   Logger.d("所有数据统计-success:" + str)
                   try {
                       str?.let {
                           val obj = JSONObject(it)
                           // Only the "status" field inside the JSON is checked. 200 fills the
                           // counters, 201 shows the server's errorMessage, and any other value,
                           // or a body that is not a JSON object, does nothing visible. Parse
                           // errors are only printed.
                           when (obj.getInt("status")) {
                               200 -> {//成功
                                   val res = Gson().fromJson(str, SpdbSummaryBean::class.java)
                                   // The five counters are shared. Whichever summary finishes last
                                   // decides what they show.
                                   findViewById<TextView>(R.id.all).text = "${res.rows.allTransfer}"
                                   findViewById<TextView>(R.id.un_submit).text = "${res.rows.waitSubmit}"
                                   findViewById<TextView>(R.id.un_sign).text = "${res.rows.waitSign}"
                                   findViewById<TextView>(R.id.signed).text = "${res.rows.hasSign}"
                                   findViewById<TextView>(R.id.canceled).text = "${res.rows.cancleTransfer}"
                               }
                               201 -> {//普通错误提醒
                                   val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)
                                   ToastUtils.showShort(errorInfo.errorMessage)
                               }
                           }
                       }

                   } catch (e: Exception) {
                       e.printStackTrace()
                   }

               }

               // A network failure is only logged. The counters stay as they were, and the user
               // sees no message.
               override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                   Logger.d("所有数据统计-fail :" + t.message)
               }
           })
        } else{
            ApiStore.create().spdbAllCount().enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                    val str = response.body()?.string()
                    Logger.d("所有数据统计-success:" + str)
                    try {
                        str?.let {
                            val obj = JSONObject(it)
                            when (obj.getInt("status")) {
                                200 -> {//成功
                                    val res = Gson().fromJson(str, SpdbSummaryBean::class.java)
                                    findViewById<TextView>(R.id.all).text = "${res.rows.allTransfer}"
                                    findViewById<TextView>(R.id.un_submit).text = "${res.rows.waitSubmit}"
                                    findViewById<TextView>(R.id.un_sign).text = "${res.rows.waitSign}"
                                    findViewById<TextView>(R.id.signed).text = "${res.rows.hasSign}"
                                    findViewById<TextView>(R.id.canceled).text = "${res.rows.cancleTransfer}"
                                }
                                201 -> {//普通错误提醒
                                    val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("所有数据统计-fail :" + t.message)
                }
            })
        }
    }

    /**
     * Same handling as summaryAll, but for the inbound counts. It writes into the same five
     * counter views, so on tab 1 they show inbound totals.
     */
    private fun summaryIn(){
        if (SPStaticUtils.getInt("mdvipType") == 1) {
            ApiStore.create().groupSpdbInCount().enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                    val str = response.body()?.string()
                    Logger.d("所有数据统计-success:" + str)
                    try {
                        str?.let {
                            val obj = JSONObject(it)
                            when (obj.getInt("status")) {
                                200 -> {//成功
                                    val res = Gson().fromJson(str, SpdbSummaryBean::class.java)
                                    findViewById<TextView>(R.id.all).text = "${res.rows.allTransfer}"
                                    findViewById<TextView>(R.id.un_submit).text = "${res.rows.waitSubmit}"
                                    findViewById<TextView>(R.id.un_sign).text = "${res.rows.waitSign}"
                                    findViewById<TextView>(R.id.signed).text = "${res.rows.hasSign}"
                                    findViewById<TextView>(R.id.canceled).text = "${res.rows.cancleTransfer}"
                                }
                                201 -> {//普通错误提醒
                                    val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("所有数据统计-fail :" + t.message)
                }
            })
        } else{
            ApiStore.create().spdbInCount().enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                    val str = response.body()?.string()
                    Logger.d("所有数据统计-success:" + str)
                    try {
                        str?.let {
                            val obj = JSONObject(it)
                            when (obj.getInt("status")) {
                                200 -> {//成功
                                    val res = Gson().fromJson(str, SpdbSummaryBean::class.java)
                                    findViewById<TextView>(R.id.all).text = "${res.rows.allTransfer}"
                                    findViewById<TextView>(R.id.un_submit).text = "${res.rows.waitSubmit}"
                                    findViewById<TextView>(R.id.un_sign).text = "${res.rows.waitSign}"
                                    findViewById<TextView>(R.id.signed).text = "${res.rows.hasSign}"
                                    findViewById<TextView>(R.id.canceled).text = "${res.rows.cancleTransfer}"
                                }
                                201 -> {//普通错误提醒
                                    val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("所有数据统计-fail :" + t.message)
                }
            })
        }
    }

    /**
     * The outbound counterpart, which fills the same counter views while tab 2 is selected.
     */
    private fun summaryOut(){
        if (SPStaticUtils.getInt("mdvipType") == 1) {
            ApiStore.create().groupSpdbOutCount().enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                    val str = response.body()?.string()
                    Logger.d("所有数据统计-success:" + str)
                    try {
                        str?.let {
                            val obj = JSONObject(it)
                            when (obj.getInt("status")) {
                                200 -> {//成功
                                    val res = Gson().fromJson(str, SpdbSummaryBean::class.java)
                                    findViewById<TextView>(R.id.all).text = "${res.rows.allTransfer}"
                                    findViewById<TextView>(R.id.un_submit).text = "${res.rows.waitSubmit}"
                                    findViewById<TextView>(R.id.un_sign).text = "${res.rows.waitSign}"
                                    findViewById<TextView>(R.id.signed).text = "${res.rows.hasSign}"
                                    findViewById<TextView>(R.id.canceled).text = "${res.rows.cancleTransfer}"
                                }
                                201 -> {//普通错误提醒
                                    val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("所有数据统计-fail :" + t.message)
                }
            })
        } else{
            ApiStore.create().spdbOutCount().enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                    val str = response.body()?.string()
                    Logger.d("所有数据统计-success:" + str)
                    try {
                        str?.let {
                            val obj = JSONObject(it)
                            when (obj.getInt("status")) {
                                200 -> {//成功
                                    val res = Gson().fromJson(str, SpdbSummaryBean::class.java)
                                    findViewById<TextView>(R.id.all).text = "${res.rows.allTransfer}"
                                    findViewById<TextView>(R.id.un_submit).text = "${res.rows.waitSubmit}"
                                    findViewById<TextView>(R.id.un_sign).text = "${res.rows.waitSign}"
                                    findViewById<TextView>(R.id.signed).text = "${res.rows.hasSign}"
                                    findViewById<TextView>(R.id.canceled).text = "${res.rows.cancleTransfer}"
                                }
                                201 -> {//普通错误提醒
                                    val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("所有数据统计-fail :" + t.message)
                }
            })
        }
    }

    /**
     * Internal, so other classes in the module can call it for a row. On status 200 it shows a
     * toast and reloads page 1, so the row appears under its new state. 201 shows the server
     * message, and other outcomes are only logged.
     */
    internal fun spdbSubmit(id:String){
        val call: Call<ResponseBody>
        if (SPStaticUtils.getInt("mdvipType") == 1) {
            call = ApiStore.create().groupSpdbSubmit(id)
        } else {
            call = ApiStore.create().spdbSubmit(id)
        }
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val str = response.body()?.string()
                Logger.d("提交-success:" + str)
                try {
                    str?.let {
                        val obj = JSONObject(it)
                        when (obj.getInt("status")) {
                            200 -> {//成功:
                                ToastUtils.showShort("提交成功")
                                refresh()
                            }
                            201 -> {//普通错误提醒
                                val res = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(res.errorMessage)
                            }
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("提交-fail :" + t.message)
            }
        })
    }

    /**
     * Same request and response pattern as spdbSubmit, aimed at the sign endpoint. Only a 200
     * reply triggers the reload.
     */
    internal fun spdbSign(id:String){
        val call: Call<ResponseBody>
        if (SPStaticUtils.getInt("mdvipType") == 1) {
            call = ApiStore.create().groupSpdbSign(id)
        } else {
            call = ApiStore.create().spdbSign(id)
        }
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val str = response.body()?.string()
                Logger.d("签收-success:" + str)
                try {
                    str?.let {
                        val obj = JSONObject(it)
                        when (obj.getInt("status")) {
                            200 -> {//成功:
                                ToastUtils.showShort("签收成功")
                                refresh()
                            }
                            201 -> {//普通错误提醒
                                val res = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(res.errorMessage)
                            }
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("签收-fail :" + t.message)
            }
        })
    }

    /**
     * Delete uses the same flow. The row stays in the list until the reload that follows a 200
     * reply replaces the data.
     */
    internal fun spdbDelete(id:String){
        val call: Call<ResponseBody>
        if (SPStaticUtils.getInt("mdvipType") == 1) {
            call = ApiStore.create().groupSpdbDelete(id)
        } else {
            call = ApiStore.create().spdbDelete(id)
        }
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val str = response.body()?.string()
                Logger.d("删除-success:" + str)
                try {
                    str?.let {
                        val obj = JSONObject(it)
                        when (obj.getInt("status")) {
                            200 -> {//成功:
                                ToastUtils.showShort("删除成功")
                                refresh()
                            }
                            201 -> {//普通错误提醒
                                val res = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(res.errorMessage)
                            }
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("删除-fail :" + t.message)
            }
        })
    }

    /**
     * Cancel uses the same flow as the other row actions. The refresh keeps the current tab,
     * status and drawer filters.
     */
    internal fun spdbCancel(id:String){
        val call: Call<ResponseBody>
        if (SPStaticUtils.getInt("mdvipType") == 1) {
            call = ApiStore.create().groupSpdbCancel(id)
        } else {
            call = ApiStore.create().spdbCancel(id)
        }
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val str = response.body()?.string()
                Logger.d("作废-success:" + str)
                try {
                    str?.let {
                        val obj = JSONObject(it)
                        when (obj.getInt("status")) {
                            200 -> {//成功:
                                ToastUtils.showShort("作废成功")
                                refresh()
                            }
                            201 -> {//普通错误提醒
                                val res = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(res.errorMessage)
                            }
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("作废-fail :" + t.message)
            }
        })
    }

    /**
     * Loads the warehouse list with fixed "package" and "status" parameters. The result is handled
     * by SpdbActWareCallback.
     */
    private fun ware(){
        // Runs once, from onCreate. Reset later clears only the warehouse selection, not the
        // loaded list, so the chips stay available.
        val map = HashMap<String, Any>()
        map["package"] = "100"
        map["status"] = "1"
        val call: Call<ResponseBody>
        if (SPStaticUtils.getInt("mdvipType") == 1) {
            call = ApiStore.create().groupSpdbWare(map)
        } else {
            call = ApiStore.create().spdbWare(map)
        }
        call.enqueue(SpdbActWareCallback(this))
    }
}
