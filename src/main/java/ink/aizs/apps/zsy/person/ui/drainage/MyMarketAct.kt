/*
 * Shows a paged, pull-to-refresh list of the user's marketing entries and opens a detail screen
 * for a tapped row. Refresh and load-more both go through initData, which moves the page counter
 * and calls apiRequest. The Retrofit callback parses the JSON, passes rows to MyMarketAdpt and
 * keeps a copy in mutableList, which item clicks read by position. The paging state (page,
 * totalPage) is shared between these calls. When a load-more request fails, page is stepped back
 * so the next scroll asks for the same page again. A 403 status opens the login screen, and the
 * toolbar menu opens the history list.
 */
package ink.aizs.apps.zsy.person.ui.drainage

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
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
import ink.aizs.apps.zsy.person.data.bean.drainage.MarketBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.drainage.group.MarketGroupDetailAct
import ink.aizs.apps.zsy.person.ui.drainage.member_fission.MFAct
import ink.aizs.apps.zsy.person.ui.drainage.moments.MomentsAct
import ink.aizs.apps.zsy.person.ui.drainage.rec.RecGiftDetailAct
import ink.aizs.apps.zsy.person.ui.drainage.red.RedPacketDetailAct
import ink.aizs.apps.zsy.person.ui.drainage.sec_kill.HistoryMarketAct
import ink.aizs.apps.zsy.person.ui.drainage.sec_kill.MarketSecDetailAct
import ink.aizs.apps.zsy.person.ui.drainage.sms.SmsDetailAct
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.swipe_recycler_view_toolbar.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyMarketAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Binds the rows. Its load-more footer is driven by the loadMoreEnd, loadMoreComplete and
     * loadMoreFail calls in apiRequest.
     */
    val adapter = MyMarketAdpt()
    /**
     * Holds the shown rows in the same order as the adapter's data, so a click position points to
     * the same row. It is cleared on refresh and appended to on load-more.
     */
    private var mutableList: MutableList<MarketBean.RowsBean> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.swipe_recycler_view_toolbar)
        setKtToolbar("我的营销")
        initRecycle()
    }

    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        // The spinner is shown before the first request, and both onResponse and onFailure stop
        // it.
        startRefresh(swipe_refresh)
        initData(true)
        // Load-more is tied to recycler_view and asks for the next page, while onRefresh restarts
        // at page 1.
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
     * A refresh restarts at page 1, while load-more moves on one page.
     * The page number, not a row offset, is sent as "offset".
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            page++
        }
        apiRequest(isRefresh, page.toString())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_delete, menu)
        // Reuses the menu_delete layout: its first item gets a new title, and selecting it (id
        // delete) opens HistoryMarketAct.
        menu.getItem(0).title = "历史营销"
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.delete -> startActivity(Intent(activity, HistoryMarketAct::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        // Sends the page number as offset (see initData). Length fixes the page size at 10, the
        // same divisor used for totalPage below, and status is always the string 2.
        val map = HashMap<String, String>()
        map["offset"] = offset
        map["length"] = "10"
        map["status"] = "2"

        ApiStore.create().market(map).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // string() reads the whole body in one go. A null body, as Retrofit gives for a
                // non-2xx reply, skips all the handling below, so only the spinner is stopped.
                val string: String? = response.body()?.string()
                Logger.d("MyMarketActsuccess:$string")
                if (null != string) {
                    try {
                        // The status field inside the JSON picks the branch, not the HTTP code.
                        // Bad JSON or a missing field throws and ends up in the catch block. Any
                        // status other than 200, 201 or 403 is ignored.
                        when (JSONObject(string).getInt("status")) {
                            200 -> {
                                val marketBean = Gson().fromJson<MarketBean>(string, MarketBean::class.java)
                                // An empty rows list means there is no data on a refresh (the
                                // no_data view is shown) or the end of the list on a load-more.
                                if (marketBean.rows.isNotEmpty()) {
                                    if (isRefresh) mutableList.clear()
                                    mutableList.addAll(marketBean.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                    //分页
                                    totalPage = if (marketBean.total % 10 == 0) {
                                        marketBean.total / 10
                                    } else {
                                        marketBean.total / 10 + 1
                                    }
                                    // totalPage is total divided by 10, rounded up: total 25 gives
                                    // 2 + 1 = 3, and total 30 gives exactly 3. With one page the
                                    // rows replace the list. Otherwise a refresh replaces the list
                                    // and a load-more appends to it.
                                    if (totalPage == 1) {
                                        adapter.setNewData(marketBean.rows)
                                    } else if (isRefresh) {
                                        adapter.setNewData(marketBean.rows)
                                    } else {
                                        adapter.addData(marketBean.rows)
                                    }
                                    // Example: with total 25, page 3 returns 5 rows, so rows.size
                                    // < 10 and loadMoreEnd is called. With total 30, page 3
                                    // returns 10 rows; rows.size % 10 is 0 and page equals
                                    // totalPage, so loadMoreEnd is also called. In other cases
                                    // loadMoreComplete lets the next scroll ask for another page.
                                    if (marketBean.total <= 10 || marketBean.rows.size < 10) {
                                        //数据不足一页，没有更多
                                        adapter.loadMoreEnd()
                                    } else {
                                        if (marketBean.rows.size % 10 == 0 && page == totalPage) adapter.loadMoreEnd() else {
                                            adapter.loadMoreComplete()
                                        }
                                    }

                                    // Sets the listener again after every non-empty response,
                                    // replacing the old one, and looks up the row in mutableList
                                    // by position. Module 3 opens MFAct with no extras, and module
                                    // 4 adds couponId. Module 7, and any module not listed, does
                                    // nothing. The others pass only the row id as a string.
                                    adapter.setOnItemClickListener { _, _, position ->
                                        when (mutableList[position].module) {
                                            "1" -> {
                                                startActivity(Intent(activity, MarketGroupDetailAct::class.java).putExtra("id", mutableList[position].id.toString()))
                                            }
                                            "2" -> {
                                                startActivity(Intent(activity, MarketSecDetailAct::class.java).putExtra("id", mutableList[position].id.toString()))
                                            }
                                            "3" -> {
                                                startActivity(Intent(activity, MFAct::class.java))
                                            }
                                            "4" -> {
                                                startActivity(Intent(activity, SmsDetailAct::class.java).putExtra("couponId", mutableList[position].couponId.toString()).putExtra("id", mutableList[position].id.toString()))
                                            }
                                            "5" -> {
                                                startActivity(Intent(activity, RedPacketDetailAct::class.java).putExtra("id", mutableList[position].id.toString()))
                                            }
                                            "6" -> {
                                                startActivity(Intent(activity, RecGiftDetailAct::class.java).putExtra("id", mutableList[position].id.toString()))
                                            }
                                            "7" -> {
                                            }
                                            "8" -> {
                                                startActivity(Intent(activity, MomentsAct::class.java).putExtra("id", mutableList[position].id.toString()))
                                            }
                                        }
                                    }

                                } else if (isRefresh) {
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                } else {
                                    adapter.loadMoreEnd()
                                }
                            }
                            201 -> {
                                // Status 201 carries an error message, shown as a toast. A failed
                                // load-more steps page back so that page is asked for again.
                                val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                                if (!isRefresh) {
                                    page--
                                    adapter.loadMoreFail()
                                }
                            }
                            403 -> {
                                // Status 403 opens LoginAct with 403 as its status extra, and the
                                // list keeps what it already had.
                                startActivity(Intent(activity, LoginAct::class.java).putExtra("status", 403))
                                if (!isRefresh) {
                                    page--
                                    adapter.loadMoreFail()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Parsing errors are printed and, for a load-more, handled the same way as
                        // a failed load-more.
                        e.printStackTrace()
                        if (!isRefresh) {
                            page--
                            adapter.loadMoreFail()
                        }
                    }

                }
            }

            // A network failure stops the spinner and logs the message, with no toast. A failed
            // load-more steps the page back and marks the footer as failed.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                if (!isRefresh) {
                    page--
                    adapter.loadMoreFail()
                }
                Logger.d("MyMarketActfail :" + t.message)
            }
        })
    }

    companion object {
        const val TAG = "MyMarketAct"
    }
}
