/*
 * Shows a paged list of group-buy offers fetched over the network, with pull-to-refresh and
 * load-more. Each resume binds the list and requests page 1, a swipe repeats that, and the
 * adapter's load-more callback asks for the next page. initData sets the shared page counter and
 * apiRequest sends it. The response callback parses the JSON, replaces or extends the adapter's
 * rows, and sets the load-more state from the reported total. Statuses 201 and 403 go to a toast
 * or the login screen.
 */
package ink.aizs.apps.zsy.person.ui.home.group_buy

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
import ink.aizs.apps.zsy.person.data.bean.home.group_buy.GroupBuyBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.drainage.group.MarketGroupDetailAct
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.swipe_recycler_view_toolbar.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Pulling the swipe layout reloads from page 1 through the same path as the first load.
 */
class GroupBuyAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {  override fun onRefresh() { initData(true) }

    /**
     * One adapter instance lives as long as the activity, so its rows and load-more state survive
     * the rebinding done in initRecycle.
     */
    val adapter = GroupBuyAdpt()
    /**
     * Collects the rows of each successful response; it is emptied only on a refresh.
     */
    internal var mutableList = mutableListOf<GroupBuyBean.RowsBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.swipe_recycler_view_toolbar)
        setKtToolbar("拼团")
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just once, so returning to this screen reloads page 1 and
        // registers the listeners again.
        initRecycle()
    }

    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        initData(true)
        // When the list reaches its end the adapter asks for the next page; the loadMoreEnd,
        // loadMoreComplete and loadMoreFail calls in the callbacks decide whether it asks again.
        adapter.setOnLoadMoreListener({ initData(false) }, recycler_view)
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
    }

    private fun initData(isRefresh: Boolean) {
        // The spinner is shown for both refresh and load-more; both onFailure and onResponse stop
        // it first.
        startRefresh(swipe_refresh)
        if (isRefresh) {
            // mutableList is cleared here before page 1 is loaded again.
            if (mutableList.size > 0) {
                mutableList.clear()
            }
            // A refresh restarts at page 1 and a load-more adds one; the failure paths subtract it
            // again so a retry asks for the same page.
            page = 1
        } else {
            page +=1
        }
        apiRequest(isRefresh, page.toString())
    }

    /**
     * Sends one page request asynchronously. isRefresh is carried into the callbacks to choose
     * between replacing and appending rows, and to decide whether a failure must undo the page
     * step.
     */
    private fun apiRequest(isRefresh:Boolean, offset: String) {
        val map = HashMap<String,String>()
        map["offset"] = offset
        ApiStore.create().groupBuy(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("$TAG" + "fail :" + t.message)
                ToastUtils.showShort(t.message)
                if (!isRefresh) {
                    // This undoes the increment from initData, so the next load-more retries the
                    // page that failed, and the adapter shows its retry state.
                    page -= 1
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // string() reads the whole body once. Retrofit gives a null body for an
                // unsuccessful HTTP response, and then everything below is skipped and only the
                // stopped spinner remains.
                val result = response.body()?.string()
                Logger.d("$TAG" + "success:" + result)
                if (result != null) {
                    try {
                        val json = JSONObject(result)
                        // getInt throws if status is missing, which lands in the catch block.
                        // Statuses other than 200, 201 and 403 change nothing.
                        val status = json.getInt("status")
                        when (status) {
                            200 -> {
                                val groupBuy = Gson().fromJson(result, GroupBuyBean::class.java)
                                // An empty page hides the list and shows the no-data view, even on
                                // a load-more.
                                if (groupBuy.rows.size > 0) {
                                    mutableList.addAll(groupBuy.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                    //计算总页数
                                    if (groupBuy.total % 10 ==0) {
                                        totalPage = groupBuy.total / 10
                                    } else {
                                        totalPage = groupBuy.total / 10 +1
                                    }
                                    //设置新数据
                                    if (totalPage == 1){
                                        adapter.setNewData(groupBuy.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(groupBuy.rows)
                                        } else {
                                            adapter.addData(groupBuy.rows)
                                        }
                                    }
                                    // Loading continues only when more than ten rows exist and
                                    // this page was full. With total 25, page 1 returns 10 rows
                                    // and 1 ≠ 3, so it continues; page 3 returns 5 rows and ends.
                                    // With total 20, page 2 returns 10 rows and equals totalPage,
                                    // so it ends.
                                    if (groupBuy.total > 10 && groupBuy.rows.size >= 10) {
                                        if (groupBuy.rows.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }
                                    // The listener indexes the adapter's own rows, so positions
                                    // always match what is shown.
                                    adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                                        val intent = Intent(activity, MarketGroupDetailAct::class.java)
                                        intent.putExtra("id", "${adapter.data[position].id}")
                                        startActivity(intent)
                                    }
                                } else {
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                }
                            }
                            201 -> {
                                // A 201 response carries an errorMessage, which is shown as a
                                // toast; the list is left unchanged.
                                val info = Gson().fromJson(result,ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                            }
                            403 -> {
                                // A 403 response opens the login screen and passes 403 as the
                                // status extra.
                                val intent = Intent(activity,LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e:Exception){
                        // Parse errors are printed and reported, and the list stays as it was.
                        e.printStackTrace()
                        ToastUtils.showShort(e.message)
                        // As in onFailure, a failed load-more steps page back and marks the
                        // adapter's load-more as failed.
                        if (!isRefresh) {
                            page -= 1
                            adapter.loadMoreFail()
                        }
                    }
                }
            }
        })
    }

    companion object {
        /**
         * Prefix for the log lines written by the request callbacks.
         */
        const val TAG = "GroupBuyAct"
    }
}
