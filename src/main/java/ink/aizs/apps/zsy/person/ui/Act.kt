/*
 * Shows a paged list of seckill rows in a swipe-to-refresh RecyclerView, and lets the toolbar's
 * add item fetch a share poster. Refresh and load-more both go through initData, which sets the
 * inherited page counter, and then apiRequest. The apiRequest callback parses the JSON reply,
 * keeps mutableList and the adapter in step, and decides whether more pages remain. failLoadMore
 * undoes the page step when a load-more call fails. The share path first asks for storage
 * permissions, then calls momentShare and shows the result in a PosterDialog while a progress
 * indicator is up.
 */
package ink.aizs.apps.zsy.person.ui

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
import com.yanzhenjie.permission.AndPermission
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.seckill.SeckillBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.common.PosterDialog
import ink.aizs.apps.zsy.person.ui.home.seckill.SeckillAdpt
import ink.aizs.apps.zsy.person.ui.order.OrderDetailAct
import kotlinx.android.synthetic.main.swipe_recycler_view_toolbar.*
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registered as the swipe listener in initRecycle, so a pull-down gesture calls onRefresh.
 */
class Act : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    companion object {
        //Log TAG
        const val TAG = "Act::java.class"
    }

    val adapter = SeckillAdpt()
    /**
     * Rows received so far, in adapter order. The item click handler looks up the tapped row here
     * by position, so this list must be cleared and filled in step with the adapter's data.
     */
    private var mutableList: MutableList<SeckillBean.RowsBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.swipe_recycler_view_toolbar)
        setKtToolbar("")
        initRecycle()
    }

    //初始化RecycleView
    private fun initRecycle() {
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        // The spinner is shown by hand for the first load, since no gesture started it; both
        // callbacks in apiRequest stop it.
        startRefresh(swipe_refresh)
        initData(true)
        // Each time the list is scrolled to its end, the adapter asks for the next page through
        // initData(false).
        adapter.setOnLoadMoreListener({ initData(false) }, recycler_view)
    }

    /*下拉刷新*/
    override fun onRefresh() {
        initData(true)
    }

    //列表数据
    private fun initData(isRefresh: Boolean) {
        // Refresh restarts at page 1; its old rows are dropped once new rows arrive. Load-more asks
        // for the next page; page and totalPage are inherited fields.
        if (isRefresh) {
            page = 1
        } else {
            page++
        }
        apiRequest(isRefresh, page.toString())
    }

    /*接口调用*/
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val params = HashMap<String, String>()
        // The offset key carries the page number, not a row offset: "1" on refresh and "2" for the
        // first load-more.
        params["offset"] = offset
        ApiStore
            .create()
            .seckill(params)
            .enqueue(object :
                Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    // The spinner is stopped on every failure, whether the call was a refresh or a
                    // load-more.
                    stopRefresh(swipe_refresh)
                    Logger.d("fail :" + t.message)
                    failLoadMore(isRefresh)
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    stopRefresh(swipe_refresh)
                    // A body can be read only once, so the string is kept for both the status
                    // check and the Gson parse. A non-2xx reply has a null body; it stops the
                    // spinner and fails a pending load-more.
                    val json = response.body()?.string()
                    Logger.d("success:$json")
                    if (json != null) {
                        try {
                            // Only status 200 and 201 are handled; other codes are dropped without
                            // a message.
                            val code = JSONObject(json).getInt("status")
                            when (code) {
                                200 -> {
                                    //成功操作
                                    val seckillBean = Gson().fromJson(json, SeckillBean::class.java)
                                    // A non-empty page updates the list. An empty page shows the
                                    // no-data view on refresh and ends loading on load-more.
                                    if (seckillBean!!.rows.size > 0) {
                                        if (isRefresh) {
                                            mutableList.clear()
                                        }
                                        mutableList.addAll(seckillBean.rows)
                                        recycler_view.visibility = View.VISIBLE
                                        no_data.visibility = View.GONE
                                        // Total pages is total divided by 10, rounded up: a total
                                        // of 25 gives 2 + 1 = 3 pages, and a total of 20 gives
                                        // exactly 2.
                                        totalPage = if (seckillBean.total % 10 == 0) {
                                            seckillBean.total / 10
                                        } else {
                                            seckillBean.total / 10 + 1
                                        }
                                        // A single page, or a refresh, replaces the adapter's
                                        // data; a later page is appended.
                                        if (totalPage == 1) {
                                            adapter.setNewData(seckillBean.rows)
                                        } else {
                                            if (isRefresh) {
                                                adapter.setNewData(seckillBean.rows)
                                            } else {
                                                adapter.addData(seckillBean.rows)
                                            }
                                        }
                                        //判断是否加载完全
                                        if (seckillBean.total > 10 && seckillBean.rows.size >= 10) {
                                            if (seckillBean.rows.size % 10 == 0 && page == totalPage) {
                                                adapter.loadMoreEnd()
                                            } else {
                                                adapter.loadMoreComplete()
                                            }
                                        } else {
                                            adapter.loadMoreEnd()

                                        }
                                        // The click handler is set again on each non-empty page.
                                        // It reads mutableList at tap time and opens
                                        // OrderDetailAct with the row id as a string extra named
                                        // id.
                                        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                                            val intent = Intent(activity, OrderDetailAct::class.java)
                                            intent.putExtra("id", mutableList[position].id.toString())
                                            startActivity(intent)
                                        }
                                    } else if (isRefresh) {
                                        recycler_view.visibility = View.GONE
                                        no_data.visibility = View.VISIBLE
                                    } else {
                                        adapter.loadMoreEnd()
                                    }
                                }
                                // A 201 reply carries an ErrorInfo whose message is shown; on
                                // load-more the page step is also undone.
                                201 -> {
                                    //错误信息
                                    val error = Gson().fromJson(json, ErrorInfo::class.java)
                                    ToastUtils.showShort(error.errorMessage)
                                    failLoadMore(isRefresh)
                                }
                            }
                        } catch (e: Exception) {
                            // Any parse error, such as a missing status field or a malformed body,
                            // shows a generic failure toast and fails a pending load-more.
                            e.printStackTrace()
                            ToastUtils.showShort("数据加载失败")
                            failLoadMore(isRefresh)
                        }
                    } else {
                        failLoadMore(isRefresh)
                    }

                }
            })
    }

    // A failed load-more gives back its page number so a retry asks for the same page.
    private fun failLoadMore(isRefresh: Boolean) {
        if (!isRefresh) {
            page--
            adapter.loadMoreFail()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The add item first asks for read and write storage permissions. Sharing starts from the
        // grant callback, and a denial only shows a toast.
        if (item.itemId == R.id.add) {
            AndPermission.with(activity)
                .runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .onGranted { permissions ->
                    //分享
                    postShare()
                }.onDenied { permissions ->
                    //存储权限被拒绝
                    ToastUtils.showShort("存储权限被拒绝")
                }.start()
        }
        return super.onOptionsItemSelected(item)
    }

    /*分享*/
    private fun postShare() {
        // The progress indicator shown here is dismissed in both callbacks. In onResponse the
        // dismiss runs after the parse, even when the parse throws or the body is null.
        proShow()
        ApiStore
            .create()
            .momentShare()
            .enqueue(object :
                Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("fail :" + t.message)
                    proDismiss()
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    val json = response.body()?.string()
                    Logger.d("share-success:$json")
                    if (json != null) {
                        try {
                            val result = JSONObject(json)
                            val code = result.getInt("status")
                            when (code) {
                                // On success the reply's rows field is read as a string and handed
                                // to PosterDialog, which is shown on this activity's fragment
                                // manager.
                                200 -> {
                                    //成功操作
                                    PosterDialog
                                        .instance(
                                            activity,
                                            result.getString("rows"),
                                            277,
                                            497
                                        )
                                        .show(supportFragmentManager, "标签")
                                }
                                201 -> {
                                    //错误信息
                                    val error = Gson().fromJson(json, ErrorInfo::class.java)
                                    ToastUtils.showShort(error.errorMessage)
                                }
                            }
                        } catch (e: Exception) {
                            // Parse errors here are only printed; unlike the list request, no
                            // toast is shown.
                            e.printStackTrace()
                        }
                    }
                    proDismiss()
                }
            })
    }
}
