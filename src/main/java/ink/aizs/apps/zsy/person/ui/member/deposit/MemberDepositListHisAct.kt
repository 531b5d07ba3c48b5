/*
 * Shows a paged, pull-to-refresh list of past recharge activities and opens a detail screen for a
 * tapped row. initData sets the page kept by the base activity, apiRequest fetches that page and
 * parses the body by its status field, and loadMoreFailed rolls the page back when a load-more
 * does not succeed. mutableList holds the same rows as the adapter, so item clicks can read the
 * row id by position. A 403 status sends the user to LoginAct.
 */
package ink.aizs.apps.zsy.person.ui.member.deposit

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.member.MemberActBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MemberDepositListHisAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    val adapter = MemberDepositListAdpt()
    /**
     * Every row loaded so far, in adapter order; it is cleared on a successful refresh and
     * appended on each non-empty page, in step with setNewData and addData.
     */
    private var mutableList: MutableList<MemberActBean.RowsBean> = java.util.ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.swipe_recycler_view_toolbar)
        setKtToolbar("历史活动")
        initRecycle()
    }

    private fun initRecycle() {
        this.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(getActivity())

        this@MemberDepositListHisAct.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // The spinner is shown before the first request; onResponse and onFailure both stop it.
        startRefresh(this@MemberDepositListHisAct.findViewById(R.id.swipe_refresh))
        initData(true)
        // Scrolling to the adapter's load-more footer requests the next page.
        adapter.setOnLoadMoreListener({
            initData(false)
        }, this@MemberDepositListHisAct.findViewById(R.id.recycler_view))

        this@MemberDepositListHisAct.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
                .setColorSchemeResources(R.color.colorAccent)
        // A pull goes through onRefresh, which restarts at page 1.
        this@MemberDepositListHisAct.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
    }

    override fun onRefresh() {
        initData(true)
    }

    /**
     * A refresh restarts at page 1; the list is cleared once the new first page arrives. Load-more
     * moves to the next page before the request is sent.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            setPage(1)
        } else {
            setPage(getPage() + 1)
        }
        apiRequest(isRefresh, getPage().toString())

    }

    /**
     * offset carries the page number, not a row index: page 3 is sent as "3".
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map: HashMap<String, String> = HashMap()
        map["offset"] = offset
        ApiStore.create().memberRechargeList(map).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Stopped before any parsing, so the spinner clears on every outcome, including a
                // body that throws.
                stopRefresh(this@MemberDepositListHisAct.findViewById(R.id.swipe_refresh))
                // A null body skips all parsing; a pending load-more is marked failed.
                val responseString = response.body()?.string()
                Logger.d("success:$responseString")
                try {
                    if (null != responseString) {
                        val json = JSONObject(responseString)
                        // The result comes from the body's status field, not the HTTP code: 200
                        // has data, 201 an error message, 403 needs login; anything else only
                        // rolls back a load-more.
                        when (json.getInt("status")) {
                            200 -> {
                                val bean: MemberActBean = Gson().fromJson(responseString, MemberActBean::class.java)
                                if (isRefresh && mutableList.size > 0) {
                                    mutableList.clear()
                                }
                                if (bean.rows.size > 0) {
                                    mutableList.addAll(bean.rows)

                                    this@MemberDepositListHisAct.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                                    this@MemberDepositListHisAct.findViewById<TextView>(R.id.no_data).visibility = View.GONE

                                    // Pages are counted at 10 rows: total 25 gives 25 / 10 + 1 = 3
                                    // pages, total 30 gives exactly 3.
                                    if (bean.total % 10 == 0) {
                                        setTotalPage(bean.total / 10)
                                    } else {
                                        setTotalPage(bean.total / 10 + 1)
                                    }
                                    // With a single page, or on a refresh, the adapter's rows are
                                    // replaced; only a load-more on a multi-page list appends.
                                    if (getTotalPage() == 1) {
                                        adapter.setNewData(bean.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(bean.rows)
                                        } else {
                                            adapter.addData(bean.rows)
                                        }
                                    }

                                    // Load-more stays open only when the total exceeds 10 and this
                                    // page came back full. Total 25, page 2 with 10 rows calls
                                    // loadMoreComplete; page 3 with 5 rows ends it. A full last
                                    // page (total 30, page 3) ends it too.
                                    if (bean.total > 10 && bean.rows.size >= 10) {
                                        if (bean.rows.size % 10 == 0 && (getPage() == getTotalPage())) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }
                                    // Registered again on each non-empty page; position indexes
                                    // mutableList, which holds the same rows as the adapter.
                                    adapter.setOnItemClickListener { _, _, position ->
                                        startActivity(Intent(getActivity(), MemberActivityDetailAct::class.java)
                                                .putExtra("id", mutableList[position].id.toString()))
                                    }
                                } else {
                                    // A page with zero rows swaps the list for the no-data view.
                                    this@MemberDepositListHisAct.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                                    this@MemberDepositListHisAct.findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                                }
                            }
                            403 -> {
                                // Rolls back a pending load-more before opening the login screen,
                                // which receives the status as an extra.
                                loadMoreFailed(isRefresh)
                                startActivity(Intent(getActivity(), LoginAct::class.java).putExtra("status", 403))
                            }
                            201 -> {
                                val bean: ErrorInfo = Gson().fromJson(responseString, ErrorInfo::class.java)
                                ToastUtils.showShort(bean.errorMessage)
                                loadMoreFailed(isRefresh)
                            }
                            else -> loadMoreFailed(isRefresh)
                        }
                    } else {
                        loadMoreFailed(isRefresh)
                    }
                } catch (e: java.lang.Exception) {
                    // A malformed JSON body or a missing field lands here; a pending load-more is marked failed.
                    e.printStackTrace()
                    loadMoreFailed(isRefresh)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(this@MemberDepositListHisAct.findViewById(R.id.swipe_refresh))
                Logger.d("fail :" + t.message)
                loadMoreFailed(isRefresh)
            }
        })
    }

    /**
     * Only a load-more advanced the page in initData, so only a load-more is undone: a failure at
     * page 3 returns to page 2 and marks the footer as failed. A failed refresh stays at page 1.
     */
    private fun loadMoreFailed(isRefresh: Boolean) {
        if (!isRefresh) {
            setPage(getPage() - 1)
            adapter.loadMoreFail()
        }
    }

    companion object {
        const val TAG: String = "MemberDepositListHisAct"
    }
}
