/*
 * Shows past marketing campaigns as a paged list with pull-to-refresh and load-more. onCreate sets
 * up the toolbar and calls initRecycle, which binds MyMarketAdpt, requests the first page and
 * routes both the load-more and refresh gestures into initData. initData sets the page counter,
 * and apiRequest then fetches that page of ten rows. The callback appends rows to mutableList and
 * the adapter, derives totalPage from the reported total and tells the adapter whether more pages
 * remain. Tapping a row opens a detail screen chosen by its module code, and loadMoreFailed rolls
 * the counter back when a load-more fails.
 */
package ink.aizs.apps.zsy.person.ui.drainage.sec_kill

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
import ink.aizs.apps.zsy.person.data.bean.drainage.MarketBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.drainage.MyMarketAdpt
import ink.aizs.apps.zsy.person.ui.drainage.group.MarketGroupDetailAct
import ink.aizs.apps.zsy.person.ui.drainage.member_fission.MFAct
import ink.aizs.apps.zsy.person.ui.drainage.moments.MomentsAct
import ink.aizs.apps.zsy.person.ui.drainage.rec.RecGiftDetailAct
import ink.aizs.apps.zsy.person.ui.drainage.red.RedPacketDetailAct
import ink.aizs.apps.zsy.person.ui.drainage.sms.SmsDetailAct
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.swipe_recycler_view_toolbar.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HistoryMarketAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shared by the list and the response callbacks. Its rows must match mutableList, because the
     * item click handler reads mutableList by adapter position.
     */
    val adapter = MyMarketAdpt()

    companion object {
        const val TAG = "HistoryMarketAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.swipe_recycler_view_toolbar)
        setKtToolbar("历史营销")
        initRecycle()
    }

    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        // The first load runs before the load-more and refresh listeners are attached, and it is
        // treated as a refresh of page 1.
        initData(true)


        // Fires when the list is scrolled to its end, advancing the page and appending its rows.
        adapter.setOnLoadMoreListener({
            initData(false)
        }, recycler_view)

        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
    }

    /**
     * Holds every row loaded since the last refresh, in display order. The click handler indexes
     * it by adapter position, so it is cleared on refresh and appended to on each non-empty page.
     */
    var mutableList: MutableList<MarketBean.RowsBean> = mutableListOf()

    override fun onRefresh() {
        initData(true)
    }

    /**
     * A refresh restarts at page 1 and drops the gathered rows once its data arrives. Load-more advances the page before
     * the request is sent.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            page++
        }
        apiRequest(isRefresh, page.toString())
    }

    private fun apiRequest(
        isRefresh: Boolean,
        offset: String
    ) {
        // offset carries the page number (1, 2, ...), and length fixes the page size at ten, which
        // the totalPage and end-of-list checks below assume.
        val map = hashMapOf<String, String>()
        map["offset"] = offset
        map["length"] = "10"
        ApiStore.create().market(map).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The spinner is stopped first, so it ends whatever the outcome.
                stopRefresh(swipe_refresh)
                // The body can be read only once, so it is kept as a string and parsed twice: once
                // for status, then by Gson into the full bean.
                val result = response.body()?.string()
                Logger.d("$TAG" + "success:" + result)
                if (result != null) {
                    try {
                        // The outcome comes from the status field in the JSON body. 200 carries
                        // data, 201 an error message to toast, and 403 sends the user to login.
                        // Other values are ignored, and parse errors are printed and end a pending
                        // load-more as failed.
                        when (JSONObject(result).getInt("status")) {
                            200 -> {
                                val gson = Gson()
                                val data = gson.fromJson(result, MarketBean::class.java)
                                if (isRefresh) {
                                    mutableList.clear()
                                }
                                if (data.rows.size > 0) {
                                    mutableList.addAll(data.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                    // This takes the ceiling of total over ten. A total of 20
                                    // gives 2 pages, and a total of 25 gives 2 + 1 = 3.
                                    if (data.total % 10 == 0) {
                                        totalPage = data.total / 10
                                    } else {
                                        totalPage = (data.total / 10) + 1
                                    }
                                    // With a single page, the returned rows replace the adapter
                                    // data rather than being appended.
                                    if (totalPage == 1) {
                                        adapter.setNewData(data.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(data.rows)
                                        } else {
                                            adapter.addData(data.rows)
                                        }
                                    }
                                    // More pages can remain only when total exceeds ten and this
                                    // page is full. With a total of 30, page 1 returns 10 rows and
                                    // is not totalPage 3, so loading completes; page 3 returns 10
                                    // rows and equals totalPage, so the list ends. With a total of
                                    // 25, page 3 returns 5 rows and ends through the else branch.
                                    if (data.total > 10 && data.rows.size >= 10) {
                                        if (data.rows.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }

                                    // The listener is set again after each non-empty page. It
                                    // reads the row from mutableList by position and opens a
                                    // screen chosen by the module code, passing the row id, plus
                                    // couponId for module 4. Module 3 opens MFAct without extras,
                                    // and module 7 or any other code does nothing.
                                    adapter.setOnItemClickListener { _, _, position ->
                                        when (mutableList[position].module) {
                                            "1" -> {
                                                val intent = Intent(activity, MarketGroupDetailAct::class.java)
                                                intent.putExtra("id", mutableList[position].id.toString())
                                                startActivity(intent)
                                            }
                                            "2" -> {
                                                val intent = Intent(activity, MarketSecDetailAct::class.java)
                                                intent.putExtra("id", mutableList[position].id.toString())
                                                startActivity(intent)
                                            }
                                            "3" -> {
                                                val intent = Intent(activity, MFAct::class.java)
                                                startActivity(intent)
                                            }
                                            "4" -> {
                                                val intent = Intent(activity, SmsDetailAct::class.java)
                                                intent.putExtra("couponId", mutableList[position].couponId.toString())
                                                intent.putExtra("id", mutableList[position].id.toString())
                                                startActivity(intent)
                                            }
                                            "5" -> {
                                                val intent = Intent(activity, RedPacketDetailAct::class.java)
                                                intent.putExtra("id", mutableList[position].id.toString())
                                                startActivity(intent)
                                            }
                                            "6" -> {
                                                val intent = Intent(activity, RecGiftDetailAct::class.java)
                                                intent.putExtra("id", mutableList[position].id.toString())
                                                startActivity(intent)
                                            }
                                            "7" -> {

                                            }
                                            "8" -> {
                                                val intent = Intent(activity, MomentsAct::class.java)
                                                intent.putExtra("id", mutableList[position].id.toString())
                                                startActivity(intent)
                                            }
                                        }
                                    }
                                } else if (isRefresh) {
                                    // A refresh with zero rows hides the list and shows the empty
                                    // view.
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                } else {
                                    // A load-more that returns no rows closes load-more instead of
                                    // failing, and page stays advanced.
                                    adapter.loadMoreEnd()
                                }
                            }
                            201 -> {
                                val gson = Gson()
                                val data = gson.fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(data.errorMessage)
                                // The server's message is toasted, and a pending load-more is
                                // marked failed so the same page can be retried.
                                loadMoreFailed(isRefresh)
                            }
                            403 -> {
                                // The login screen opens with status 403 in its extras, and this
                                // screen stays open beneath it.
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                                loadMoreFailed(isRefresh)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        loadMoreFailed(isRefresh)
                    }
                } else {
                    // A missing body is handled the same as a failed load-more.
                    loadMoreFailed(isRefresh)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // A network failure stops the spinner, logs the message and marks a pending
                // load-more as failed. Nothing is shown to the user.
                stopRefresh(swipe_refresh)
                Logger.d("$TAG" + "fail :" + t.message)
                loadMoreFailed(isRefresh)

            }

        })
    }

    /**
     * Undoes the page++ from initData so the next load-more asks for the same page again, and
     * shows the adapter's failed state. A refresh sets page to 1 itself, so nothing is undone for
     * it.
     */
    private fun loadMoreFailed(isRefresh: Boolean) {
        if (!isRefresh) {
            page--
            adapter.loadMoreFail()
        }
    }

}
