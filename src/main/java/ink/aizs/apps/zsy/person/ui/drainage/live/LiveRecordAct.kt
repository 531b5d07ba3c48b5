/*
 * Shows the live-stream history as a paged list with pull-to-refresh and load-more. initRecycle
 * wires the swipe layout and adapter and starts the first fetch. Refresh and load-more both go
 * through initData, which moves the page counter before apiRequest asks for that page. The JSON
 * reply's status decides whether rows are shown, the login screen opens, or an error toast
 * appears. failLoadMore undoes the page step when a load-more fails, and mutableList gathers every
 * row fetched since the last refresh.
 */
package ink.aizs.apps.zsy.person.ui.drainage.live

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
import ink.aizs.apps.zsy.person.data.bean.drainage.live.LiveRecordBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.swipe_recycler_view_toolbar.*

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import okhttp3.ResponseBody

class LiveRecordAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        const val TAG = "Act::java.class"
    }

    val adapter = LiveRecordAdpt()
    private var mutableList: MutableList<LiveRecordBean.RowsBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.swipe_recycler_view_toolbar)
        setKtToolbar("直播记录")
        initRecycle()
    }

    private fun initRecycle() {
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.adapter = adapter
        // The first load is not started by a swipe, so the spinner is started here; onResponse and
        // onFailure both stop it.
        startRefresh(swipe_refresh)
        initData(true)
        adapter.setOnLoadMoreListener({
            initData(false)
        }, recycler_view)
    }

    override fun onRefresh() {
        initData(true)
    }

    /**
     * A refresh restarts at page 1 and drops collected rows, while a load-more steps to the next
     * page first, so each request carries the page it wants. Example: after pages 1 and 2, a
     * load-more asks for 3, and a failure sets the counter back to 2.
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
        val map: HashMap<String, String> = HashMap()
        // The offset key carries the page number, not a row index.
        map["offset"] = offset
        val apiService = ApiStore.create()
        val call = apiService.liveQuery(map)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                failLoadMore(isRefresh)
                Logger.d("直播历史---fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // The body can be read only once. For a null body, which Retrofit gives on non-2xx
                // replies, nothing below runs.
                var resultString: String? = response.body()?.string()
                Logger.d("直播历史---success:" + resultString)
                if (resultString != null) {
                    try {
                        val jsonObj = JSONObject(resultString)
                        // The JSON "status" field, not the HTTP code, picks the branch. Other
                        // values fail a pending load-more. A missing status throws and is caught below.
                        when (jsonObj.getInt("status")) {
                            403 -> {
                                // The login screen gets the status as an extra, and any pending
                                // load-more is marked failed.
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                                failLoadMore(isRefresh)
                            }
                            200 -> {
                                val record = Gson().fromJson(resultString, LiveRecordBean::class.java)
                                if (record.rows.size > 0) {
                                    mutableList.addAll(record.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                    // Pages hold ten rows, so totalPage is total divided by ten,
                                    // rounded up: 25 rows give 3 pages and 30 give 3.
                                    if (record.total % 10 == 0) {
                                        totalPage = record.total / 10
                                    } else {
                                        totalPage = record.total / 10 + 1
                                    }
                                    // With one page or on refresh, the adapter's data is replaced;
                                    // otherwise the new rows are appended after the earlier pages.
                                    if (totalPage == 1) {
                                        adapter.setNewData(record.rows)
                                    } else if (isRefresh) {
                                        adapter.setNewData(record.rows)
                                    } else {
                                        adapter.addData(record.rows)
                                    }
                                    when {
                                        // Loading stops when the whole set fits in one page or
                                        // this page came back short. A full page stops it only if
                                        // it is the last one: total 30 on page 3 ends, while total
                                        // 30 on page 2 keeps load-more open.
                                        record.total <= 10 || record.rows.size < 10 -> {
                                            adapter.loadMoreEnd()
                                        }
                                        record.rows.size % 10 == 0 && page == totalPage -> adapter.loadMoreEnd()
                                        else -> adapter.loadMoreComplete()
                                    }
                                } else if (!isRefresh) {
                                    // An empty load-more page ends paging and leaves the visible
                                    // list unchanged.
                                    adapter.loadMoreEnd()
                                } else if (isRefresh) {
                                    // A refresh with no rows hides the list and shows no_data.
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                } else {
                                    adapter.loadMoreEnd()
                                }
                            }
                            201 -> {
                                // Status 201 carries an error message that is shown as a toast.
                                val error = Gson().fromJson(resultString, ErrorInfo::class.java)
                                ToastUtils.showShort(error.errorMessage)
                                failLoadMore(isRefresh)
                            }
                            else -> failLoadMore(isRefresh)
                        }
                    } catch (e: Exception) {
                        // Bad JSON, a missing status or an unparsable bean lands here, and the
                        // only effect is failing a pending load-more.
                        e.printStackTrace()
                        failLoadMore(isRefresh)
                    }
                }
            }
        })
    }

    /**
     * Only a load-more has stepped the page forward, so only it is rolled back and shown as
     * failed; after a failed refresh, the adapter keeps what it showed.
     */
    private fun failLoadMore(isRefresh: Boolean) {
        if (!isRefresh) {
            page--
            adapter.loadMoreFail()
        }
    }
}
