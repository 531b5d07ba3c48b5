/*
 * Shows a paged list of receive records, with pull-to-refresh and load-more. initRecycle wires the
 * adapter and starts the first refresh. Both swipe refresh and the adapter's load-more callback go
 * through initData, which resets or advances page and then calls apiRequest. The Retrofit callback
 * branches on the JSON status field to fill or replace the adapter data and to end or continue
 * load-more. loadMoreFailed rolls page back whenever a load-more request does not yield data, so
 * page, mutableList and the adapter stay in step across these asynchronous calls.
 */
package ink.aizs.apps.zsy.person.ui.drainage.yylm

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
import ink.aizs.apps.zsy.person.data.bean.drainage.yylm.YylmReceiveBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.swipe_recycler_view_toolbar.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class YylmReceiveAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    companion object {
        const val TAG = "YylmReceiveAct"
    }

    val adapter = YylmReceiveAdpt()
    /**
     * Collects the rows of every successful page since the last refresh; initData empties it when
     * a refresh starts.
     */
    private var mutableList = mutableListOf<YylmReceiveBean.RowsBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.swipe_recycler_view_toolbar)
        setKtToolbar("领取记录")
        initRecycle()
    }

    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        // The first load runs as a refresh, so page is 1 before the load-more listener can fire.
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
     * A refresh resets page to 1. A load-more increments page before the request, so page 2
     * becomes 3 and page 3 is requested. If that request fails, loadMoreFailed undoes the
     * increment.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            if (mutableList.size > 0) mutableList.clear()
            page = 1
        } else {
            page += 1
        }
        apiRequest(isRefresh, page.toString())
    }


    /**
     * Only a load-more advanced page, so only that case steps it back and shows the adapter's
     * retry state. A failed refresh leaves page at 1.
     */
    private fun loadMoreFailed(isRefresh: Boolean) {
        if (!isRefresh) {
            page -= 1
            adapter.loadMoreFail()
        }
    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        var map = HashMap<String, String>()
        // The page number itself, not a row index, is sent under the key "offset".
        map["offset"] = offset
        ApiStore.create().yylmReceve(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // The refresh spinner is stopped on both failure and response, so it never stays
                // spinning.
                stopRefresh(swipe_refresh)
                loadMoreFailed(isRefresh)
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                stopRefresh(swipe_refresh)
                // The body can be read only once, and it is null for non-2xx replies, which then
                // change nothing in the list.
                val info = response.body()?.string()
                Logger.d("yylm-reveice-success:$info")
                try {
                    if (info != null) {
                        val obj = JSONObject(info)
                        // The status in the body decides the outcome: 200 carries rows, 201
                        // carries a message to toast, and 403 sends the user to login. Any other
                        // code counts as failure. A body without status throws and is handled by
                        // the catch below.
                        when (obj.getInt("status")) {
                            200 -> {
                                val receive = Gson().fromJson(info, YylmReceiveBean::class.java)
                                if (receive.rows.size > 0) {
                                    mutableList.addAll(receive.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                    // totalPage is total divided by 10, rounded up, which assumes
                                    // 10 rows per page. For example, a total of 25 gives 2
                                    // remainder 5, so 3 pages; a total of 20 gives exactly 2.
                                    totalPage =
                                        if (receive.total % 10 == 0) receive.total / 10 else receive.total / 10 + 1
                                    // With a single page, or on refresh, the adapter's data is
                                    // replaced; only later pages are appended.
                                    if (totalPage == 1) {
                                        adapter.setNewData(receive.rows)
                                    } else if (isRefresh) {
                                        adapter.setNewData(receive.rows)
                                    } else {
                                        adapter.addData(receive.rows)
                                    }
                                    // Load-more stays open only if the total exceeds one page and
                                    // this reply was full. With a total of 25, page 1 returns 10
                                    // rows and gets loadMoreComplete. Page 3 returns 5 rows and
                                    // gets loadMoreEnd. With a total of 20, page 2 returns 10 rows
                                    // with page equal to totalPage, so it also gets loadMoreEnd.
                                    if (receive.total > 10 && receive.rows.size >= 10) {
                                        if (receive.rows.size % 10 == 0 && page == totalPage)
                                            adapter.loadMoreEnd()
                                        else
                                            adapter.loadMoreComplete()
                                    } else {
                                        adapter.loadMoreEnd()
                                    }
                                } else if (isRefresh) {
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                } else {
                                    adapter.loadMoreEnd()
                                }
                            }
                            201 -> {
                                val error = Gson().fromJson(info, ErrorInfo::class.java)
                                ToastUtils.showShort(error.errorMessage)
                                loadMoreFailed(isRefresh)
                            }
                            403 -> {
                                var intent = Intent(activity, LoginAct::class.java)
                                // The login screen receives status 403 as an extra. The page
                                // rollback still runs so a retry asks for the same page.
                                intent.putExtra("status", 403)
                                startActivity(intent)
                                loadMoreFailed(isRefresh)
                            }
                            else -> loadMoreFailed(isRefresh)
                        }
                    } else {
                        loadMoreFailed(isRefresh)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    loadMoreFailed(isRefresh)
                }
            }
        })
    }
}
