/*
 * Shows seckill rows from the remote ApiStore in a paged list with a pull-to-refresh indicator and
 * load-more. onCreate sets the layout, then initRecycle wires the RecyclerView and starts the
 * first refresh load. initData sets the page counter before apiRequest sends it. The Retrofit
 * callback parses the body, appends rows to mutableList, feeds the adapter and decides whether
 * more pages remain. When a load-more fails it rolls the page back, so a retry asks for the same
 * page again.
 */
package ink.aizs.apps.zsy.group.home.sales

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.seckill.SeckillBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.seckill.SeckillAdpt
import ink.aizs.apps.zsy.person.ui.order.OrderDetailAct

import java.util.HashMap

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SalesSkuSearchAct: BaseActivity(), View.OnClickListener {

    companion object {
        const val TAG = "SalesSkuSearchAct::java.class"
    }

    /**
     * One adapter instance, shared by the list setup and by the response callback that sets its
     * data and click listener.
     */
    val adapter = SeckillAdpt()
    /**
     * Gathers every row loaded since the last refresh; item clicks read ids from it by adapter
     * position, so it is expected to mirror the adapter's data.
     */
    var mutableList: MutableList<SeckillBean.RowsBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zsy_purchas_goods_search_act)

        initRecycle()
        initListener()
    }

    /**
     * All four views report to onClick, which routes by view id.
     */
    fun initListener() {
        findViewById<ImageView>(R.id.zsy_back).setOnClickListener(this)
        findViewById<TextView>(R.id.zsy_search).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_gwc).setOnClickListener(this)
        findViewById<TextView>(R.id.gwc_next).setOnClickListener(this)

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.zsy_back -> finish()
        }
    }

    private fun initRecycle() {
        // The layout manager and adapter are attached before the first load so the response has a
        // list to fill.
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(activity)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        startRefresh(findViewById(R.id.swipe_refresh))
        initData(true)
        // The adapter calls this when the user scrolls near the end of the RecyclerView, which
        // loads the next page.
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                initData(false)
            }
        }, findViewById(R.id.recycler_view))
    }

    /**
     * 请求数据
     */
    private fun initData(isRefresh: Boolean) {
        // A refresh empties the gathered rows and restarts at page 1; load-more bumps the page
        // first, e.g. 2 becomes 3. The failure paths in apiRequest undo that bump.
        if (isRefresh) {
            if (mutableList.size > 0) {
                mutableList.clear()
            }
            page = 1
        } else {
            page += 1
        }

        // The page number itself is sent under the "offset" key.
        apiRequest(isRefresh, page.toString())


    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        var map: HashMap<String, String> = HashMap()
        map["offset"] = offset

        // Retrofit on Android delivers these callbacks on the main thread, which is why they touch
        // views directly.
        ApiStore.create().seckill(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(findViewById(R.id.swipe_refresh))
                Logger.d("fail :${t.message}")
                // Only load-more rolls the page back; a refresh stays on page 1.
                if (!isRefresh) {
                    page -= 1
                    adapter.loadMoreFail()
                }

            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                stopRefresh(findViewById(R.id.swipe_refresh))
                // string() consumes the body, so it is read once here and reused for both the
                // status check and Gson.
                val json = response.body()?.string()
                Logger.d("success:$json")
                json?.let {
                    try {
                        val status = JSONObject(it).getInt("status")
                        when (status) {
                            200 -> {
                                var result = Gson().fromJson(it, SeckillBean::class.java)
                                if (result.rows.size > 0) {
                                    mutableList.addAll(result.rows)
                                    findViewById<RecyclerView>(R.id.recycler_view).visibility =
                                        View.VISIBLE
                                    findViewById<TextView>(R.id.no_data).visibility = View.GONE
                                    // Takes the ceiling of total over a page size of 10: a total
                                    // of 25 gives 3 pages, and a total of 20 gives 2.
                                    totalPage =
                                        if (result.total % 10 == 0) result.total / 10 else result.total / 10 + 1
                                    // With one page, or on refresh, the adapter's data is
                                    // replaced; on load-more the rows are appended.
                                    if (totalPage == 1) {
                                        adapter.setNewData(result.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(result.rows)
                                        } else {
                                            adapter.addData(result.rows)
                                        }
                                    }
                                    // Paging ends when the total is 10 or less, or when the page
                                    // is short. A full page also ends it if it is the last one:
                                    // with a total of 30, page 3 returning 10 rows ends, while
                                    // page 2 only completes this load.
                                    if (result.total <= 10 || result.rows.size < 10) {
                                        adapter.loadMoreEnd()
                                    } else {
                                        if (result.rows.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    }
                                    // Reassigned on each successful page; opens the detail screen
                                    // with the tapped row's id passed as a string extra.
                                    adapter.onItemClickListener =
                                        BaseQuickAdapter.OnItemClickListener { adapter, view, i ->
                                            val intent = Intent(activity, OrderDetailAct::class.java)
                                            intent.putExtra("id", mutableList[i].id.toString())
                                            startActivity(intent)
                                        }
                                } else if (isRefresh) {
                                    findViewById<RecyclerView>(R.id.recycler_view).visibility =
                                        View.GONE
                                    findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                                } else {
                                    adapter.loadMoreEnd()
                                }
                            }

                            // Status 201 carries an error payload whose message is shown; a failed
                            // load-more is rolled back like a network failure.
                            201 -> {
                                var result = Gson().fromJson(it, ErrorInfo::class.java)
                                ToastUtils.showShort(result.errorMessage)
                                if (!isRefresh) {
                                    page -= 1
                                    adapter.loadMoreFail()
                                }
                            }
                        }

                    } catch (e: java.lang.Exception) {
                        // JSON or Gson parse errors are printed and, during load-more, handled the
                        // same way as a failed request.
                        e.printStackTrace()
                        if (!isRefresh) {
                            page -= 1
                            adapter.loadMoreFail()
                        }
                    }
                }

            }
        })
    }
}
