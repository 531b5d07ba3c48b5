/*
 * Shows a tools screen: onCreate builds seven section headers, each holding its own list of
 * icon-and-title entries, and hands them to ZsyToolsAdapter on a recycler whose pull-to-refresh is
 * switched off. The activity also holds a paged list path for SeckillBean rows. initRecycle wires
 * SeckillAdpt, pull-to-refresh and load-more to initData, which resets or advances page and then
 * calls apiRequest. apiRequest fetches that page through ApiStore.seckill. On status 200 it adds
 * the rows to mutableList and the adapter, then uses total to decide whether more pages remain. A
 * load-more that fails steps page back, so the next attempt asks for the same page again.
 */
package ink.aizs.apps.zsy.group.home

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
import ink.aizs.apps.zsy.group.bean.home.ZsyToolsBodyBean
import ink.aizs.apps.zsy.group.bean.home.ZsyToolsHeaderBean
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.seckill.SeckillBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.seckill.SeckillAdpt
import ink.aizs.apps.zsy.person.ui.order.OrderDetailAct

import kotlinx.android.synthetic.main.swipe_recycler_view_toolbar.*

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import okhttp3.ResponseBody

/**
 * Implements OnRefreshListener so that the swipe gesture wired in initRecycle reaches onRefresh,
 * which reloads from the first page.
 */
class AllToolsAct : BaseActivity(),SwipeRefreshLayout.OnRefreshListener {
    companion object {
        const val TAG = "AllToolsAct::java.class"
    }

    /**
     * Section headers for the tools screen; onCreate appends seven in order, with header ids 0 to
     * 6.
     */
    var toolsList: MutableList<ZsyToolsHeaderBean> = mutableListOf()
    /**
     * Adapter for the paged seckill rows, kept as a field so the load-more listener and the
     * response callback reach the same instance.
     */
    val adapter = SeckillAdpt()
    /**
     * Mirrors the rows loaded so far, in adapter order, so a clicked position indexes the matching
     * row; initData clears it on refresh.
     */
    private var mutableList: MutableList<SeckillBean.RowsBean> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.swipe_recycler_view_toolbar)
        setKtToolbar("全部工具")
        // The tools list is static, so the pull gesture is disabled here; onCreate never calls
        // initRecycle's refresh wiring.
        swipe_refresh.isEnabled = false
        recycler_view.layoutManager = LinearLayoutManager(activity)
        val toolsAdapter = ZsyToolsAdapter()
        recycler_view.adapter = toolsAdapter
        val bodyList1 = mutableListOf(
            ZsyToolsBodyBean(0, R.mipmap.zsy_home_sp, "商品", true),
            ZsyToolsBodyBean(1, R.mipmap.zsy_home_fl, "商品分类", true),
            ZsyToolsBodyBean(2, R.mipmap.zsy_home_pp, "商品品牌", true)
        )
        toolsList.add(ZsyToolsHeaderBean(0, "商品数据",true,bodyList1))
        val bodyList2 = mutableListOf(
            ZsyToolsBodyBean(0, R.mipmap.zsy_home_gsy, "供应商", true),
            ZsyToolsBodyBean(1, R.mipmap.zsy_home_cgdd, "采购订单", true),
            ZsyToolsBodyBean(2, R.mipmap.zsy_home_cgsq, "采购申请", true),
            ZsyToolsBodyBean(3, R.mipmap.zsy_home_skdj, "收款登记", true)
        )
        toolsList.add(ZsyToolsHeaderBean(1, "采购中心",true,bodyList2))
        val bodyList3 = mutableListOf(
            ZsyToolsBodyBean(0, R.mipmap.zsy_home_khc, "客户池", true),
            ZsyToolsBodyBean(1, R.mipmap.zsy_home_khjl, "客户经理", true),
            ZsyToolsBodyBean(2, R.mipmap.zsy_home_xsdd, "销售订单", true),
            ZsyToolsBodyBean(3, R.mipmap.zsy_home_kpsq, "开票申请", true)
        )
        toolsList.add(ZsyToolsHeaderBean(2, "销售中心",true,bodyList3))
        val bodyList4 = mutableListOf(
            ZsyToolsBodyBean(0, R.mipmap.zsy_home_sh, "收货", true),
            ZsyToolsBodyBean(1, R.mipmap.zsy_home_fh, "发货", true),
            ZsyToolsBodyBean(2, R.mipmap.zsy_home_ps, "配送", true)
        )
        toolsList.add(ZsyToolsHeaderBean(3, "仓储配送",true,bodyList4))
        val bodyList5 = mutableListOf(
            ZsyToolsBodyBean(0, R.mipmap.zsy_home_hy, "会员列表", true),
            ZsyToolsBodyBean(1, R.mipmap.zsy_home_dj, "会员等级", true),
            ZsyToolsBodyBean(2, R.mipmap.zsy_home_cz, "会员储值", true),
            ZsyToolsBodyBean(3, R.mipmap.zsy_home_hd, "储值活动", true)
        )
        toolsList.add(ZsyToolsHeaderBean(4, "会员中台",true,bodyList5))
        val bodyList6 = mutableListOf(
            ZsyToolsBodyBean(0, R.mipmap.zsy_home_md, "门店清单", true),
            ZsyToolsBodyBean(1, R.mipmap.zsy_home_mddd, "门店订单", true),
            ZsyToolsBodyBean(2, R.mipmap.zsy_home_db, "门店调拨"),
            ZsyToolsBodyBean(3, R.mipmap.zsy_home_pd, "门店盘点", true),
            ZsyToolsBodyBean(3, R.mipmap.zsy_home_fq, "分享素材库", true)
        )
        toolsList.add(ZsyToolsHeaderBean(5, "门店运营",true,bodyList6))
        val bodyList7 = mutableListOf(
            ZsyToolsBodyBean(0, R.mipmap.zsy_home_fkd, "付款单", true),
            ZsyToolsBodyBean(1, R.mipmap.zsy_home_yfd, "应付单", true),
            ZsyToolsBodyBean(2, R.mipmap.zsy_home_skd, "收款单", true),
            ZsyToolsBodyBean(3, R.mipmap.zsy_home_ysd, "应收单", true),
            ZsyToolsBodyBean(4, R.mipmap.zsy_home_kp, "开票", true)
        )
        toolsList.add(ZsyToolsHeaderBean(6, "财务管理",true,bodyList7))
        // The whole grouped list is handed over once; nothing rebuilds toolsList later, so later
        // edits would need another setNewData.
        toolsAdapter.setNewData(toolsList)
        Logger.d("toolsList: " + Gson().toJson(toolsList))
    }

    private fun initRecycle() {
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        // The spinner is shown before the first request; both onFailure and onResponse call
        // stopRefresh to hide it.
        startRefresh(swipe_refresh)
        initData(true)
        // Each load-more request asks for the next page; apiRequest then reports complete, end or
        // fail back to the adapter.
        adapter.setOnLoadMoreListener(
            object : BaseQuickAdapter.RequestLoadMoreListener {
                override fun onLoadMoreRequested() {
                    initData(false)
                }
            }, recycler_view
        )
    }

    override fun onRefresh() {
        initData(true)
    }

    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            if (mutableList.size>0) {
                mutableList.clear()
            }
            // A refresh always restarts at page 1, and the page number is what apiRequest sends as
            // offset.
            page = 1
        } else {
            // Advanced before the request; apiRequest undoes this on a failed load-more so the
            // page is not skipped.
            page += 1
        }
        // load data from server and update ui
        apiRequest(isRefresh,page.toString())
    }

    private fun apiRequest(isRefresh: Boolean,offset:String){
        // A fresh ApiStore is created for every request.
        val apiStore = ApiStore.create()
        var map = HashMap<String, String>()
        map["offset"] = offset
        val seckillCall = apiStore.seckill(map)
        seckillCall.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                stopRefresh(swipe_refresh)
                // The body is read once into str; a response without a body leaves str null, so
                // only the spinner is stopped.
                var str = response.body()?.string()
                Logger.d("success:$str")

                if (str !== null) {
                    try {
                        // The raw JSON is parsed first only to read status, so the right bean type
                        // can be picked before Gson parses it.
                        val result = JSONObject(str)
                        val status = result.getInt("status")
                        when (status) {
                            200 -> {
                                val bean = Gson().fromJson(str, SeckillBean::class.java)
                                if (bean.rows.size > 0) {
                                    mutableList.addAll(bean.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE

                                    // Pages hold 10 rows, so the result rounds up: total 20 gives
                                    // 2 pages, while total 25 gives 25/10 + 1 = 3.
                                    totalPage = if (bean.total % 10 == 0) {
                                        bean.total/10
                                    } else {
                                        bean.total/10 + 1
                                    }
                                    // With a single page the rows always replace the adapter data,
                                    // whether or not this call is a refresh.
                                    if (totalPage == 1) {
                                        adapter.setNewData(bean.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(bean.rows)
                                        } else {
                                            adapter.addData(bean.rows)
                                        }
                                    }
                                    // Example with total 25 (3 pages): page 1 has 10 rows and page
                                    // 1 is not 3, so loadMoreComplete runs. Page 3 has 5 rows,
                                    // fewer than 10, so loadMoreEnd runs. With total 20, page 2
                                    // has 10 rows and equals totalPage, so it ends. A total of 10
                                    // or less always ends.
                                    if (bean.total > 10 && bean.rows.size >= 10) {
                                        if (bean.rows.size%10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }

                                    // Reassigned on every non-empty page; the lambda reads
                                    // mutableList when the item is clicked, so it sees every row
                                    // loaded by then.
                                    adapter.onItemClickListener =
                                        BaseQuickAdapter.OnItemClickListener { _, _, position ->
                                            startActivity(Intent(activity, OrderDetailAct::class.java).apply {
                                                putExtra("id", mutableList[position].id.toString())
                                            })
                                        }
                                } else if (isRefresh) {
                                    // An empty first page hides the list and shows the no_data
                                    // placeholder instead.
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                } else {
                                    // An empty page during load-more means no rows remain, so
                                    // loading stops without hiding the list.
                                    adapter.loadMoreEnd()
                                }
                            }
                            // 201 carries an error message shown as a toast. Any other status
                            // fails a pending load-more.
                            201 -> {
                                val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                                if (!isRefresh) {
                                    // Undoes the increment made in initData so the retried
                                    // load-more requests the same page.
                                    page -= 1
                                    adapter.loadMoreFail()
                                }
                            }
                            else -> {
                                if (!isRefresh) {
                                    page -= 1
                                    adapter.loadMoreFail()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Unreadable JSON or a missing status ends up here; the list is left
                        // unchanged and a pending load-more fails.
                        e.printStackTrace()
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
