/*
 * Shows the paged list of member deposit activities, lets the user pick at most one, and sends the
 * pick back over EventBus when confirm is tapped. Pull-to-refresh and load-more both go through
 * initData, which sets the page and calls apiRequest. The response callback fills mutableList and
 * the adapter, sets the load-more state, preselects the row whose id matches the actId extra, and
 * (re)binds the click handlers. Selection lives in actBean, index and isChecked here, mirrored in
 * adapter.index for drawing. Click handlers use adapter positions to index mutableList, so both
 * must hold the same rows in the same order.
 */
package ink.aizs.apps.zsy.person.ui.member.deposit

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
import ink.aizs.apps.zsy.person.data.bean.member.MemberActBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.member_deposit_act_list_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * @describe 会员储值活动的列表
 **/

class MemberDepositActListAct:BaseActivity(),View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{
    /**
     * True while a row is selected; an item click on the row at index only clears the selection
     * when this is true.
     */
    var isChecked = false
    val adapter = MemberDepositListAdpt()
    var mutableList : MutableList<MemberActBean.RowsBean> = mutableListOf()
    /**
     * The selected row, or an empty RowsBean when nothing is selected; this is exactly what
     * confirm posts.
     */
    var actBean = MemberActBean.RowsBean()
    /**
     * Position of the last selected or clicked row in mutableList, -1 before any choice.
     */
    var index = -1
    var actId = ""

    companion object {
        const val TAG: String = "MemberDepositAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.member_deposit_act_list_act)

        setKtToolbar("会员储值活动")
        // A missing extra becomes an empty string, which turns off preselection in the response
        // handler.
        actId = intent.getStringExtra("actId") ?: ""
        initRecycle()

        confirm.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.confirm -> {
                Logger.d("actBean====",Gson().toJson(actBean))
                // Subscribers registered on the "actName" tag get actBean; with no selection they
                // get an empty RowsBean.
                EventBus.getDefault().post(actBean,"actName")
                finish()
            }
        }
    }

    private fun initRecycle() {
        recycler_view.layoutManager= LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        adapter.apply {
            // The first page loads as a refresh, with the spinner already showing.
            startRefresh(swipe_refresh)
            initData(true)
            setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                initData(false)
            }, recycler_view)
        }
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        initData(true)
    }

    private fun initData(isRefresh: Boolean) {
        if (isRefresh){
            // A refresh restarts from page 1; the rows gathered so far are dropped when its rows arrive.
            page = 1
        }else{
            page += 1
        }

        apiRequest(isRefresh, page.toString())
    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        // The page number, not a row offset, goes in the offset field.
        val map = hashMapOf<String,String>()
        map["offset"] = offset
        map["status"] = "1"
        ApiStore.create().memberRechargeList(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("fail :" + t.message)
                // A failed load-more steps page back, so the next attempt asks for the same page
                // again.
                if (!isRefresh) {
                    page -= 1
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // A null body skips all parsing, so only the spinner is stopped.
                val result = response.body()?.string()
                Logger.d("success:" + result)
                result?.let {
                    try {
                        // Status 200 carries rows, 201 an error message, and 403 sends the user to
                        // log in; other values are ignored, and bad JSON is caught below.
                        when (JSONObject(it).getInt("status")) {
                            200 -> {
                                val bean = Gson().fromJson(it, MemberActBean::class.java)
                                // An empty page shows no_data, even on load-more, and leaves the
                                // load-more state untouched.
                                if (bean.rows.isNotEmpty()) {
                                    if (isRefresh && mutableList.size > 0) {
                                        mutableList.clear()
                                    }
                                    mutableList.addAll(bean.rows)

                                    // isShow is set on every accumulated row, including rows from
                                    // earlier pages.
                                    for (i in 0 until mutableList.size) {
                                        mutableList[i].isShow = true
                                    }

                                    adapter.notifyDataSetChanged()
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE

                                    // 计算总页数
                                    totalPage = if (bean.total % 10 == 0) {
                                        // Ten rows per page are assumed: a total of 25 gives 25 /
                                        // 10 + 1 = 3 pages, and 20 gives exactly 2.
                                        bean.total / 10
                                    } else {
                                        bean.total / 10 + 1
                                    }
                                    if (totalPage == 1) {
                                        // setNewData replaces the adapter's list and addData
                                        // appends to it, matching how mutableList was cleared or
                                        // extended above.
                                        adapter.setNewData(bean.rows) //首页刷新，无需添加，覆盖即可
                                    } else {
                                        if (isRefresh){
                                            adapter.setNewData(bean.rows) //刷新，不用添加，覆盖即可
                                        }else{
                                            adapter.addData(bean.rows) //加载更多就添加
                                        }

                                    }
                                    val total = bean.total//当条目总数小于等于10，或者最后一页全部添加完成
                                    // For a total of 25: page 2 with 10 rows is not the last page,
                                    // so load-more stays on; page 3 brings 5 rows, falls to the
                                    // else branch and ends.
                                    if (total > 10 && bean.rows.size >= 10) {
                                        if (bean.rows.size % 10 == 0 && page == totalPage)
                                            adapter.loadMoreEnd()
                                        else
                                            adapter.loadMoreComplete()
                                    } else {
                                        adapter.loadMoreEnd()
                                    }

                                    //选中id与传递过来的actId相同的条目
                                    if(actId != "") { //若是带过来的id不为空，则进行操作
                                        // If actId matches no row, index keeps its old value and
                                        // that position is marked.
                                        isChecked = true

                                        mutableList.forEachIndexed { index, t ->
                                            if (actId == t.id.toString()){
                                                // The last row whose id matches wins.
                                                this@MemberDepositActListAct.index = index
                                                actBean = t
                                            }
                                        }

                                        adapter.index = index
                                        adapter.notifyDataSetChanged()
                                    }

                                    // The listener is set again on each non-empty response and
                                    // replaces the previous one. A second tap on the selected row
                                    // clears the selection; a tap on any other row selects it.
                                    adapter.setOnItemClickListener { _, _, position ->
                                        if (index == position && isChecked) {
                                            //全部的item处于不选中状态
                                            actBean = MemberActBean.RowsBean()
                                            adapter.index = -1
                                            isChecked =false
                                        } else {
                                            //当前item由未选中状态转为选中状态
                                            actBean = mutableList[position]
                                            adapter.index = position
                                            isChecked = true
                                        }
                                        index = position
                                        adapter.notifyDataSetChanged()

                                        Logger.d("itemclick-actBean====",Gson().toJson(actBean))
                                    }

                                    adapter.setOnItemChildClickListener { _, view, position ->
                                        when(view.id){
                                            R.id.cb_act -> {
                                                // Tapping the checkbox of the selected row keeps it
                                                // selected. On any other row, it selects that row.
                                                actBean = mutableList[position]
                                                adapter.index = position
                                                isChecked = true
                                                index = position
                                                adapter.notifyDataSetChanged()
                                            }
                                        }
                                        Logger.d("itemchild-click-actBean====",Gson().toJson(actBean))
                                    }
                                } else {
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                }
                            }

                            201 -> {
                                //错误信息提示
                                val errorInfo: ErrorInfo = Gson().fromJson(it, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }

                            403 -> {
                                //重新登录
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        )
    }


}
