/*
 * Shows a paged, pull-to-refresh list fetched through ApiStore.pptgList. The first load, a swipe
 * refresh and the EventBus "refresh" event all call initData(true), which resets page to 1, while
 * the adapter's load-more callback calls initData(false) to advance it. apiRequest sends the page
 * number, and its callback reads the JSON status to decide whether to fill the adapter, show an
 * error, open LoginAct or roll the page back through loadMoreFailed. Tapping a row opens
 * PptgDetailAct with that row's id, and the add button opens PptgAddAct.
 */
package ink.aizs.apps.zsy.person.ui.home.pptg

import android.content.Intent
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
import ink.aizs.apps.zsy.person.data.bean.home.pptg.PptgBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.pptg_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PptgAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        const val TAG = "PptgAct"
    }

    /**
     * Receives each page's rows directly from the response, not from mutableList.
     */
    val adapter: PptgAdpt = PptgAdpt()
    /**
     * Collects the rows of every successful page and is emptied on refresh before page one is
     * fetched again.
     */
    private var mutableList: MutableList<PptgBean.RowsBean> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pptg_act)
        // Paired with the unregister in onDestroy; while registered, any post tagged "refresh"
        // reloads the list from page one.
        EventBus.getDefault().register(this)
        setKtToolbar("品牌推广")

        initRecycle()
        package_add.setOnClickListener {
            startActivity(Intent(activity, PptgAddAct::class.java))
        }
    }

    /**
     * Attaches the adapter before the first load so the callback has a list to fill, then wires
     * load-more and swipe refresh.
     */
    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter

        initData(true)

        // Passing recycler_view lets the adapter fire this when the user scrolls to the list's
        // end.
        adapter.setOnLoadMoreListener(
                BaseQuickAdapter.RequestLoadMoreListener {
                initData(false)
            }, recycler_view)

        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        initData(true)
    }

    private fun initData(isRefresh: Boolean) {
        // The spinner starts for load-more as well, and both request callbacks stop it.
        startRefresh(swipe_refresh)
        if (isRefresh) {
            if (mutableList.size > 0) {
                mutableList.clear()
            }

            page = 1
        } else {
            // Incremented before the request; loadMoreFailed decrements it if the page does not
            // arrive, so a retry asks for the same page again.
            page++
        }

        apiRequest(isRefresh, page.toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * The string payload is ignored; the event only forces a reload from the first page.
     */
    @Subscriber(tag = "refresh")
    fun refresh(str: String) {
        initData(true)
    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val paramsMap = HashMap<String, String>()
        // The key is named offset but carries the page number, for example "2" on the first
        // load-more.
        paramsMap["offset"] = offset

        val httpStores = ApiStore.create()
        val apiService = httpStores.pptgList(paramsMap)
        apiService.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("PptgActfail :" + t.message)
                ToastUtils.showShort(t.message)
                loadMoreFailed(isRefresh)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // The body can be read only once, so its text is kept in str for both the status
                // check and Gson.
                val str = response?.body()?.string()
                Logger.d("PptgActsuccess:" + str)
                try {
                    if (str != null) {
                        val status = JSONObject(str).getInt("status")
                        if (status == 200) {
                            val bean = Gson().fromJson(str, PptgBean::class.java)
                            if (bean.rows.size > 0) {
                                mutableList.addAll(bean.rows)
                                recycler_view.visibility = View.VISIBLE
                                no_data.visibility = View.GONE
                                // totalPage is total divided by ten, rounded up: a total of 25
                                // gives 2 plus 1, so 3, and a total of 30 gives exactly 3.
                                if (bean.total % 10 == 0) {
                                    totalPage = bean.total / 10
                                } else {
                                    totalPage = bean.total / 10 + 1
                                }

                                if (totalPage == 1) {
                                    adapter.setNewData(bean.rows)
                                } else {
                                    if (isRefresh) {
                                        adapter.setNewData(bean.rows)
                                    } else {
                                        adapter.addData(bean.rows)
                                    }
                                }
                                // Load-more stays open only while a full page came back and more
                                // rows exist. With a total of 25, page 1 returns 10 rows and
                                // completes, and page 3 returns 5 rows and ends. With a total of
                                // 30, page 3 returns 10 rows and page equals totalPage, so it
                                // ends.
                                if (bean.total > 10 && bean.rows.size >= 10) {
                                    if (bean.rows.size%10==0 && page == totalPage) {
                                        adapter.loadMoreEnd()
                                    } else{
                                        adapter.loadMoreComplete()
                                    }
                                } else {
                                    adapter.loadMoreEnd()
                                }
                                // position covers every loaded page, so read the row from the adapter
                                adapter.setOnItemClickListener { adapter, view, position ->
                                    val intent = Intent(activity, PptgDetailAct::class.java)
                                    intent.putExtra("id", (adapter.getItem(position) as PptgBean.RowsBean).id.toString())
                                    startActivity(intent)
                                }
                            } else{
                                adapter.setOnItemClickListener { adapter, view, position ->
                                    val intent = Intent(activity, PptgDetailAct::class.java)
                                    intent.putExtra("id", bean.rows[position].id.toString())
                                    startActivity(intent)
                                }
                                recycler_view.visibility = View.GONE
                                no_data.visibility = View.VISIBLE
                            }

                            // Returning here skips the loadMoreFailed call at the end, so a
                            // successful page keeps its page number.
                            return
                        }
                        // Shows the errorMessage parsed from ErrorInfo, then rolls back a
                        // load-more.
                        if (status == 201) {
                            val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                            loadMoreFailed(isRefresh)
                            return
                        }

                        if (status == 403) {
                            // Sends the user to LoginAct with status 403 in the extras.
                            val intent = Intent(activity, LoginAct::class.java)
                            intent.putExtra("status", 403)
                            startActivity(intent)
                            loadMoreFailed(isRefresh)
                            return
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                // Reached on a null body, on any status other than 200, 201 or 403, or after any
                // exception while parsing.
                loadMoreFailed(isRefresh)
            }
        })
    }

    /**
     * Nothing is rolled back on refresh, because initData already set page to 1. On load-more, the
     * counter steps back and the adapter shows its failed footer.
     */
    private fun loadMoreFailed(isRefresh: Boolean) {
        if (!isRefresh) {
            page--
            adapter.loadMoreFail()
        }
    }

}
