/*
 * Shows a searchable, paged history of receipts fetched from the server, and opens a detail screen
 * for a tapped row. Opening the screen, pulling to refresh and every change to the keyword text
 * all call initData(true), which resets the page to 1. The adapter's load-more callback calls
 * initData(false) to request the next page. apiRequest sends the page and an optional keyword,
 * keeps the call in currentCall, and on a response merges rows into both mutableList and the
 * adapter. The two must stay aligned, because item clicks read ids from mutableList by position.
 */
package ink.aizs.apps.zsy.group.home.receipt

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.receipt.ReceiptBean
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

import kotlinx.android.synthetic.main.zsy_purchase_order_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.HashMap

class RecepitHisAct : BaseActivity(),
    SwipeRefreshLayout.OnRefreshListener {
    val adapter = ReceiptAdapter()
    /**
     * Rows shown so far, kept in the same order as the adapter so that a clicked position maps to
     * its receipt id.
     */
    private var mutableList: MutableList<ReceiptBean.RowsBean> = ArrayList()
    /**
     * The most recent request; a refresh cancels it so that an older, slower answer cannot
     * overwrite newer results.
     */
    private var currentCall: Call<ResponseBody>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zsy_purchase_order_act)
        setKtToolbar("收货历史")
        // The bottom bar of the shared layout is not used on this screen.
        rl_bottom.visibility = View.GONE
        SoftKeyBoardListener.setListener(getActivity(),
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {

                }
                // Giving the root view focus when the keyboard closes takes focus away from the
                // keyword field.
                override fun keyBoardHide(height: Int) {
                    zsy_rl_root.isFocusable = true
                    zsy_rl_root.isFocusableInTouchMode = true
                    zsy_rl_root.requestFocus()
                }

            }
        )
        purchase_keyword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each keystroke starts a fresh page-1 search; the cancel in apiRequest drops the
            // previous search still in flight.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                initData(true)
            }
        })
        initRecycle()
    }

    private fun initRecycle() {
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)

        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.adapter = adapter
        // Shows the spinner for the first load; both callbacks stop it.
        startRefresh(swipe_refresh)
        initData(true)
        adapter.setOnLoadMoreListener({
            initData(false)
        }, recycler_view)
    }

    override fun onRefresh() {
        initData(true)

    }

    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            // A refresh restarts at page 1; the collected rows are dropped when the new first
            // page arrives.
            page = 1
        } else {
            // Advanced before the request; the callbacks undo it on failure so that the same page
            // is asked for again.
            page++
        }
        apiRequest(isRefresh, page.toString())
    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val params: HashMap<String, Any> = HashMap()
        // The page number is sent as "offset", not a row count.
        params["offset"] = offset
        // An empty keyword is left out, so the query is unfiltered.
        if (!StringUtils.isEmpty(purchase_keyword.text.toString())) {
            params["keyword"] = purchase_keyword.text.toString()
        }

        // Only a refresh cancels; a load-more just replaces currentCall.
        if (isRefresh) {
            currentCall?.cancel()
        }
        val newCall = ApiStore.create()
            .receiptQuery(params)
        currentCall = newCall
        newCall
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    // Retrofit reports a cancelled call as a failure; returning early leaves the
                    // spinner and page value to the newer request.
                    if (call.isCanceled) return
                    stopRefresh(swipe_refresh)
                    Logger.d("fail :" + t.message)
                    if (!isRefresh) {
                        page--
                        adapter.loadMoreFail()
                    }
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (call.isCanceled) return
                    stopRefresh(swipe_refresh)
                    // string() consumes the body, so it is read once and reused for both the
                    // status check and Gson; a null body skips the rest.
                    val res = response.body()?.string()
                    Logger.d("success:" + res)
                    res?.let {
                        try {
                            // A status other than 200 or 201 is dropped after the spinner stops.
                            when (JSONObject(res).getInt("status")) {
                                200 -> {
                                    val data = Gson().fromJson(
                                        res,
                                        ReceiptBean::class.java
                                    )
                                    if (data.rows.size > 0) {
                                        // Old rows are cleared only once a refresh brings new
                                        // ones, so they stay until replacements arrive.
                                        if (isRefresh) mutableList.clear()
                                        mutableList.addAll(data.rows)
                                        recycler_view.visibility = View.VISIBLE
                                        no_data.visibility = View.GONE
                                        // Pages of 10, rounded up: a total of 25 gives 25/10 = 2,
                                        // plus 1, so 3 pages; a total of 20 gives exactly 2.
                                        totalPage = if (data.total % 10 == 0) data.total / 10 else data.total / 10 + 1
                                        // A single page or a refresh replaces the adapter data;
                                        // any other page is appended.
                                        if (totalPage == 1) {
                                            adapter.setNewData(data.rows)
                                        } else {
                                            if (isRefresh) {
                                                adapter.setNewData(data.rows)
                                            } else {
                                                adapter.addData(data.rows)
                                            }
                                        }

                                        // Paging ends when there are at most 10 rows in all or
                                        // this page came back short. For example, with a total of
                                        // 20, page 2 with 10 rows equals totalPage and ends, while
                                        // page 1 of 3 completes and waits for the next scroll.
                                        if (data.total > 10 && data.rows.size >= 10) {
                                            if (data.rows.size % 10 == 0 && page == totalPage) {
                                                adapter.loadMoreEnd()
                                            } else {
                                                adapter.loadMoreComplete()
                                            }
                                        } else {
                                            adapter.loadMoreEnd()
                                        }
                                        // Set again on each load that returns rows; the position
                                        // indexes mutableList, which mirrors the adapter.
                                        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                                            //进入详情
                                            val intent = Intent(getActivity(), ReceiptDetailAct::class.java)
                                            intent.putExtra("id", mutableList[position].id.toString())
                                            startActivity(intent)
                                        }

                                    } else if (isRefresh) {
                                        // A refresh with no rows shows the empty view, while an
                                        // empty load-more just ends paging.
                                        recycler_view.visibility = View.GONE
                                        no_data.visibility = View.VISIBLE
                                    } else {
                                        adapter.loadMoreEnd()
                                    }
                                }
                                201 -> {
                                    val data = Gson().fromJson(
                                        res,
                                        ErrorInfo::class.java
                                    )
                                    // Status 201 carries an error message, which is shown; a
                                    // failed load-more also gives back its page.
                                    ToastUtils.showShort(data.errorMessage)
                                    if (!isRefresh) {
                                        page--
                                        adapter.loadMoreFail()
                                    }
                                }
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Parse errors are handled like a failed load-more, so the page can be
                            // requested again.
                            if (!isRefresh) {
                                page--
                                adapter.loadMoreFail()
                            }
                        }


                    }
                }

            })
    }

    companion object {
        const val TAG = "Act::java.class"
    }
}
