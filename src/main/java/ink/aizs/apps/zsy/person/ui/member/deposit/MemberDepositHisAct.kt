/*
 * Shows a member's recharge history as a paged list with pull-to-refresh and load-more.
 * initRecycle wires the RecyclerView, the adapter's load-more callback and the swipe listener,
 * then asks for page 1. onRefresh and the load-more callback both go through initData, which moves
 * the page counter and then calls apiRequest. On a 200 reply, apiRequest keeps mutableList and the
 * adapter in step, works out the page count from total, and tells the adapter whether more pages
 * remain. A failed load-more steps the page counter back through loadMoreFailed, so the same page
 * is fetched again.
 */
package ink.aizs.apps.zsy.person.ui.member.deposit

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
import ink.aizs.apps.zsy.person.data.bean.member.MemberDepositHisBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.ui.order.OrderDetailAct

import kotlinx.android.synthetic.main.swipe_recycler_view_toolbar.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MemberDepositHisAct: BaseActivity(), SwipeRefreshLayout.OnRefreshListener{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.swipe_recycler_view_toolbar)
        setKtToolbar("充值历史")

        initRecycle()
    }

    /**
     * Mirrors the rows the adapter shows, in the same order, so a clicked position can be mapped
     * to a row id; a successful refresh clears it and each page's rows are appended.
     */
    private var mutableList = mutableListOf<MemberDepositHisBean.RowsBean>()
    val adapter = MemberDepositAdpt()

    /**
     * The layout manager and adapter are set before the first request so its callback has a list
     * to fill; startRefresh is called directly because this first load does not come from a swipe.
     */
    private fun initRecycle(){
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        startRefresh(swipe_refresh)
        initData(true)

        // The next page is requested as recycler_view is scrolled to its end; each trigger calls
        // initData(false).
        adapter.setOnLoadMoreListener({
            initData(false)
        }, recycler_view)

        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
    }


    override fun onRefresh() {
        initData(true)
    }

    /**
     * A refresh restarts at page 1 and drops the collected rows once its first page arrives.
     * Loading more advances page before the request is sent.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            page += 1
        }
        apiRequest(isRefresh, page.toString())
    }


    /**
     * offset carries the page number, not a row index: the third page sends "3".
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val params = HashMap<String, String>()
        params["offset"] = offset

        val call = ApiStore.create().memberRechargeHis(params)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // The spinner is stopped in both callbacks, whatever the outcome.
                stopRefresh(swipe_refresh)
                Logger.d("fail :" + t.message)
                loadMoreFailed(isRefresh)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // A ResponseBody can be read only once, so it is kept as a string and parsed
                // twice: first for status, then into the bean.
                val json = response.body()?.string()
                Logger.d("success:$json")

                if (json != null) {
                    try {
                        val status = JSONObject(json).getInt("status")
                        when (status) {
                            200 -> {
                                val data = Gson().fromJson(json, MemberDepositHisBean::class.java)
                                // Clearing happens before the rows check, so a refresh with an
                                // empty reply also empties the list.
                                if (isRefresh && mutableList.size > 0) {
                                    mutableList.clear()
                                }
                                if (data.rows.size > 0) {
                                    mutableList.addAll(data.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE

                                    // Pages hold 10 rows, rounded up: total 25 gives 2 + 1 = 3
                                    // pages, and total 20 gives 2.
                                    if (data.total % 10 == 0) {
                                        totalPage = data.total/10
                                    } else {
                                        totalPage = (data.total/10) + 1
                                    }

                                    // A single page or a refresh replaces the adapter contents; a
                                    // later page is appended.
                                    if(totalPage == 1){
                                        adapter.setNewData(data.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(data.rows)
                                        } else {
                                            adapter.addData(data.rows)
                                        }
                                    }

                                    // Decides whether the load-more footer may ask again. With
                                    // total 30 (3 pages), page 2 returns 10 rows and 2 != 3, so
                                    // loadMoreComplete; page 3 also returns 10 rows but equals
                                    // totalPage, so loadMoreEnd. A short page, such as 5 rows on
                                    // page 3 of total 25, ends at once, as does any total of 10 or
                                    // less.
                                    if (data.total > 10) {
                                        if (data.rows.size < 10){
                                            adapter.loadMoreEnd()
                                        } else {
                                            if (data.rows.size % 10 == 0) {
                                                if (page == totalPage) {
                                                    adapter.loadMoreEnd()
                                                } else {
                                                    adapter.loadMoreComplete()
                                                }
                                            } else {
                                                adapter.loadMoreComplete()
                                            }
                                        }
                                    } else{
                                        adapter.loadMoreEnd()
                                    }
                                    // Set again on every successful page; it reads the id from
                                    // mutableList at the adapter position and opens the order
                                    // detail with class "order".
                                    adapter.setOnItemClickListener { _, _, position ->
                                        val intent = Intent(activity, OrderDetailAct::class.java)
                                        intent.putExtra("class", "order")
                                        intent.putExtra("id", mutableList[position].id.toString())
                                        startActivity(intent)
                                    }
                                } else {
                                    // Reached when the reply holds no rows, such as a refresh of
                                    // an empty history.
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                }
                            }
                            // 201 carries an error message; a load-more also has its page step
                            // rolled back.
                            201 -> {
                                val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                                loadMoreFailed(isRefresh)
                            }
                            // 403 undoes any load-more step, then opens the login screen with
                            // status 403.
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                loadMoreFailed(isRefresh)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        // A reply that isn't JSON, or lacks status, is only printed; the spinner
                        // was already stopped above.
                        e.printStackTrace()
                    }
                }
            }
        })
    }


    /**
     * Only a load-more moves page forward, so only it is undone and its footer marked failed; a
     * refresh stays on page 1.
     */
    private fun loadMoreFailed(isRefresh: Boolean) {
        if (!isRefresh) {
            page -= 1
            adapter.loadMoreFail()
        }
    }

    companion object {
        const val TAG = "MemberDepositAct"
    }





}
