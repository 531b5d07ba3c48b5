/*
 * Shows a searchable, paged list of SpdbBean rows and lets the user open, edit, delete, cancel,
 * submit or sign a row. onCreate builds the list, and initRecycle immediately loads page 1. Every
 * reload goes through initData, which sets page and hands it to apiAll; its callback fills the
 * adapter, copies the rows into mutableList, sets the load-more state and rebinds the row click
 * handlers. Reloads come from the search button, a swipe, the keyboard closing and any successful
 * row action; the adapter's load-more calls in for the next page. page, totalPage, searchKeyword
 * and mutableList are shared between these calls, and a stored mdvipType of 1 selects the group
 * endpoints.
 */
package ink.aizs.apps.zsy.person.ui.work.spdb

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.work.spdb.SpdbBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

import java.util.HashMap

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own swipe-refresh listener and click listener, so onRefresh and onClick below
 * receive those events directly.
 */
class SpdbSearchAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Created with the activity and reused for every page; refreshes replace its data, and
     * load-mores append to it.
     */
    val adapter: SpdbAdapter = SpdbAdapter()
    /**
     * Filled only in apiAll's success path, after the adapter's data changes. It is empty until
     * the first non-empty page arrives.
     */
    private var mutableList = mutableListOf<SpdbBean.RowsBean>()
    // Keyword of the latest refresh; further pages reuse it.
    private var searchKeyword = ""

    /**
     * The layout must be set before initRecycle, because initRecycle and the listeners below look
     * views up by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kcpd_search_act)
        initRecycle()
        // Closing the soft keyboard counts as finishing a search: the list reloads from page 1
        // with whatever the keyword box then holds.
        SoftKeyBoardListener.setListener(getActivity(), object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {

            }

            // Moving focus to the root layout takes it away from the keyword box, so the box is no
            // longer focused once the keyboard is gone.
            override fun keyBoardHide(height: Int) {
                findViewById<LinearLayout>(R.id.ll_root).isFocusable = true
                findViewById<LinearLayout>(R.id.ll_root).isFocusableInTouchMode = true
                findViewById<LinearLayout>(R.id.ll_root).requestFocus()
                // Shows the refresh indicator before the request starts; apiAll's callbacks call
                // stopRefresh when any response or failure arrives.
                startRefresh(findViewById(R.id.swipe_refresh))
                initData(true)
            }
        })
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<ImageView>(R.id.clear).setOnClickListener(this)
        findViewById<TextView>(R.id.search).setOnClickListener(this)
    }

    /**
     * Dispatches by view id for the three views registered in onCreate. Ids other than these three
     * do nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> {
                finish()
            }
            // Clearing the text does not reload the list. The next refresh then sends no keyword
            // and gets the unfiltered list.
            R.id.clear -> {
                findViewById<EditText>(R.id.keyword).text.clear()
            }
            // Unlike a keyboard-hide reload, this calls no startRefresh first, so the spinner is
            // not forced on.
            R.id.search -> {
                initData(true)
            }
        }
    }

    /**
     * Sets up the list and starts the first load. The load-more listener is tied to the same
     * RecyclerView the adapter is attached to.
     */
    private fun initRecycle() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeResources(R.color.colorAccent)
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(getActivity())
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // Starts the first request from page 1 as soon as the list exists, with the keyword box as
        // it stands (normally empty).
        startRefresh(findViewById(R.id.swipe_refresh))
        initData(true)
        // Called by the adapter when the user scrolls to the end while load-more is still enabled;
        // apiAll turns it off with loadMoreEnd.
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                initData(false)
            }
        }, findViewById<RecyclerView>(R.id.recycler_view))
    }

    /**
     * Swipe-to-refresh entry point; the layout shows its own spinner, so no startRefresh call is
     * needed here.
     */
    override fun onRefresh() {
        initData(true)
    }

    /**
     * Every reload funnels through here. The page counter is changed before the request, so every
     * failure path of a load-more undoes the increment.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            // A refresh restarts at page 1 and drops the rows already collected when its rows
            // arrive. A load-more advances the page before the request is sent.
            page = 1
        } else {
            // For example, after page 2 has loaded, the next load-more requests page 3. If that
            // request fails, page goes back to 2, so a retry asks for page 3 again.
            page++
        }
        // The page number itself, not a row offset, is sent as the offset parameter.
        apiAll(isRefresh,page.toString())
    }

    /**
     * Builds the list query, picks the endpoint and handles the reply on Retrofit's callback.
     * isRefresh decides whether rows replace or extend the adapter data.
     */
    private fun apiAll(isRefresh: Boolean,offset: String) {
        val paramsMap = HashMap<String, Any>()
        // Holds the page number passed in by initData, e.g. "1" on every refresh.
        paramsMap["offset"] = offset
        // The keyword is sent only when it is non-empty, so a blank search asks for the unfiltered
        // list. A load-more reuses the keyword of the latest refresh.
        if (isRefresh) searchKeyword = findViewById<EditText>(R.id.keyword).text.toString()
        if (!StringUtils.isEmpty(searchKeyword)) {
            paramsMap["keyword"] = searchKeyword
        }
        // Only a stored mdvipType of exactly 1 uses the group endpoint; every other value uses the
        // plain one. The same switch is used for submit, delete and cancel.
        val call = if (SPStaticUtils.getInt("mdvipType") == 1) {
            ApiStore.create().groupSpdbAll(paramsMap)
        } else {
            ApiStore.create().spdbAll(paramsMap)
        }
        // enqueue runs the request asynchronously. On Android, Retrofit delivers these callbacks
        // on the main thread, so they may touch views.
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The spinner stops before parsing, so it also stops when the body is missing or
                // malformed.
                stopRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                // For a non-2xx HTTP reply Retrofit gives a null body here. Nothing is parsed
                // then, and page is not rolled back.
                val httpResult = response.body()?.string()
                Logger.d("success:$httpResult")
                if (httpResult != null) {
                    try {
                        val jsonObject = JSONObject(httpResult)
                        // The outcome comes from the JSON status field, not the HTTP code. Only
                        // 200 and 201 are handled; any other value leaves the screen unchanged.
                        // getInt throws if the field is missing, which lands in the catch below.
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                // The whole body is parsed again here into SpdbBean; the
                                // JSONObject above only served to read status.
                                val info = Gson().fromJson(httpResult, SpdbBean::class.java)
                                if (info.rows.size > 0) {
                                    findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.no_data).visibility = View.GONE
                                    // Turns the row total into a page count at 10 rows per page: a
                                    // total of 20 gives 2 pages, and 23 gives 3.
                                    totalPage = if (info.total % 10 == 0) {
                                        info.total / 10
                                    } else {
                                        (info.total / 10) + 1
                                    }
                                    // With a single page the rows always replace the adapter data,
                                    // whether this was a refresh or a load-more.
                                    if (totalPage == 1) {
                                        adapter.setNewData(info.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(info.rows)
                                        } else {
                                            adapter.addData(info.rows)
                                        }
                                    }
                                    // The click handlers below read ids from mutableList by
                                    // adapter position, so it copies the adapter's rows.
                                    mutableList.clear()
                                    mutableList.addAll(adapter.data)
                                    // Load-more stays on only after a full page of 10 when more
                                    // than 10 rows exist in all. For total 23: page 1 with 10 rows
                                    // calls loadMoreComplete; page 3 with 3 rows calls
                                    // loadMoreEnd. For total 20, page 2 with 10 rows matches page
                                    // == totalPage and ends.
                                    if (info.total > 10 && info.rows.size >= 10) {
                                        if (info.rows.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        // A total of 10 or fewer rows, or a short page, means no
                                        // further page is requested.
                                        adapter.loadMoreEnd()
                                    }
                                    // The listeners are set again after each successful page,
                                    // replacing the previous ones. A row tap opens SpdbDetailAct
                                    // with the row id as a string extra.
                                    adapter.setOnItemClickListener { _, _, position ->
                                        val intent = Intent(getActivity(), SpdbDetailAct::class.java)
                                        intent.putExtra("id", mutableList[position].id.toString())
                                        startActivity(intent)
                                    }
                                    // Child clicks are routed by the clicked view's id; ids other
                                    // than the four listed do nothing.
                                    adapter.setOnItemChildClickListener { _, view, position ->
                                        when (view.id) {
                                            R.id.spdb_edit -> {
                                                val intent = Intent(getActivity(), SpdbAddAct::class.java)
                                                intent.putExtra("id", mutableList[position].id.toString())
                                                // Opens SpdbAddAct with the row id, the row's
                                                // from-warehouse id under "lyc" and a fixed "tag"
                                                // text as extras.
                                                intent.putExtra("lyc", mutableList[position].getFromWarehouseId())
                                                intent.putExtra("tag", "商品调拨修改")
                                                startActivity(intent)
                                            }
                                            R.id.spdb_delete -> {
                                                AlertDialog.Builder(getActivity())
                                                    .setMessage("确定删除该调拨单么？")
                                                    .setNegativeButton("取消") { dialog, _ ->
                                                        dialog!!.dismiss()
                                                    }
                                                    .setPositiveButton("确定") { dialog, _ ->
                                                        spdbDelete(mutableList[position].id.toString())
                                                        dialog!!.dismiss()

                                                    }
                                                    .create()
                                                    .show()
                                            }
                                            R.id.spdb_cancel -> {
                                                AlertDialog.Builder(getActivity())
                                                    .setMessage("确定作废该调拨单么？")
                                                    .setNegativeButton("取消") { dialog, _ ->
                                                        dialog!!.dismiss()
                                                    }
                                                    .setPositiveButton("确定") { dialog, _ ->
                                                        spdbCancel(mutableList[position].id.toString())
                                                        dialog!!.dismiss()

                                                    }
                                                    .create()
                                                    .show()
                                            }
                                            R.id.spdb_submit_sign -> {
                                                // The row's status picks the action: 1 asks to
                                                // submit and 15 asks to sign. Any other status
                                                // ignores the tap.
                                                when (mutableList[position].status) {
                                                    1 -> {
                                                        AlertDialog.Builder(getActivity())
                                                            .setMessage("确定提交该调拨单么？")
                                                            .setNegativeButton("取消") { dialog, _ ->
                                                                dialog!!.dismiss()
                                                            }
                                                            .setPositiveButton("确定") { dialog, _ ->
                                                                spdbSubmit(mutableList[position].id.toString())
                                                                dialog!!.dismiss()

                                                            }
                                                            .create()
                                                            .show()
                                                    }
                                                    // Signing always goes to spdbSign, which has no
                                                    // group-endpoint variant.
                                                    15 -> {
                                                        AlertDialog.Builder(getActivity())
                                                            .setMessage("确定签收该调拨单么？")
                                                            .setNegativeButton("取消") { dialog, _ ->
                                                                dialog!!.dismiss()
                                                            }
                                                            .setPositiveButton("确定") { dialog, _ ->
                                                                spdbSign(mutableList[position].id.toString())
                                                                dialog!!.dismiss()

                                                            }
                                                            .create()
                                                            .show()
                                                    }
                                                    else -> {

                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (isRefresh) {
                                    // Reached when a refresh contains no rows; an empty later
                                    // page ends load-more.
                                    findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                                    findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                                } else {
                                    adapter.loadMoreEnd()
                                }
                            }
                            // The server's error message is shown to the user. On a load-more, the
                            // page increment is undone, and loadMoreFail lets the adapter offer a
                            // retry.
                            201 -> {
                                val info = Gson().fromJson(httpResult, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                                if (!isRefresh) {
                                    page--
                                    adapter.loadMoreFail()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Also catches JSON or Gson parse errors, with the same page rollback as a
                        // 201 for a load-more.
                        e.printStackTrace()
                        if (!isRefresh) {
                            page--
                            adapter.loadMoreFail()
                        }
                    }
                }
            }

            // Network-level failure: the spinner stops, and a load-more gets the same rollback and
            // retry state as above.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                Logger.d("fail :" + t.message)
                if (!isRefresh) {
                    page--
                    adapter.loadMoreFail()
                }
            }

        })
    }

    /**
     * Sends the submit request for one row id. A status of 200 shows a toast and reloads from page
     * 1, so the row's new status and buttons appear.
     */
    private fun spdbSubmit(id: String) {
        val call = if (SPStaticUtils.getInt("mdvipType") == 1) {
            ApiStore.create().groupSpdbSubmit(id)
        } else {
            ApiStore.create().spdbSubmit(id)
        }
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val httpResult = response.body()?.string()
                Logger.d("提交-success:$httpResult")
                if (httpResult != null) {
                    try {
                        val jsonObject = JSONObject(httpResult)
                        // As in apiAll, only statuses 200 and 201 are handled, and a parse error
                        // is only printed. A failed action does not reload the list.
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("提交成功")
                                initData(true)
                            }
                            201 -> {
                                val info = Gson().fromJson(httpResult, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("提交-fail :" + t.message)
            }

        })
    }

    /**
     * Same flow as spdbSubmit, but it always calls the plain sign endpoint, whatever mdvipType
     * holds.
     */
    private fun spdbSign(id: String) {
        val call = ApiStore.create().spdbSign(id)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val httpResult = response.body()?.string()
                Logger.d("签收-success:$httpResult")
                if (httpResult != null) {
                    try {
                        val jsonObject = JSONObject(httpResult)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("签收成功")
                                initData(true)
                            }
                            201 -> {
                                val info = Gson().fromJson(httpResult, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("签收-fail :" + t.message)
            }

        })
    }

    /**
     * Deletes one row by id. On a status of 200 the list reloads from page 1 with the current
     * keyword box text, so the deleted row disappears.
     */
    private fun spdbDelete(id: String) {
        val call = if (SPStaticUtils.getInt("mdvipType") == 1) {
            ApiStore.create().groupSpdbDelete(id)
        } else {
            ApiStore.create().spdbDelete(id)
        }
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val httpResult = response.body()?.string()
                Logger.d("删除-success:$httpResult")
                if (httpResult != null) {
                    try {
                        val jsonObject = JSONObject(httpResult)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("删除成功")
                                initData(true)
                            }
                            201 -> {
                                val info = Gson().fromJson(httpResult, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("删除-fail :" + t.message)
            }

        })
    }

    /**
     * Cancels one row by id, choosing the endpoint by mdvipType. A status of 200 reloads from page
     * 1, as spdbDelete does.
     */
    private fun spdbCancel(id: String) {
        val call = if (SPStaticUtils.getInt("mdvipType") == 1) {
            ApiStore.create().groupSpdbCancel(id)
        } else {
            ApiStore.create().spdbCancel(id)
        }
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val httpResult = response.body()?.string()
                Logger.d("作废-success:$httpResult")
                if (httpResult != null) {
                    try {
                        val jsonObject = JSONObject(httpResult)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("作废成功")
                                initData(true)
                            }
                            201 -> {
                                val info = Gson().fromJson(httpResult, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("作废-fail :" + t.message)
            }

        })
    }

    /**
     * TAG holds a fixed string and is not read anywhere in this class.
     */
    companion object {
        const val TAG = "SpdbSearchAct::java.class"
    }
}
