/*
 * Lists records fetched page by page from the mdyhList endpoint, filtered by a status chosen
 * through a row of tabs whose labels carry counts from mdyhSummary. It lets the user open, edit,
 * submit, sign, delete or cancel a row. Pull-to-refresh, an EventBus post tagged requestLayout and
 * every successful row action all go through refresh(), which reloads page one and the tab counts.
 * Rows are held twice, in mutableList and in the adapter, and click handlers index mutableList by
 * adapter position, so both must be cleared and filled together. Paging state lives in page and
 * totalPage: initData advances them and the list response handler reads them back.
 */
package ink.aizs.apps.zsy.person.ui.home.mdyh

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.mdyh.MdyhBean
import ink.aizs.apps.zsy.person.data.bean.home.mdyh.MdyhSummaryBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.mdyh_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own swipe-refresh and click listener, so onRefresh and onClick route to this
 * activity's methods.
 */
class MdyhAct: BaseActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * True from onCreate until the first successful summary response has added the tabs. While
     * true, summary() adds tabs; afterwards it only relabels the existing ones.
     */
    private var isFirst: Boolean = false
    /**
     * Status filter sent with every list request. -1 is the starting value and is also what the
     * first tab sets; the other tabs set the values mapped in summary().
     */
    var mStatus: Int = -1
    /**
     * Bound to recycler_view in initRecycle; its row positions are used as indexes into
     * mutableList.
     */
    val adapter = MdyhAdpt()
    /**
     * Every row loaded since the last refresh, in load order; the row click and child-click
     * handlers look up ids here by position.
     */
    private var mutableList: MutableList<MdyhBean.RowsBean> = mutableListOf()
    /**
     * Last parsed list page; replaced on each successful list response and only read inside that
     * handler.
     */
    private var bean = MdyhBean()


    companion object {
        const val TAG = "MdyhAct::java.class"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mdyh_act)
        // Pairs with the unregister in onDestroy; while registered, requestLayout receives posts
        // tagged requestLayout.
        EventBus.getDefault().register(this)
        setKtToolbar("门店要货")
        // Must be set before summary() so that its first successful response adds the tabs instead
        // of renaming tabs that don't exist yet.
        isFirst = true
        // Starts the first list load for mStatus -1. summary() runs alongside it, so the two
        // responses may arrive in either order.
        initRecycle()
        summary()
        add_sku.setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any EventBus post with this tag, whatever its String payload, reloads the list from page one
     * along with the tab counts.
     */
    @Subscriber(tag = "requestLayout")
    fun requestLayout(request: String) {
        refresh()
    }

    /**
     * Shared reload path for pull-to-refresh, the EventBus tag and every successful row action:
     * the list from page one with the current mStatus, plus fresh tab counts.
     */
    private fun refresh() {
        initData(true)
        summary()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // This activity does not reload on return by itself; reloads come from
            // pull-to-refresh, tab clicks, row actions or the requestLayout post.
            R.id.add_sku -> startActivity(Intent(getActivity(),MdyhSkuAct::class.java))
        }
    }

    /**
     * Wires up swipe refresh, the layout, row actions and load-more, and kicks off the first page
     * load.
     */
    private fun initRecycle() {
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter

        // Each child button acts on mutableList[position]. Every action except edit asks for
        // confirmation first and only calls the server when the positive button is pressed.
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                //编辑
                R.id.mdyh_edit -> {
                    val intent = Intent(getActivity(), MdyhSkuAddAct::class.java)
                    // The id travels as a String extra named id, the same string form the action
                    // methods send.
                    intent.putExtra("id", mutableList[position].id.toString())
                    startActivity(intent)
                }
                R.id.mdyh_submit -> {
                    // Rows with status 17 get the sign action on this button; any other status
                    // gets submit.
                    if (mutableList[position].status == 17) {
                        val builder = AlertDialog.Builder(activity)
                        builder.setMessage("确定签收该订单么？")
                        val dialog = builder.create()
                        builder.setNegativeButton("取消") { _, _ ->
                            dialog.dismiss()
                        }.setPositiveButton("确定") { _, _ ->
                            sign(mutableList[position].id.toString())
                            dialog.dismiss()
                        }
                        builder.show()
                    }else {
                        val builder = AlertDialog.Builder(activity)
                        builder.setMessage("确定提交该订单么？")
                        val dialog = builder.create()
                        builder.setNegativeButton("取消") { _, _ ->
                            dialog.dismiss()
                        }.setPositiveButton("确定") { _, _ ->
                            submit(mutableList[position].id.toString())
                            dialog.dismiss()
                        }
                        builder.show()
                    }
                }
                //删除
                R.id.mdyh_delete -> {
                    val builder = AlertDialog.Builder(activity)
                    builder.setMessage("确定删除该订单么？")
                    val dialog = builder.create()
                    builder.setNegativeButton("取消") { _, _ ->
                        dialog.dismiss()
                    }.setPositiveButton("确定") { _, _ ->
                        delete(mutableList[position].id.toString())
                        dialog.dismiss()
                    }
                    builder.show()
                }
                //取消
                R.id.mdyh_cancel -> {
                    val builder = AlertDialog.Builder(activity)
                    builder.setMessage("确定取消该订单么？")
                    val dialog = builder.create()
                    builder.setNegativeButton("取消") { _, _ ->
                        dialog.dismiss()
                    }.setPositiveButton("确定") { _, _ ->
                        cancel(mutableList[position].id.toString())
                        dialog.dismiss()
                    }
                    builder.show()
                }
            }
        }

        // The initial load shows the refresh spinner; apiRequest stops it on both success and
        // failure.
        startRefresh(swipe_refresh)
        initData(true)
        // Load-more calls initData(false), which bumps page before requesting the next batch.
        adapter.setOnLoadMoreListener({
            initData(false)
        }, recycler_view)
    }

    /**
     * Pull-to-refresh entry point; it goes through refresh() so the tab counts update along with
     * the list.
     */
    override fun onRefresh() {
        refresh()
    }

    /**
     * When isRefresh is true, loading restarts from page one; when false, it asks for the next
     * page. Both paths end in apiRequest, whose result is appended to mutableList.
     */
    fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            // The guard skips clearing when nothing is loaded yet. setNewData(null) empties the
            // adapter so it stays in step with the cleared mutableList.
            if (mutableList.size > 0) {
                mutableList.clear()
                adapter.setNewData(null)
            }
            // Refresh always restarts at page one, sent as offset "1".
            page = 1
        } else {
            // Load-more advances page before the request; a failed request rolls it back.
            page += 1
        }
        apiRequest(isRefresh, page.toString())
    }

    /**
     * The page number is sent as offset. mStatus is read at request time, so the filter in effect
     * when the call is built decides which rows come back.
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String, Any>()
        map["offset"] = offset
        map["status"] = mStatus
        val call = ApiStore.create().mdyhList(map)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // The spinner is stopped on failure too. A refresh failure leaves page and the
                // list as they were.
                stopRefresh(swipe_refresh)
                Logger.d("fail :" + t.message)
                // Only a load-more failure is reported to the adapter, through loadMoreFail.
                if (!isRefresh) {
                    page -= 1
                    adapter.loadMoreFail()
                }
            }

            // Retrofit on Android delivers this callback on the main thread, so views can be
            // touched directly. A null body, such as on a non-2xx HTTP reply, only stops the
            // spinner; JSON and parsing errors are caught and printed.
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // string() reads the body once; the same text is then parsed both as a JSONObject
                // for status and by Gson into the bean.
                val result = response.body()?.string()
                Logger.d("success:" + result)
                try {
                    if (result != null) {
                        val jsonObject = JSONObject(result)
                        // Branches on the status field inside the JSON body, not the HTTP code.
                        // Values other than 200, 201 and 403 are ignored.
                        when (jsonObject.getInt("status")) {

                            200 -> {
                                bean = Gson().fromJson(result, MdyhBean::class.java)
                                if (bean.rows.size > 0) {
                                    // Rows are appended, so after a refresh mutableList holds page
                                    // one and each later load-more adds its rows behind it.
                                    mutableList.addAll(bean.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                    // Assumes ten rows per page: a total of 25 gives 25/10+1 = 3
                                    // pages, and a total of 20 gives exactly 2.
                                    totalPage = if (bean.total % 10 == 0) {
                                        bean.total / 10
                                    } else {
                                        bean.total / 10 + 1
                                    }
                                    // With a single page, the adapter is replaced with this batch.
                                    // Otherwise a refresh replaces the data and a load-more
                                    // appends to it.
                                    if (totalPage == 1) {
                                        adapter.setNewData(bean.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(bean.rows)
                                        } else {
                                            adapter.addData(bean.rows)
                                        }
                                    }

                                    // Load-more stays open only when there are more than ten
                                    // records overall and this batch was full. Example: total 25,
                                    // page 1 with 10 rows gives loadMoreComplete; page 3 with 5
                                    // rows gives loadMoreEnd via the else branch. Total 20, page 2
                                    // with 10 rows: 10%10==0 and page==totalPage, so loadMoreEnd.
                                    if (bean.total > 10 && bean.rows.size >= 10) {
                                        if (bean.rows.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()//数据全部加载完毕
                                        } else {
                                            adapter.loadMoreComplete() //本次加载成功
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }


                                    // Set again on every successful page, each time replacing the
                                    // previous listener. A click opens MdyhDetailAct with the
                                    // row's id taken from mutableList.
                                    adapter.setOnItemClickListener { _, _, position ->
                                        val intent = Intent(getActivity(), MdyhDetailAct::class.java)
                                        intent.putExtra("id", mutableList[position].id.toString())
                                        startActivity(intent)
                                    }


                                } else {
                                    // An empty batch swaps in the no_data view, for a refresh and
                                    // a load-more alike.
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                }
                            }

                            // A 201 carries an ErrorInfo body, whose errorMessage is shown as a
                            // toast.
                            201 -> {
                                val errorInfo = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }

                            // A 403 opens LoginAct with status 403 as an extra; the list is left
                            // unchanged.
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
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
     * Fetches per-status counts and either creates the eight tabs or relabels them. It then
     * attaches a click listener to each tab view that sets mStatus and reloads the list. Failures
     * are only logged.
     */
    private fun summary() {
        val call = ApiStore.create().mdyhSummary()
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("统计-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val result = response.body()?.string()
                Logger.d("统计-success:" + result)
                try {
                    if (result != null) {
                        val jsonObject = JSONObject(result)
                        if (jsonObject.getInt("status") == 200) {
                            val summaryBean = Gson().fromJson(result, MdyhSummaryBean::class.java)
                            // Later calls relabel tabs 0 to 7 in place; each !! relies on the
                            // first call having already added all eight.
                            if (!isFirst) {
                                tab_layout.getTabAt(0)!!.text = "全部（${summaryBean.rows.totalQty}）"
                                tab_layout.getTabAt(1)!!.text = "未提交（${summaryBean.rows.pendingSubmitQty}）"
                                tab_layout.getTabAt(2)!!.text = "已提交（${summaryBean.rows.submitQty}）"
                                tab_layout.getTabAt(3)!!.text = "已确认（${summaryBean.rows.confirmedQty}）"
                                tab_layout.getTabAt(4)!!.text = "已调拨（${summaryBean.rows.allocatedQty}）"
                                tab_layout.getTabAt(5)!!.text = "已拒绝（${summaryBean.rows.rejectedQty}）"
                                tab_layout.getTabAt(6)!!.text = "已取消（${summaryBean.rows.canceledQty}）"
                                tab_layout.getTabAt(7)!!.text = "已完成（${summaryBean.rows.finishedQty}）"
                            } else {
                                // Cleared only once tabs are actually added, so after a failed
                                // first summary the next successful one still creates them.
                                isFirst = false
                                tab_layout.apply {
                                    // The setTag values here are not read by the click handling
                                    // below, which keys off view.tag set to the tab index.
                                    addTab(this.newTab().setText("全部（${summaryBean.rows.totalQty}）").setTag(0))
                                    addTab(this.newTab().setText("未提交（${summaryBean.rows.pendingSubmitQty}）").setTag(1))
                                    addTab(this.newTab().setText("已提交（${summaryBean.rows.submitQty}）").setTag(2))
                                    addTab(this.newTab().setText("已确认（${summaryBean.rows.confirmedQty}）").setTag(3))
                                    addTab(this.newTab().setText("已调拨（${summaryBean.rows.allocatedQty}）").setTag(4))
                                    addTab(this.newTab().setText("已拒绝（${summaryBean.rows.rejectedQty}）").setTag(6))
                                    addTab(this.newTab().setText("已取消（${summaryBean.rows.canceledQty}）").setTag(7))
                                    addTab(this.newTab().setText("已完成（${summaryBean.rows.finishedQty}）").setTag(5))
                                }
                            }

                            // Tabs expose no click listener, so hook the private tab view by reflection
                            for (i in 0 until tab_layout.tabCount) {
                                // A null tab ends the whole summary handler through return, so
                                // later tabs get no listener.
                                val tabAt = tab_layout.getTabAt(i)
                                if (tabAt != null) {
                                    val c = tabAt.javaClass
                                    try {
                                        // Each tab is hooked separately. If its field can't be
                                        // found or read, the exception is printed and only that
                                        // tab is left without a listener.
                                        val field = c.getDeclaredField("view")
                                        field.isAccessible = true
                                        val view: View = field.get(tabAt) as View
                                        // The tab's position in the strip is stored on the view
                                        // and read back when it is clicked, so the status chosen
                                        // follows the tab's position.
                                        view.tag = i
                                        // setOnClickListener replaces any earlier listener, so
                                        // repeated summary calls don't stack handlers.
                                        view.setOnClickListener {
                                            // Maps tab position to the status filter: 0 to -1, 1
                                            // to 1, 2 to 15, and so on up to 7 to 99. The numbers
                                            // go to the server unchanged as status.
                                            when (view.tag as Int) {
                                                0 -> mStatus = -1
                                                1 -> mStatus = 1
                                                2 -> mStatus = 15
                                                3 -> mStatus = 16
                                                4 -> mStatus = 17
                                                5 -> mStatus = 18
                                                6 -> mStatus = 19
                                                7 -> mStatus = 99
                                            }
                                            // Switching tabs reloads from page one with the new
                                            // filter but does not re-fetch the counts.
                                            startRefresh(swipe_refresh)
                                            initData(true)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                } else {
                                    return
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
     * Submits one row by id. On a 200 body it shows a toast and calls refresh(), so both the list
     * and the counts reload. On 201 it shows the server's errorMessage, and transport failures are
     * only logged.
     */
    fun submit(id: String) {
        val call = ApiStore.create().mdyhSubmit(id)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("提交-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val result = response.body()?.string()
                Logger.d("提交-success:" + result)
                try {
                    if (result != null) {
                        val jsonObject = JSONObject(result)
                        when (jsonObject.getInt("status")) {
                            // refresh() restarts at page one, so any load-more pages shown before
                            // are dropped until loaded again.
                            200 -> {
                                ToastUtils.showShort("提交成功")
                                refresh()
                            }

                            201 -> {
                                val errorInfo = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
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
     * Same flow as submit but through mdyhSign; reached from the row button when the row's status
     * is 17.
     */
    fun sign(id: String) {
        val call = ApiStore.create().mdyhSign(id)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("签收-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val result = response.body()?.string()
                Logger.d("签收-success:" + result)
                try {
                    if (result != null) {
                        val jsonObject = JSONObject(result)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("签收成功")
                                refresh()
                            }

                            201 -> {
                                val errorInfo = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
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
     * Same flow as submit, through mdyhDelete, run after the delete confirmation.
     */
    fun delete(id: String) {
        val call = ApiStore.create().mdyhDelete(id)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("删除-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val result = response.body()?.string()
                Logger.d("删除-success:" + result)
                try {
                    if (result != null) {
                        val jsonObject = JSONObject(result)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("删除成功")
                                refresh()
                            }

                            201 -> {
                                val errorInfo = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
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
     * Same flow as submit, through mdyhCancel, run after the cancel confirmation.
     */
    fun cancel(id: String) {
        val call = ApiStore.create().mdyhCancel(id)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("取消-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val result = response.body()?.string()
                Logger.d("取消-success:" + result)
                try {
                    if (result != null) {
                        val jsonObject = JSONObject(result)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("取消成功")
                                refresh()
                            }

                            201 -> {
                                val errorInfo = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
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
