/*
 * Lists withdrawal records in a swipe-to-refresh RecyclerView, with load-more paging through
 * WithdrawAdpt. The first load and each pull call initData(true), which restarts at page 1.
 * Reaching the list end calls initData(false), which advances the page counter before apiRequest
 * sends it as the "offset" parameter. The callback decides whether rows replace or extend the
 * adapter data and whether more pages remain. It assumes pages of 10 rows. On the network-failure,
 * error-status and parse-error paths, a load-more request steps the page back so a retry asks for
 * the same page.
 */
package ink.aizs.apps.zsy.person.ui.drainage.withdraw.record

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
import ink.aizs.apps.zsy.person.data.bean.drainage.withdraw.WithdrawBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import java.util.HashMap

import kotlinx.android.synthetic.main.swipe_recycler_view_toolbar.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WithdrawListAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        const val TAG = "WithdrawListAct"
    }

    val adapter = WithdrawAdpt()
    /**
     * Collects the rows received since the last refresh; the adapter keeps its own data, fed by
     * setNewData and addData.
     */
    private var mutableList: MutableList<WithdrawBean.RowsBean> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.swipe_recycler_view_toolbar)
        setKtToolbar("提现记录")

        initRecycle()
    }
    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(getActivity())

        recycler_view.adapter = adapter
        // The refresh indicator starts before the first request, and both callbacks stop it on
        // entry.
        startRefresh(swipe_refresh)

        initData(true)

        // Passing recycler_view lets the adapter call onLoadMoreRequested when the user scrolls to
        // the last row.
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                initData(false)
            }
        }, recycler_view)

        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)

    }

    override fun onRefresh() {
        initData(true)
    }

    /**
     * page is changed before the request is sent, because the callback compares it with totalPage
     * and rolls it back on failure.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            if (mutableList.size > 0) mutableList.clear()
            page = 1
        } else {
            page++
        }
        apiRequest(isRefresh, page.toString())
    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String, String>()
        map["offset"] = offset

        ApiStore.create().toPaidSummary(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

                stopRefresh(swipe_refresh)
                // Only a load-more request rolls page back, since a refresh has already reset it
                // to 1.
                if (!isRefresh) {
                    page--
                    adapter.loadMoreFail()
                }
                Logger.d("withdraw-fail :${t.message}")
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                stopRefresh(swipe_refresh)
                val body = (response.body()?.string())
                Logger.d("withdraw-success:$body")
                if (body != null) {
                    try {
//                        会话检测
                        val status = JSONObject(body).getInt("status")
                        when (status) {
                            200 -> {
                                val bean = Gson().fromJson(body, WithdrawBean::class.java)
                                // Rows are added only when this page is non-empty; an empty first
                                // page shows the empty view instead.
                                if (bean.rows.size > 0) {
                                    mutableList.addAll(bean.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE

                                    // totalPage is total divided by 10, rounded up: a total of 25
                                    // gives 3, and a total of 20 gives 2.
                                    if (bean.total % 10 == 0) {
                                        totalPage = bean.total / 10
                                    } else {
                                        totalPage = bean.total / 10 + 1
                                    }

                                    // A single-page result or a refresh replaces the adapter data;
                                    // any other page is appended.
                                    if (totalPage == 1) {
                                        adapter.setNewData(bean.rows)
                                    } else if (isRefresh) {
                                        adapter.setNewData(bean.rows)
                                    } else {
                                        adapter.addData(bean.rows)
                                    }

                                    // Load-more stays open only when the total exceeds one page
                                    // and this page is full, and a full page that is also the last
                                    // one ends it. E.g. with a total of 25, page 1 with 10 rows
                                    // completes and page 3 with 5 rows ends; with a total of 20,
                                    // page 2 with 10 rows ends.
                                    if (bean.total > 10 && bean.rows.size >= 10) {
                                        if (bean.rows.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }
                                } else if (isRefresh) {
                                    // An empty first page shows the empty view; an empty later
                                    // page ends load-more.
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                } else {
                                    adapter.loadMoreEnd()
                                }
                            }
                            201 -> {
                                val parsObj = Gson().fromJson(body, ErrorInfo::class.java)
                                ToastUtils.showShort(parsObj.errorMessage)
                                if (!isRefresh) {
                                    page--
                                    adapter.loadMoreFail()
                                }
                            }
                            // 403 opens the login screen and, like the other failures, rolls back
                            // a load-more page.
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                                if (!isRefresh) {
                                    page--
                                    adapter.loadMoreFail()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (!isRefresh) {
                            page--
                            adapter.loadMoreFail()
                        }
                    }
                }
            }

        })

    }

}
