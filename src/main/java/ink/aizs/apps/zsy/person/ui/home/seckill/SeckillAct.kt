/*
 * Runs a paged seckill list with pull-to-refresh and load-more. Each page request sends the page
 * number as "offset". initData sets the page counter kept by BaseActivity, and apiRequest's
 * callback uses it to decide whether the adapter should signal more data or the end. mutableList
 * collects every row that has arrived, so an item click can find the row's id by adapter position.
 * Failed load-more requests step the counter back, so the next attempt asks for the same page.
 */
package ink.aizs.apps.zsy.person.ui.home.seckill

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.seckill.SeckillBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.drainage.sec_kill.MarketSecDetailAct
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import java.util.HashMap

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 秒杀
 */
class SeckillAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * seckill adapter
     */
    val adapter = SeckillAdpt()

    /**
     *  data list
     */
    private var mutableList: MutableList<SeckillBean.RowsBean> = arrayListOf()

    /**
     * Only sets the layout and toolbar title; the list is built in onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.swipe_recycler_view_toolbar)
        setKtToolbar("秒杀")
    }


    /**
     * initRecycle runs on every resume, so coming back to this screen reloads the list from page
     * 1.
     */
    override fun onResume() {
        super.onResume()
        initRecycle()
    }

    /**
     * 初始化Recycle
     */
    private fun initRecycle() {
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(activity)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // The first page is requested before the listeners are attached, so the initial load does
        // not count as a load-more.
        initData(true)

        // BaseQuickAdapter calls this when the user scrolls to the end while load-more is enabled,
        // and it fetches the next page.
        adapter.setOnLoadMoreListener(
            object : BaseQuickAdapter.RequestLoadMoreListener {
                override fun onLoadMoreRequested() {
                    initData(false)
                }
            },
            findViewById(R.id.recycler_view)
        )

        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeResources(R.color.colorAccent)

        // The activity itself receives swipe gestures through onRefresh.
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
    }

    /**
     * A pull-down restarts from page 1 and discards earlier rows.
     */
    override fun onRefresh() {
        initData(true)
    }

    /**
     * 初始化数据
     */
    private fun initData(isRefresh: Boolean) {
        // A refresh clears mutableList and resets the page to 1. A load-more only advances the
        // page, and the reply's rows are appended.
        if (isRefresh) {
            if (mutableList.size > 0) {
                mutableList.clear()
            }
            setPage(1)
        } else {
            setPage(getPage() + 1)
        }
        // The current page number is sent as the offset, so the third load-more after a refresh
        // sends "4".
        apiRequest(isRefresh, getPage().toString())
    }

    /**
     * api请求
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String, String>()
        map["offset"] = offset
        ApiStore.create().seckill(map).enqueue(
            object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // The spinner is stopped first, so it ends whatever status comes back.
                    stopRefresh(findViewById(R.id.swipe_refresh))
                    val s: String? = response.body()?.string()
                    Logger.d("${TAG}success:$s")

                    if (s != null) {
                        try {
                            // getInt throws if "status" is missing, and the catch below then rolls
                            // back the page for a load-more.
                            val errorCode = JSONObject(s).getInt("status")
                            when (errorCode) {
                                200 -> {
                                    // code 200，处理数据
                                    val bean =
                                        Gson().fromJson(s, SeckillBean::class.java)
                                    if (bean.rows.size > 0) {
                                        // mutableList grows in step with the adapter, so the click
                                        // handler can index it by adapter position.
                                        mutableList.addAll(bean.rows)
                                        findViewById<RecyclerView>(R.id.recycler_view).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.no_data).visibility =
                                            View.GONE

                                        /* 设置总页数 */
                                        if (bean.total % 10 == 0) {
                                            // The total page count assumes 10 rows per page. A
                                            // total of 30 gives 3 pages, and a total of 25 gives
                                            // 25 / 10 + 1 = 3.
                                            setTotalPage(bean.total / 10)
                                        } else {
                                            setTotalPage(bean.total / 10 + 1)
                                        }


                                        /* adapter……数据处理……设置并刷新 */
                                        if (getTotalPage() == 1) {
                                            // 仅一页数据，直接刷新列表数据
                                            adapter.setNewData(bean.rows)
                                        } else if (isRefresh) {
                                            // 下拉刷新，直接刷新列表数据
                                            adapter.setNewData(bean.rows)
                                        } else {
                                            // addData方法：向列表尾部添加一些数据
                                            adapter.addData(bean.rows)
                                        }

                                        // 设置加载更多的状态
                                        if (bean.total > 10 && bean.rows.size >= 10) {
                                            // The load-more state depends on page size and total.
                                            // With a total of 30, page 3 returning 10 rows has 10
                                            // % 10 == 0 and page == total pages, so loading ends.
                                            // Page 2 of the same total marks the load complete,
                                            // and more may follow. With a total of 25, page 3
                                            // returns 5 rows, fails the >= 10 check and ends
                                            // below.
                                            if (bean.rows.size % 10 == 0 && getPage() == getTotalPage()) {
                                                // 最后一页
                                                adapter.loadMoreEnd()
                                            } else {
                                                adapter.loadMoreComplete()
                                            }
                                        } else {
                                            // A total of 10 or less, or a short page, means no
                                            // further page is requested.
                                            adapter.loadMoreEnd()
                                        }

                                        // item点击事件
                                        adapter.onItemClickListener =
                                            object : BaseQuickAdapter.OnItemClickListener {
                                                // The listener is reassigned on each successful
                                                // non-empty reply and reads mutableList at click
                                                // time.
                                                override fun onItemClick(
                                                    adapter: BaseQuickAdapter<*, *>,
                                                    view: View,
                                                    position: Int
                                                ) {
                                                    val intent = Intent(
                                                        activity,
                                                        MarketSecDetailAct::class.java
                                                    )
                                                    // The row's id is passed to MarketSecDetailAct as a
                                                    // string under the key "id".
                                                    intent.putExtra(
                                                        "id",
                                                        mutableList[position].id.toString()
                                                    )
                                                    startActivity(intent)
                                                }
                                            }

                                    } else {
                                        // An empty rows list hides the list and shows the no_data
                                        // text instead.
                                        findViewById<RecyclerView>(R.id.recycler_view).visibility =
                                            View.GONE
                                        findViewById<TextView>(R.id.no_data).visibility =
                                            View.VISIBLE
                                    }
                                }
                                201 -> {
                                    val errBean =
                                        Gson().fromJson(s, ErrorInfo::class.java)
                                    ToastUtils.showShort(errBean.errorMessage)
                                }
                                // Status 403 opens LoginAct with status 403 in the intent.
                                403 -> {
                                    val intent = Intent(activity, LoginAct::class.java)
                                    intent.putExtra("status", 403)
                                    startActivity(intent)
                                }
                            }
                        } catch (e: Exception) {
                            // Parse errors undo the page advance of a load-more and mark it
                            // failed, so the adapter can offer a retry for the same page. A failed
                            // refresh only prints the error.
                            e.printStackTrace()
                            if (!isRefresh) {
                                setPage(getPage() - 1)
                                adapter.loadMoreFail()
                            }
                        }
                    }
                }

                // Same rollback as the catch above, but for transport failures, after the error
                // message has been toasted.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("${TAG}fail :${t.message}")
                    ToastUtils.showShort(t.message)
                    stopRefresh(findViewById(R.id.swipe_refresh))
                    if (!isRefresh) {
                        setPage(getPage() - 1)
                        adapter.loadMoreFail()
                    }
                }
            }
        )
    }

    companion object {
        const val TAG = "SeckillAct"
    }
}
