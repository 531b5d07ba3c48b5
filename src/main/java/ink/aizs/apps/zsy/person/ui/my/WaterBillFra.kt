/*
 * Shows a paged, pull-to-refresh list of income records from the entIncomeMap endpoint, and opens
 * an order detail screen when a row is tapped. onViewCreated attaches the adapter, then
 * initRecycle loads page one and hooks up load-more and swipe refresh. Both paths go through
 * initData, which sets page, and then apiRequest, whose callback either replaces or appends rows.
 * page is shared state: it is raised before a load-more request and lowered again on every failure
 * branch, so the next scroll retries the same page.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseFragment
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.my.EntIncome
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.adapter.WaterBillAdpt
import ink.aizs.apps.zsy.person.ui.order.OrderDetailAct

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.swipe_recycler_view.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WaterBillFra : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    private var adapter = WaterBillAdpt()
    /**
     * Collects the rows received since the last refresh. initData clears it when isRefresh is
     * true, and each non-empty page is appended to it.
     */
    private var mutableList: MutableList<EntIncome.RowsBean> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.swipe_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler_view.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recycler_view.adapter = adapter
        initRecycle()
    }

    /**
     * 初始化项目列表的内容
     */
    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter

        initData(true)

        // The adapter calls this when the list is scrolled to its footer, which requests the next
        // page.
        adapter.setOnLoadMoreListener({
            initData(false)
        }, recycler_view)

        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        // The fragment itself is the OnRefreshListener, so a pull-down calls onRefresh below.
        swipe_refresh.setOnRefreshListener(this)
    }

    // 下拉刷新
    override fun onRefresh() {
        initData(true)
    }

    // 获取数据
    private fun initData(isRefresh: Boolean) {
        // A refresh starts again at page 1 and empties mutableList. A load-more raises page before
        // the request, which is why the failure branches in apiRequest subtract one.
        if (isRefresh) {
            if (mutableList.size > 0) mutableList.clear()
            page = 1
        } else {
            page += 1
        }
        // The page number, not a row index, is sent as the offset parameter: page 3 sends "3".
        val offset = page.toString()

        apiRequest(isRefresh, offset)
    }

    // 接口请求数据
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val params = HashMap<String, String>()
        params["offset"] = offset

        // Retrofit on Android runs these callbacks on the main thread, which is why they update
        // views directly.
        ApiStore.create().entIncomeMap(params).enqueue(object : Callback<ResponseBody> {

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("failure-t: " + t.message)

                // The spinner is stopped on every outcome. Only a load-more has a page increment
                // to undo and a footer to mark as failed.
                stopRefresh(swipe_refresh)
                if (!isRefresh) {
                    page -= 1
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)

                // Reading the body as a string consumes it. A null body skips all of the status
                // handling below.
                val result = response.body()?.string()
                Logger.d("response: $result")

                try {
                    if (result != null) {
                        // The JSON status field, not the HTTP code, picks the branch. Malformed
                        // JSON or a missing field throws into the catch below.
                        val status = JSONObject(result).getInt("status")

                        when (status) {
                            200 -> {
                                val income = Gson().fromJson(result, EntIncome::class.java)
                                if (income.rows != null) {
                                    if (income.rows.size > 0) {
                                        mutableList.addAll(income.rows)
                                        recycler_view.visibility = View.VISIBLE
                                        no_data.visibility = View.GONE

                                        // The page count is total / 10 rounded up, at 10 rows per
                                        // page: total 25 gives 2 + 1 = 3, and total 30 gives
                                        // exactly 3.
                                        totalPage = if (income.total % 10 == 0) {
                                            income.total / 10
                                        } else {
                                            income.total / 10 + 1
                                        }

                                        when {
                                            // With a single page, or on a refresh, the rows
                                            // replace the adapter's data. Otherwise a load-more
                                            // appends them.
                                            totalPage == 1 -> adapter.setNewData(income.rows)
                                            isRefresh -> adapter.setNewData(income.rows)
                                            else -> adapter.addData(income.rows)
                                        }

                                        // Paging stays open only after a full page from a list
                                        // longer than 10. For example, with total 30 and 10 rows,
                                        // page 2 completes while page 3 equals totalPage and ends.
                                        // A total of 8, or a short last page of 5 rows, ends in
                                        // the else branch.
                                        if (income.total > 10 && income.rows.size >= 10) {
                                            // 返回数据大于10，判断是否为最后一页
                                            if (income.rows.size % 10 == 0 && page == totalPage) {
                                                // 为最后一页，直接调用结束加载
                                                adapter.loadMoreEnd()
                                            } else {
                                                adapter.loadMoreComplete()
                                            }
                                        } else {
                                            // 返回数据不足10，直接调用结束加载
                                            adapter.loadMoreEnd()
                                        }

                                        // Set again after every successful load. The position
                                        // indexes the adapter, which keeps its rows while a
                                        // refresh has emptied mutableList.
                                        adapter.setOnItemClickListener { _, _, position ->
                                            val intent = Intent(activity, OrderDetailAct::class.java)
                                            intent.putExtra("id", adapter.data[position].id.toString())
                                            startActivity(intent)
                                        }

                                    } else if (isRefresh) {
                                        // An empty page on refresh swaps the list for the no_data
                                        // view. An empty load-more page only ends paging and keeps
                                        // the rows already shown.
                                        recycler_view.visibility = View.GONE
                                        no_data.visibility = View.VISIBLE
                                    } else {
                                        adapter.loadMoreEnd()
                                    }
                                }
                            }
                            201 -> {
                                // Status 201 carries a message to toast, and a pending load-more
                                // is rolled back as on a network failure.
                                val error = Gson().fromJson<ErrorInfo>(result, ErrorInfo::class.java)
                                ToastUtils.showShort(error.errorMessage)
                                if (!isRefresh) {
                                    page -= 1
                                    adapter.loadMoreFail()
                                }
                            }
                            403 -> {
                                // Status 403 opens LoginAct, and a pending load-more is rolled
                                // back as well.
                                startActivity(Intent(activity, LoginAct::class.java))
                                if (!isRefresh) {
                                    page -= 1
                                    adapter.loadMoreFail()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A parse error is printed and fails a pending load-more; the list keeps what
                    // it already showed.
                    e.printStackTrace()
                    if (!isRefresh) {
                        page -= 1
                        adapter.loadMoreFail()
                    }
                }
            }
        })
    }

    companion object {
        fun instance(): WaterBillFra {
            val fra = WaterBillFra()
            val bundle = Bundle()
            bundle.putString("", "")
            fra.arguments = bundle
            return fra
        }
    }


}
