/*
 * Lists the rows returned by visitingCardList one page at a time, with pull-to-refresh and
 * load-more. initData sets or advances the inherited page counter, and apiRequest posts it as
 * offset. On status 200 the rows replace or extend the adapter's data, and the page count decides
 * whether load-more ends. An empty first page swaps the list for the empty view. A transport
 * failure during load-more undoes the page increment and marks the footer failed. Status 201 shows
 * the server's message, and 403 opens the login screen.
 */
package ink.aizs.apps.zsy.person.ui.home.cjtg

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
import ink.aizs.apps.zsy.person.data.bean.home.cjtk.CjtkListBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.swipe_recycler_view_toolbar.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 类别:查看卡片清单页面
 */
class CjtkListAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Owns the rows on screen and the load-more footer state.
     */
    val adapter = CjtkListAdpt()
    /**
     * Holds the rows of every page since the last refresh; the adapter is given each page's rows
     * directly.
     */
    private var mutableList: MutableList<CjtkListBean.RowsBean> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.swipe_recycler_view_toolbar)
        // setKtToolbar comes from BaseActivity; the layout must be set before initRecycle looks up
        // its views.
        setKtToolbar("人数清单")
        initRecycle()
    }

    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        // The first load starts without startRefresh, so the spinner appears only when the user
        // swipes.
        initData(true)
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
     * A refresh resets page to 1 and clears the collected rows, while load-more raises page before
     * the request. For example, after page 1 the next call sends "2".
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
        // The page number travels under the key offset; no other parameter is sent.
        paramsMap["offset"] = offset
        ApiStore.create().visitingCardList(paramsMap).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("${TAG}fail :" + t.message)
                ToastUtils.showShort(t.message)
                // Only load-more moved page forward, so only load-more steps back and marks the
                // footer failed.
                if (!isRefresh) {
                    page--
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // body() is null for non-2xx HTTP responses, and then only stopRefresh has an
                // effect. The text is read once and reused.
                val response = response.body()?.string()
                Logger.d("${TAG}success:" + response)
                if (response != null) {
                    try {
                        // The JSON status field picks the branch; values other than 200, 201 and
                        // 403 are ignored.
                        when (JSONObject(response).getInt("status")) {
                            200 -> {
                                val bean = Gson().fromJson(response, CjtkListBean::class.java)
                                if (bean.rows.size > 0) {
                                    mutableList.addAll(bean.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                    // The page count rounds total divided by 10 upward: a total of
                                    // 31 gives 4.
                                    totalPage = if (bean.total % 10 == 0) {
                                        (bean.total / 10)
                                    } else {
                                        (bean.total / 10 + 1)
                                    }
                                    // A single page, or any refresh, replaces the data; a later
                                    // page is appended.
                                    if (totalPage == 1) {
                                        adapter.setNewData(bean.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(bean.rows)
                                        } else {
                                            adapter.addData(bean.rows)
                                        }
                                    }
                                    // A short page or a small total ends load-more. With total 40,
                                    // page 4 brings 10 rows and equals totalPage, so it ends; page
                                    // 3 calls loadMoreComplete.
                                    if (bean.total <= 10 || bean.rows.size < 10) {
                                        adapter.loadMoreEnd()
                                    } else {
                                        if (bean.rows.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    }
                                } else {
                                    // An empty refresh hides the list and shows the empty view;
                                    // an empty later page ends load-more.
                                    if (isRefresh) {
                                        recycler_view.visibility = View.GONE
                                        no_data.visibility = View.VISIBLE
                                    } else {
                                        adapter.loadMoreEnd()
                                    }
                                }
                            }
                            201 -> {
                                // 201 carries an error message that is shown as a toast; the page
                                // counter is left as it is.
                                val error = Gson().fromJson(response, ErrorInfo::class.java)
                                //异常处理
                                ToastUtils.showShort(error.errorMessage)
                            }
                            403 -> {
                                // Opens the login screen with status 403.
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        // A malformed body or missing status is printed, and the list and page are
                        // left unchanged.
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    companion object {
        /**
         * Prefix for this screen's log lines.
         */
        const val TAG = "CjtkListAct"
    }

}
