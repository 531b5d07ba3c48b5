/*
 * Shows a paged list of shops, fetched from the remote shop endpoint and refreshed by
 * pull-to-refresh or extended by scrolling to the end. Both refresh and load-more go through
 * initData, which sets the page counter, then apiRequest, whose callback fills the adapter and
 * decides whether more pages remain. The page counter and totalPage are shared between requests
 * and callbacks, so a failed load-more rolls page back. The list and loading setup runs in
 * onResume, so each return to the screen refetches from page 1.
 */
package ink.aizs.apps.zsy.person.ui.my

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
import ink.aizs.apps.zsy.person.data.bean.my.MyShop
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.adapter.ShopAdpt
import kotlinx.android.synthetic.main.swipe_recycler_view_toolbar.*
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * description: 门店列表
 */
class ShopsAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Receives rows straight from each response; mutableList is kept alongside it but the adapter
     * is never given that list.
     */
    var adapter = ShopAdpt()
    /**
     * Collects the rows of every successful page and is emptied on each refresh.
     */
    private var mutableList: MutableList<MyShop.RowsBean> = mutableListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.swipe_recycler_view_toolbar)
        setKtToolbar("所有门店")
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so listeners are set again and a fresh first-page request is sent
        // each time.
        initRecycle()
    }

    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        initData(true)
        // Scrolling to the end of the list requests the next page; the recycler view is passed so
        // the adapter can watch its scrolling.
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
     * Refresh resets to page 1 and drops collected rows; load-more moves page forward before the
     * request is built.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            //refresh
            if (mutableList.size > 0) {
                mutableList.clear()
            }
            page = 1
        } else {
            //loadMore
            page += 1
        }
        // The page number, not a row offset, is what is sent as the offset parameter.
        apiRequest(isRefresh, page.toString())
    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String, String>()
        map["offset"] = offset
        map["status"] = "1"
        val shop = ApiStore.create().shop(map)
        shop.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("failure-t: " + t.message)
                // Only a failed load-more steps page back, so the next scroll asks for the same
                // page again; a failed refresh leaves page at 1.
                if (!isRefresh) {
                    page -= 1
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // The body can be read only once, so it is kept as a string for both the status
                // check and the Gson parse.
                val json = response.body()?.string()
                Logger.d("门店: $json")
                if (json != null) {
                    try {
                        val status = JSONObject(json).getInt("status")
                        // Only statuses 200 and 201 are handled; any other status, or malformed
                        // JSON caught below, leaves the list unchanged.
                        when (status) {
                            200 -> {
                                //success
                                val result = Gson().fromJson(json, MyShop::class.java)
                                if (result.rows.size > 0) {
                                    mutableList.addAll(result.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                    // Assumes ten rows per page and rounds up, e.g. total 23 gives
                                    // 2 + 1 = 3 pages and total 20 gives exactly 2.
                                    totalPage = if (result.total % 10 == 0) {
                                        result.total / 10
                                    } else {
                                        result.total / 10 + 1
                                    }
                                    // With one page there is nothing to append to, so the rows
                                    // always replace what the adapter holds.
                                    if (totalPage == 1) {
                                        adapter.setNewData(result.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(result.rows)
                                        } else {
                                            adapter.addData(result.rows)
                                        }
                                    }
                                    // For example, total 20 with page 2 returning 10 rows ends
                                    // loading, while total 23 on page 1 with 10 rows keeps it
                                    // open; fewer than 10 rows or total of 10 or less always ends
                                    // it.
                                    if (result.total>10 && result.rows.size >= 10) {
                                        //total count大于10且返回数据行数不小于10
                                        if (result.rows.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }
                                } else {
                                    //没有数据
                                    recycler_view.visibility = View.GONE
                                    // An empty page hides the list and shows the empty-state view,
                                    // even on load-more, and no loadMore state is set.
                                    no_data.visibility = View.VISIBLE
                                }
                            }
                            201 -> {
                                //failed
                                val info = Gson().fromJson(json, ErrorInfo::class.java)
                                // Status 201 carries an error message that is shown as a toast.
                                ToastUtils.showShort(info.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }
        })
    }


}
