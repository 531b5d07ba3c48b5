/*
 * Shows a paged history list for the record whose id arrives in the launching intent, with
 * pull-to-refresh and load-more. Start-up, a swipe and the adapter's load-more callback all go
 * through initData. initData resets or advances the inherited page counter, then apiRequest posts
 * the page with the id. The callback reads the JSON status. On 200 the rows replace or extend the
 * adapter, and the page count decides whether load-more ends. On 201, 403, a transport failure or
 * a parse failure, a load-more step undoes its page increment, so a retry asks for the same page
 * again.
 */
package ink.aizs.apps.zsy.person.ui.home.bargin

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.tktc.ViewHis
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.tktc.ViewHisAdpt
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.ui.order.OrderDetailAct

import kotlinx.android.synthetic.main.swipe_recycler_view_toolbar.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 类别:浏览历史页面
 */
class BarginHisAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Drives the list and its load-more footer through loadMoreEnd, loadMoreComplete and
     * loadMoreFail; the click listener indexes its data.
     */
    val adapter = ViewHisAdpt()
    /**
     * Collects the rows of every page fetched since the last refresh and is cleared when a refresh
     * starts; the adapter is given the page rows directly, not this list.
     */
    private var mutableList: MutableList<ViewHis.RowsBean> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.swipe_recycler_view_toolbar)
        setKtToolbar("浏览历史")
        // The layout must be set first, because initRecycle touches recycler_view and
        // swipe_refresh from it.
        initRecycle()

    }

    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter

        // Shows the spinner for the first load; both request callbacks hide it again with
        // stopRefresh.
        startRefresh(swipe_refresh)
        initData(true)
        // The adapter calls this when the list nears its end, until loadMoreEnd is called; each
        // call asks for the next page.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            initData(false)
        }, recycler_view)
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        initData(true)
    }

    /**
     * A refresh resets page to 1 and drops the collected rows, while load-more raises page first.
     * For example, after page 2 has loaded the next call requests page 3, and the failure paths in
     * apiRequest lower it back.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            if (mutableList.size > 0) {
                mutableList.clear()
            }
            page = 1
        } else {
            ++page
        }
        apiRequest(isRefresh, page.toString())
    }

    /**
     * 网络请求
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val paramsMap: HashMap<String, String> = HashMap()
        // The key is offset, but the value is the page number as text, such as "1" for the first
        // page.
        paramsMap["offset"] = offset
        // The launching intent must carry id as a String extra; if it is absent, the cast fails
        // before any request is sent.
        val id = intent.getStringExtra("id") as String
        paramsMap["id"] = id
        ApiStore.create().barginViewHis(paramsMap).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("${TAG}fail :" + t.message)
                stopRefresh(swipe_refresh)
                // Only a load-more moved page forward, so only a load-more is rolled back and has
                // its footer marked failed; a failed refresh leaves page at 1.
                if (!isRefresh) {
                    --page
                    adapter.loadMoreFail()
                }
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // body() is null for non-2xx HTTP responses, and then nothing past stopRefresh
                // runs. The text is read once and reused for both the status check and the Gson
                // parse.
                val response = response.body()?.string()
                Logger.d("${TAG}success:" + response)
                if (response != null) {
                    try {
                        // The status inside the JSON selects the branch, not the HTTP code; any
                        // other value changes nothing.
                        when (JSONObject(response).getInt("status")) {
                            200 -> {
                                val his = Gson().fromJson(response, ViewHis::class.java)
                                if (his.rows.size > 0) {
                                    mutableList.addAll(his.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                    // The page count is total divided by 10, rounded up: a total
                                    // of 25 gives 3 and a total of 20 gives 2.
                                    totalPage = if (his.total % 10 == 0) {
                                        (his.total / 10)
                                    } else {
                                        (his.total / 10 + 1)
                                    }
                                    // A single page, or any refresh, replaces the adapter's data;
                                    // later pages are appended.
                                    if (totalPage == 1) {
                                        adapter.setNewData(his.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(his.rows)
                                        } else {
                                            adapter.addData(his.rows)
                                        }
                                    }
                                    // Load-more ends when all rows fit on one page or a page comes
                                    // back short, such as total 25 with 5 rows on page 3. A full
                                    // last page, such as total 20 with 10 rows on page 2, ends it
                                    // through page == totalPage. Total 30 with 10 rows on page 1
                                    // keeps it going.
                                    if (his.total <= 10 || his.rows.size < 10) {
                                        adapter.loadMoreEnd()
                                    } else {
                                        if (his.rows.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    }
                                    // Set again on every successful page. The tapped position
                                    // indexes the rows the list shows.
                                    adapter.setOnItemClickListener { _, _, i ->
                                        val intent = Intent(activity, OrderDetailAct::class.java)
                                        intent.putExtra("id",adapter.data[i].id.toString())
                                        startActivity(intent)
                                    }
                                } else if (!isRefresh) {
                                    // An empty page after the first only ends load-more; the rows
                                    // already shown stay visible.
                                    adapter.loadMoreEnd()
                                } else if (isRefresh) {
                                    // A refresh with no rows hides the list and shows the empty
                                    // view.
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                } else {
                                    adapter.loadMoreEnd()
                                }
                            }
                            201 -> {
                                // The body is parsed as ErrorInfo, and its message is shown as a
                                // toast.
                                val error = Gson().fromJson(response, ErrorInfo::class.java)
                                //异常处理
                                ToastUtils.showShort(error.errorMessage)
                                if (!isRefresh) {
                                    --page
                                    adapter.loadMoreFail()
                                }
                            }
                            403 -> {
                                // Opens the login screen with status 403; this activity is not
                                // finished.
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                                if (!isRefresh) {
                                    --page
                                    adapter.loadMoreFail()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Parse errors are printed; a load-more request is marked as failed.
                        e.printStackTrace()
                        if (!isRefresh) {
                            --page
                            adapter.loadMoreFail()
                        }
                    }
                }
            }
        })
    }

    companion object {
        /**
         * Prefix for this screen's log lines.
         */
        const val TAG = "Act"
    }

}
