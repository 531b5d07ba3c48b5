/*
 * Handles the Retrofit result of one paged list request for SpdbAct, either a pull-to-refresh
 * (isRefresh true) or a load-more page. Every outcome first stops the swipe-refresh spinner. A
 * status 200 body is parsed into SpdbBean, merged into act.mutableList and act.adapter, and sets
 * the adapter's load-more state; a 201 body shows the server's error message. Errors during a
 * load-more call act.loadMoreFailed. On a non-empty page the item and child click listeners are
 * built around this callback and reach the activity through spdbAct.
 */
package ink.aizs.apps.zsy.person.ui.work.spdb

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.work.spdb.SpdbBean

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SpdbActApiInCallback(private val act: SpdbAct,
                           private val isRefresh: Boolean) : Callback<ResponseBody> {

    /**
     * Gives the listener classes built with this callback access to the otherwise private
     * activity.
     */
    internal val spdbAct: SpdbAct get() = act

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // Ending the refresh here means the spinner also stops when the network call fails.
        act.stopRefresh(act.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
        Logger.d("fail :" + t.message)
        if (!isRefresh) act.loadMoreFailed()
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        act.stopRefresh(act.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))

        // A null body skips all handling; Retrofit leaves body() null for non-2xx HTTP responses.
        val res = response.body()?.string()
        Logger.d("success:" + res)
        if (res != null) {
            try {
                // A missing or non-integer "status" throws; below it is printed and fails a
                // pending load-more. Codes other than 200 and 201 are ignored.
                val code = JSONObject(res).getInt("status")
                when (code) {
                    200 -> {
                        val mSpdbBean = Gson().fromJson(res, SpdbBean::class.java)
                        if (mSpdbBean.rows.size > 0) {
                            // A refresh replaces the list, so the old rows are cleared; a
                            // load-more page is appended.
                            if (isRefresh) act.mutableList.clear()
                            act.mutableList.addAll(mSpdbBean.rows)
                            act.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                            act.findViewById<TextView>(R.id.no_data).visibility = View.GONE
                            // Ceiling of total over a page size of 10: total 25 gives 25/10 + 1 =
                            // 3 pages, total 30 gives exactly 3.
                            act.totalPage = if (mSpdbBean.total % 10 == 0) {
                                mSpdbBean.total / 10
                            } else {
                                mSpdbBean.total / 10 + 1
                            }
                            // With a single page the adapter is replaced even on load-more; with
                            // several pages, refresh replaces and load-more appends.
                            if (act.totalPage == 1) {
                                //只有一页
                                act.adapter.setNewData(mSpdbBean.rows)
                            } else {
                                if (isRefresh) {
                                    act.adapter.setNewData(mSpdbBean.rows)
                                } else {
                                    act.adapter.addData(mSpdbBean.rows)
                                }
                            }
                            // Example: total 25, third page returns 5 rows, so rows < 10 and
                            // load-more ends. Total 30, 10 rows on page 3 with totalPage 3 ends
                            // it; the same on page 2 completes and allows the next load.
                            if (mSpdbBean.total > 10 && mSpdbBean.rows.size >= 10) {
                                //有更多
                                if (mSpdbBean.rows.size % 10 == 0 && act.page == act.totalPage) {//最后一页
                                    act.adapter.loadMoreEnd()
                                } else {
                                    act.adapter.loadMoreComplete()
                                }
                            } else {
                                act.adapter.loadMoreEnd()
                            }
                            // Listeners are reattached on each non-empty page and hold this
                            // callback.
                            act.adapter.onItemClickListener = SpdbApiInItemClickListener(this@SpdbActApiInCallback)
                            act.adapter.onItemChildClickListener = SpdbApiInItemChildClickListener(this@SpdbActApiInCallback)
                        } else if (isRefresh) {
                            // An empty refresh hides the list and shows the no-data view.
                            act.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                            act.findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                        } else {
                            // An empty load-more page means nothing further to load.
                            act.adapter.loadMoreEnd()
                        }
                    }
                    201 -> {
                        val mErrorBean = Gson().fromJson(res, ErrorInfo::class.java)
                        // errorMessage comes from the same JSON body parsed as ErrorInfo.
                        ToastUtils.showShort(mErrorBean.errorMessage)
                        if (!isRefresh) act.loadMoreFailed()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                if (!isRefresh) act.loadMoreFailed()
            }
        }
    }
}
