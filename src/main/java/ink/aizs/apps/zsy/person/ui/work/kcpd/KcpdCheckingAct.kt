/*
 * Shows a paged list from the skuAll request in a pull-to-refresh RecyclerView with load-more.
 * onCreate sets up the list through initRecycle, which starts the first load. Swipe gestures reach
 * onRefresh, and scrolling to the end reaches the load-more listener. Both go through initData,
 * which moves the page counter before apiRequest sends it. The asynchronous callback either
 * replaces or appends adapter data, works out the total page count and tells the adapter whether
 * more pages remain. A failed load-more steps page back so the next attempt asks for the same
 * page.
 */
package ink.aizs.apps.zsy.person.ui.work.kcpd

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
import ink.aizs.apps.zsy.person.data.bean.home.seckill.SeckillBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.seckill.SeckillAdpt
import ink.aizs.apps.zsy.person.ui.order.OrderDetailAct

import kotlinx.android.synthetic.main.kcpd_checking_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class KcpdCheckingAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    companion object {
        const val TAG = "Act::java.class"
    }

    val adapter = SeckillAdpt()
    /**
     * Gathers every row received since the last refresh and is emptied on refresh, while the
     * adapter is fed from bean.rows directly.
     */
    private var mutableList = mutableListOf<SeckillBean.RowsBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kcpd_checking_act)
        initRecycle()

        fl_back.setOnClickListener(this)
        select_sku.setOnClickListener(this)
        scan_sku.setOnClickListener(this)
        kcpd_checking.setOnClickListener(this)
        sku_scan.setOnClickListener(this)
        kcpd_confirm.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id){
            R.id.fl_back -> finish()
        }
    }

    private fun initRecycle() {
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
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
     * A refresh resets page to 1 and empties mutableList, while a load-more advances page before
     * the request, so each failure path has to step it back.
     */
    private fun initData(isRefresh: Boolean){
        if (isRefresh){
            if (mutableList.size > 0){
                mutableList.clear()
            }
            page = 1
        }else {
            page += 1
        }
        // The page number itself is sent as offset, for example "3" for the third page.
        apiRequest(isRefresh, page.toString())
    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String, Any>()
        map["offset"] = offset
        ApiStore.create().skuAll(map).enqueue(object : Callback<ResponseBody> {
            // Network errors always end the spinner. Only a load-more undoes its page increment
            // and puts the adapter into its load-more fail state, while a failed refresh keeps
            // page at 1.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("fail :${t.message}")
                if (!isRefresh) {
                    page -= 1
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // A null body, as Retrofit gives for unsuccessful HTTP responses, skips all
                // parsing, so a load-more keeps its advanced page.
                val data = response.body()?.string()
                Logger.d("success:$data")
                if (data != null) {
                    try {
                        val status = JSONObject(data).getInt("status")
                        when (status) {
                            200 -> {
                                val bean = Gson().fromJson(data, SeckillBean::class.java)
                                if (bean.rows.size > 0) {
                                    mutableList.addAll(bean.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                    // Pages hold ten rows. A total of 25 gives 2 full pages plus a
                                    // remainder, so totalPage is 3, while a total of exactly 20
                                    // gives 2.
                                    totalPage =
                                        if (bean.total % 10 == 0) bean.total / 10 else bean.total / 10 + 1
                                    // With a single page the rows replace the list even on a
                                    // load-more.
                                    if (totalPage == 1) adapter.setNewData(bean.rows)
                                    else {
                                        if (isRefresh) adapter.setNewData(bean.rows)
                                        else adapter.addData(bean.rows)
                                    }
                                    // Paging continues only when there are more than ten rows in
                                    // all and this page came back full. A full last page ends it,
                                    // for example page 2 of total 20 returning 10 rows. A short
                                    // page ends it too, such as the 5 rows of page 3 for total 25.
                                    if (bean.total > 10 && bean.rows.size >= 10) {
                                        if (bean.rows.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }
                                    // position indexes the adapter's data, which keeps the shown
                                    // rows while a refresh has emptied mutableList.
                                    adapter.setOnItemClickListener { _, _, position ->
                                        val intent = Intent(activity, OrderDetailAct::class.java)
                                        // Each successful page sets this listener again, replacing
                                        // the previous one, and the row's id goes to
                                        // OrderDetailAct as a string extra named id.
                                        intent.putExtra("id", adapter.data[position].id.toString())
                                        startActivity(intent)
                                    }
                                } else if (isRefresh) {
                                    // An empty first page hides the list and shows no_data, while
                                    // an empty later page only ends load-more and keeps the rows
                                    // already shown.
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                } else {
                                    adapter.loadMoreEnd()
                                }
                            }
                            // Status 201 carries an error message shown as a toast, and any other
                            // status code changes nothing beyond the spinner.
                            201 -> {
                                val errorInfo: ErrorInfo = Gson().fromJson(data, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                                if (!isRefresh) {
                                    page -= 1
                                    adapter.loadMoreFail()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A parse failure during a load-more rolls the page back just like a
                        // network failure, while on refresh page stays at 1.
                        if (!isRefresh) {
                            page -= 1
                            adapter.loadMoreFail()
                        }
                    }
                }
            }
        })
    }
}
