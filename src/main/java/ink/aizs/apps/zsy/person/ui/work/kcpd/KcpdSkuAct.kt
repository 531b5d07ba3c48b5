/*
 * Shows a paged list of rows from the seckill endpoint, with pull-to-refresh and load-more.
 * initRecycle wires the SwipeRefreshLayout and the adapter and starts the first refresh. initData
 * resets page to 1 or advances it, and apiRequest sends page as the offset parameter. The callback
 * reads the JSON status, then replaces or appends rows and sets the adapter's load-more state from
 * total and the row count. When a load-more fails or gets a non-200 status, the callback steps
 * page back so the next attempt asks for the same page.
 */
package ink.aizs.apps.zsy.person.ui.work.kcpd

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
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
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.ui.order.OrderDetailAct

import kotlinx.android.synthetic.main.kcpd_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class KcpdSkuAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Rows from every loaded page, in the adapter's order. It is cleared when a refresh starts, so
     * item clicks read the adapter, which keeps the shown rows until the answer.
     */
    private var mutableList: MutableList<SeckillBean.RowsBean> = mutableListOf()
    val adapter: SeckillAdpt = SeckillAdpt()

    companion object {
        const val TAG: String = "SpdbSkuAct::java.class"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kcpd_act)
        setKtToolbar("")

        //RefreshLayout
        initRecycle()
    }

    private fun initRecycle() {
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.adapter = adapter
        // The spinner is shown by hand because the first load is started in code, not by a pull
        // gesture; onFailure and onResponse both stop it.
        startRefresh(swipe_refresh)
        initData(isRefresh = true)
        // The load-more callback is registered after the first request is queued, and each
        // load-more advances page by one before its request.
        adapter.setOnLoadMoreListener({ initData(isRefresh = false) }, recycler_view)
    }

    override fun onRefresh() {
        initData(isRefresh = true)
    }

    /**
     * load data with page
     */
    private fun initData(isRefresh: Boolean) {
        // A refresh restarts at page 1, while a load-more bumps page first; if that load-more
        // later fails, the callback subtracts the one again.
        if (isRefresh) {
            //refresh and set page =1
            if (mutableList.size > 0) {
                mutableList.clear()
            }
            page = 1
        } else {
            page += 1
        }
        // The page number, not a row offset, goes out as the offset parameter: after a refresh,
        // the third load-more sends "4".
        apiRequest(isRefresh, "$page")
    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {

        val store: ApiStore = ApiStore.create()
        val params: HashMap<String, String> = HashMap()
        params["offset"] = offset
        val call: Call<ResponseBody> = store.seckill(params)

        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("fail :${t.message}")
                // Only a load-more rolls back; a failed refresh leaves page at 1, and the adapter
                // keeps showing its earlier rows.
                if (!isRefresh) {
                    page -= 1
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                val jsonStr = response.body()?.string()
                Logger.d("success:$jsonStr")

                // A missing body ends the callback without touching the list or the adapter.
                if (jsonStr == null) return
                try {
                    val jsonObject = JSONObject(jsonStr)
                    val status: Int = jsonObject.getInt("status")

                    // Statuses other than 200, 201 and 403 match no branch and leave the screen
                    // unchanged.
                    when (status) {
                        200 -> {
                            val gson = Gson()
                            val bean: SeckillBean = gson.fromJson(jsonStr, SeckillBean::class.java)
                            if (bean.rows.size > 0) {
                                mutableList.addAll(bean.rows)
                                recycler_view.visibility = View.VISIBLE
                                no_data.visibility = View.GONE
                                // This is the ceiling of total over a page size of 10: total 25
                                // gives 2 with remainder 5, so 3 pages, while total 30 gives
                                // exactly 3.
                                totalPage = if (bean.total % 10 == 0) {
                                    bean.total / 10
                                } else {
                                    (bean.total / 10) + 1
                                }

                                when {
                                    // A single page or a refresh replaces the adapter's data; only
                                    // a later page of a multi-page result is appended.
                                    totalPage == 1 -> adapter.setNewData(bean.rows)//one page
                                    isRefresh -> adapter.setNewData(bean.rows)//swipe refresh
                                    else -> adapter.addData(bean.rows)//load more
                                }
                                when {
                                    // A short page (fewer than 10 rows) or a total within one page
                                    // ends paging. With total 25, page 2 with 10 rows completes
                                    // and waits for page 3, whose 5 rows end it. With total 30,
                                    // page 3 with 10 rows reaches the last branch and ends.
                                    bean.total <= 10 || bean.rows.size < 10 -> adapter.loadMoreEnd()
                                    bean.rows.size % 10 != 0 || page != totalPage -> adapter.loadMoreComplete()
                                    bean.rows.size % 10 == 0 && page == totalPage -> adapter.loadMoreEnd()
                                }

                                // Set again on every successful page. position indexes the
                                // adapter's data, which still holds the rows shown.
                                adapter.setOnItemClickListener { _, _, position ->
                                    val intent = Intent(getActivity(), OrderDetailAct::class.java)
                                    intent.putExtra("id", adapter.data[position].id.toString())
                                    startActivity(intent)
                                }
                            } else if (isRefresh) {
                                // An empty first page swaps the list for the no_data view, while
                                // an empty later page just stops load-more.
                                recycler_view.visibility = View.GONE
                                no_data.visibility = View.VISIBLE
                            } else {
                                adapter.loadMoreEnd()
                            }

                        }
                        201 -> {
                            val gson = Gson()
                            val bean: ErrorInfo = gson.fromJson(jsonStr, ErrorInfo::class.java)
                            // A 201 carries an error body whose message is toasted, and a pending
                            // load-more is rolled back so it can retry.
                            ToastUtils.showShort(bean.getErrorMessage())
                            if (!isRefresh) {
                                page -= 1
                                adapter.loadMoreFail()
                            }
                        }
                        403 -> {
                            // A 403 opens the login screen with 403 as its status extra, and the
                            // list is left as it was.
                            val intent = Intent(getActivity(), LoginAct::class.java)
                            intent.putExtra("status", 403)
                            startActivity(intent)
                            if (!isRefresh) {
                                page -= 1
                                adapter.loadMoreFail()
                            }
                        }
                    }

                } catch (e: Exception) {
                    // Malformed JSON or a missing status is logged and fails a pending load-more;
                    // the list stays as it was.
                    e.printStackTrace()
                    if (!isRefresh) {
                        page -= 1
                        adapter.loadMoreFail()
                    }
                }
            }
        })

    }

    //添加菜单
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            // The add item starts a new instance of this same activity on top of the current one.
            item.itemId == R.id.add -> {
                val intent = Intent(getActivity(), KcpdSkuAct::class.java)
                startActivity(intent)
            }
        }
        // The superclass result is returned whether or not the add item matched.
        return super.onOptionsItemSelected(item)
    }
}
