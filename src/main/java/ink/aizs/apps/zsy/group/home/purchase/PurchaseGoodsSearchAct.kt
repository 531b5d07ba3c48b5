/*
 * Shows a paged list of seckill rows and fetches each page from ApiStore.seckill, sending the page
 * number as "offset". The first load and pull-to-refresh call initData(true), which restarts at
 * page 1. The adapter's load-more callback calls initData(false), which moves to the next page
 * before sending the request. The response callback reads the status, then updates both the
 * adapter and mutableList and sets the adapter's load-more state. loadMoreFailed moves the page
 * back by one, so the next load-more asks for the same page again.
 */
package ink.aizs.apps.zsy.group.home.purchase

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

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
import ink.aizs.apps.zsy.person.ui.order.OrderDetailAct

import kotlinx.android.synthetic.main.zsy_purchas_goods_search_act.*

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import okhttp3.ResponseBody

class PurchaseGoodsSearchAct : BaseActivity(), View.OnClickListener {
    companion object {
        const val TAG = "PurchaseGoodsSearchAct::java.class"
    }

    /**
     * The only adapter on recycler_view: a refresh or a single-page total replaces its data
     * through setNewData, while a later page is appended through addData.
     */
    val adapter = SeckillAdpt()
    /**
     * Collects the rows received so the item click listener can turn an adapter position into a
     * row id; a refresh clears it before adding page 1.
     */
    private var mutableList = mutableListOf<SeckillBean.RowsBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zsy_purchas_goods_search_act)
        initRecycle()
        initListener()
    }

    fun initListener() {
        findViewById<ImageView>(R.id.zsy_back).setOnClickListener(this)
        findViewById<TextView>(R.id.zsy_search).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_gwc).setOnClickListener(this)
        findViewById<TextView>(R.id.gwc_next).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Only the back button has a branch here; clicks on the other three views registered in
        // initListener reach this when and do nothing.
        when (v.id) {
            R.id.zsy_back -> {
                finish()
            }
        }
    }

    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.adapter = adapter
        //下拉刷新
        startRefresh(swipe_refresh)
        //第一次加载数据
        initData(true)
        //加载更多
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // Fires when the list scrolls to its end, unless loadMoreEnd has switched load-more
            // off.
            initData(false)
        }, recycler_view)
    }

    /*
   *  加载数据（刷新或加载更多）
   */
    private fun initData(isRefresh: Boolean) {
        when (isRefresh) {
            true -> {
                // A refresh restarts from page 1 before the request goes out; the rows already
                // gathered are dropped when page 1 arrives.
                setPage(1)
            }
            // Example: on page 3 a load-more first sets page 4, and a failed request then sets it
            // back to 3.
            false -> setPage(getPage() + 1)
        }
        apiRequest(isRefresh, getPage().toString())
    }

    /*
    *  请求 参数
    */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String, String>()
        map.put("offset", offset)
        val call = ApiStore.create().seckill(map)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Called on failure as well as on response, so the refresh indicator stops
                // whatever the result.
                stopRefresh(swipe_refresh)
                Logger.d("fail :" + t.message)
                loadMoreFailed(isRefresh)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // string() consumes the body, so the text is kept here and used both for reading
                // the status and for both Gson parses.
                val string = response.body()?.string()
                Logger.d("success:" + string)
                if (string != null) {
                    try {
                        val jsonObject = JSONObject(string)
                        // The status decides which class Gson parses into. 201 carries an error
                        // message; it and any other status count as a failed load-more.
                        val status = jsonObject.getInt("status")
                        when (status) {
                            201 -> {
                                val parse = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(parse.errorMessage)
                                loadMoreFailed(isRefresh)
                            }
                            200 -> {
                                val parse = Gson().fromJson(string, SeckillBean::class.java)
                                if (parse.rows.size > 0) {
                                    if (isRefresh) {
                                        mutableList.clear()
                                    }
                                    mutableList.addAll(parse.rows)
                                    recycler_view.setVisibility(View.VISIBLE)
                                    no_data.setVisibility(View.GONE)
                                    // Rounds up to pages of 10: total 25 gives 2 + 1 = 3 pages,
                                    // and total 20 gives exactly 2.
                                    setTotalPage(if (parse.total % 10 == 0) parse.total / 10 else parse.total / 10 + 1)
                                    if (getTotalPage() == 1) {//当前总页数是1
                                        adapter.setNewData(parse.rows)
                                    } else {//当前总页数大于1
                                        if (isRefresh) {//下拉
                                            adapter.setNewData(parse.rows)
                                        } else {//加载更多
                                            adapter.addData(parse.rows)
                                        }
                                    }
                                    if (parse.total > 10) {//表示有多页
                                        if (parse.rows.size >= 10) {
                                            //表示刚好是第 预估页 的数据 / 表示是 最后一页
                                            if ((parse.rows.size % 10) == 0 && getPage() == getTotalPage()) {
                                                adapter.loadMoreEnd()
                                            } else {//表示不是最后一页
                                                adapter.loadMoreComplete()
                                            }
                                        } else {//本页不足10条，加载更多结束
                                            adapter.loadMoreEnd()
                                        }
                                    } else {//表示只有一页，加载更多结束
                                        adapter.loadMoreEnd()
                                    }
                                    // The listener is set again after every non-empty page. It
                                    // reads mutableList by position, so that list has to stay in
                                    // the same order as the adapter rows.
                                    adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                                        var intent = Intent(getActivity(), OrderDetailAct::class.java)
                                        intent.putExtra("id", mutableList.get(position).id.toString());
                                        startActivity(intent)
                                    }
                                } else if (isRefresh) {//data 为空
                                    recycler_view.setVisibility(View.GONE)
                                    no_data.setVisibility(View.VISIBLE)
                                } else {
                                    adapter.loadMoreEnd()
                                }

                            }
                            else -> loadMoreFailed(isRefresh)
                        }
                    } catch (e: Exception) {
                        // Catches malformed JSON, a missing "status" key, which makes getInt
                        // throw, and any Gson parse error; a load-more is then marked as failed.
                        e.printStackTrace()
                        loadMoreFailed(isRefresh)
                    }
                }
            }
        })
    }

    /**
     * Only a load-more is rolled back; a failed refresh leaves the page at 1 and does not change
     * the adapter's load-more state.
     */
    private fun loadMoreFailed(isRefresh: Boolean) {
        if (!isRefresh) {
            setPage(getPage() - 1)
            adapter.loadMoreFail()
        }
    }
}
