/*
 * Shows a paginated list of items fetched from the seckill endpoint, with pull-to-refresh and
 * load-more. initData either resets or advances the page counter and then calls apiRequest, which
 * sends that page as "offset". The callback reads the JSON "status": 200 fills the adapter and
 * mutableList, 201 shows the server's error message, and 403 opens the login screen. mutableList
 * holds the loaded rows in adapter order, so item clicks can look up ids by position. A refresh
 * clears mutableList before its request is sent.
 */
package ink.aizs.apps.zsy.person.ui.home.hbtk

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
import ink.aizs.apps.zsy.person.data.bean.home.seckill.SeckillBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.seckill.SeckillAdpt
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.ui.order.OrderDetailAct

import kotlinx.android.synthetic.main.hbtk_detail_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HbkDetailAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Shared by the setup code and the network callback, which decides whether to replace or
     * append its data.
     */
    val adapter = SeckillAdpt()
    /**
     * Collects rows from every page in load order, so its indexes follow the adapter's positions
     * for the click handler.
     */
    var mutableList = mutableListOf<SeckillBean.RowsBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hbtk_detail_act)
        setKtToolbar("红包详情")
        initRecycle()
    }

    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.adapter = adapter
        // The first load runs before the load-more and refresh listeners are registered.
        initData(true)
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                initData(false)
            }
        }, recycler_view)
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        initData(true)
    }

    /**
     * A refresh clears the collected rows and sets page to 1. A load-more bumps page, so after two
     * loaded pages the next request asks for page 3.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            if (mutableList.size > 0) {
                mutableList.clear()
            }
            page = 1;
        } else {
            page++
        }
        apiRequest(isRefresh, page.toString())
    }

    companion object {
        const val TAG = "HbkDetailAct"
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu);
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        if (item.itemId == R.id.add) {
            startActivity(Intent(getActivity(), HbkDetailAct::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * offset carries the page number as a string, not a row offset.
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val params = HashMap<String, String>()
        params["offset"] = offset
        var call: Call<ResponseBody> = ApiStore.create().seckill(params)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, throwable: Throwable) {
                // The spinner is stopped whether the call fails or succeeds.
                stopRefresh(swipe_refresh)
                Logger.d("HbkDetailAct"+"fail :"+throwable.message)
                ToastUtils.showShort(throwable.message)
                // A failed load-more steps page back, so the next attempt asks for the same page
                // again (3 goes back to 2). A failed refresh leaves page at 1.
                if (!isRefresh) {
                    page--
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // The body is read once into a string. A null body returns before any adapter
                // state is touched.
                val string = response.body()?.string()
                Logger.d("HbkDetailAct"+"success:"+string)
                if (string == null) return
                try {
                    val jsonObject = JSONObject(string)
                    // The status comes from the JSON body, not the HTTP code. Any status other
                    // than 200, 201 or 403 is ignored.
                    when (jsonObject.getInt("status")) {
                        200 -> {
                            val bean = Gson().fromJson<SeckillBean>(string, SeckillBean::class.java)
                            // A missing rows field throws here, and the catch at the bottom
                            // handles it.
                            if (bean.rows!!.size > 0) {
                                mutableList.addAll(bean.rows!!)
                                recycler_view.visibility = View.VISIBLE
                                no_data.visibility = View.GONE
                                //计算总页数
                                if (bean.total % 10 == 0) {
                                    // Ceiling division with 10 rows per page: a total of 30 gives
                                    // 3 pages, and a total of 25 gives 2 + 1 = 3.
                                    totalPage = bean.total / 10
                                } else {
                                    totalPage = bean.total / 10 + 1
                                }
                                // A single-page result or a refresh replaces the adapter data. A
                                // later page is appended.
                                if (totalPage == 1) {
                                    adapter.setNewData(bean.rows)
                                } else {
                                    if (isRefresh) {
                                        adapter.setNewData(bean.rows)
                                    } else {
                                        adapter.addData(bean.rows!!)
                                    }
                                }
                                // More pages are offered only when the total exceeds 10 and this
                                // page was full. For a total of 25, page 3 returns 5 rows and
                                // loading ends. For a total of 30, page 3 returns 10 rows with
                                // page == totalPage and loading ends, while page 2 completes
                                // normally.
                                if (bean.total > 10 && bean.rows!!.size >= 10) {
                                    if (bean.rows!!.size % 10 == 0 && page == totalPage) {
                                        adapter.loadMoreEnd()
                                    } else {
                                        adapter.loadMoreComplete()
                                    }
                                } else {
                                    adapter.loadMoreEnd()
                                }
                                // The listener is set again on each successful load. It passes the
                                // id of mutableList[position] as the string extra "id".
                                adapter.setOnItemClickListener { adapter,view, position ->
                                    val intent = Intent(getActivity(), OrderDetailAct::class.java)
                                    intent.putExtra("id",mutableList[position].id.toString())
                                    startActivity(intent)
                                }
                            } else if (!isRefresh) {
                                adapter.loadMoreEnd()
                            } else {
                                recycler_view.visibility = View.GONE
                                no_data.visibility = View.VISIBLE
                            }
                        }
                        201 -> {
                            // A 201 body is parsed as ErrorInfo, and only its message is shown.
                            val errorInfo=Gson().fromJson<ErrorInfo>(string, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                        403->{
                            val intent =
                                Intent(getActivity(), LoginAct::class.java)
                            // The login screen receives the extra "status" = 403.
                            intent.putExtra("status", 403)
                            startActivity(intent)
                        }
                    }
                } catch (e: Exception) {
                    // Parsing or null-assertion failures are only printed; nothing is shown to the
                    // user.
                    e.printStackTrace()
                }
            }
        })
    }
}
