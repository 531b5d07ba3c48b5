/*
 * Shows a paged, pull-to-refresh list of group-buy rows fetched from ApiStore.groupBuy. A refresh
 * requests page 1 and replaces the shown rows, while load-more requests the next page and appends
 * to them. Each response is parsed by its JSON status field: 200 fills the list, 403 opens the
 * login screen, and 201 shows the server's error message. mutableList keeps the same rows as the
 * adapter, so a tapped position can be turned into the row id passed to MarketGroupDetailAct.
 */
package ink.aizs.apps.zsy.ui.home.group_buy

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.home.group_buy.GroupBuyBean
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.drainage.group.MarketGroupDetailAct
import ink.aizs.apps.zsy.ui.my.LoginAct

import kotlinx.android.synthetic.main.swipe_recycler_view_toolbar.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GroupBuyAct : BaseActivity(),SwipeRefreshLayout.OnRefreshListener{

    val adapter: GroupBuyAdpt = GroupBuyAdpt()
    /**
     * Mirrors the adapter's rows: it is cleared on a successful refresh and appended on every
     * non-empty page. Item clicks index into it.
     */
    private var mutableList: MutableList<GroupBuyBean.RowsBean> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.swipe_recycler_view_toolbar)
        setKtToolbar("拼团")
    }

    /**
     * Because this runs on every resume, returning to the screen reloads page 1 and registers the
     * listeners again.
     */
    override fun onResume() {
        super.onResume()
        initRecycle()
    }

    private fun initRecycle(){
        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.adapter = adapter
        initData(true)
        adapter.setOnLoadMoreListener({
            initData(false)
        }, recycler_view)
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        initData(true)
    }

    private fun initData(isRefresh:Boolean){
        startRefresh(swipe_refresh)
        // A refresh restarts at page 1, and its response replaces the accumulated rows. Load-more
        // advances page before requesting it.
        if (isRefresh){
            page = 1
        }else{
            page++
        }
        apiRequest(isRefresh,page.toString())
    }

    /**
     * The page number is sent as the "offset" parameter.
     */
    private fun apiRequest(isRefresh: Boolean, offset:String){
        val map = HashMap<String,String>()
        map["offset"] = offset
        ApiStore.create().groupBuy(map).enqueue(object : Callback<ResponseBody>{
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("GroupBuyActfail :" + t.message)
                ToastUtils.showShort(t.message)
                // A failed load-more undoes the page increment, so the next attempt asks for the
                // same page again.
                if (!isRefresh) {
                    page--
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // A null body skips all handling, and only the refresh indicator is stopped.
                val string = response.body()?.string()
                Logger.d("GroupBuyActsuccess:" + string)
                try {
                    if (string != null){
                        val jsonObject = JSONObject(string)
                        when (jsonObject.getInt("status")){
                            //状态码判断
                            403 -> {//身份过期
                                // The 403 status is passed along in the intent so the login screen
                                // can tell why it was opened.
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            200 -> {
                                val bean = Gson().fromJson(string, GroupBuyBean::class.java)
                                // The old rows are cleared only when a refresh succeeds, so a
                                // failed refresh leaves the previous list in place.
                                if (isRefresh && mutableList.size > 0){
                                    mutableList.clear()
                                }
                                if (bean.rows.size > 0){
                                    mutableList.addAll(bean.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                    ///判断是否是最后一页的逻辑
                                    if(bean.total % 10 == 0){
                                        // Pages hold 10 rows. For example, total 25 gives 25 / 10
                                        // + 1 = 3 pages, and total 30 gives exactly 3.
                                        totalPage = bean.total/10
                                    }else{
                                        totalPage = bean.total /10 + 1
                                    }
                                    if (totalPage == 1){
                                        adapter.setNewData(bean.rows)
                                    }else{
                                        if (isRefresh) {
                                            adapter.setNewData(bean.rows)
                                        } else {
                                            adapter.addData(bean.rows)
                                        }
                                    }
                                    // For example, with total 30, page 2 returning 10 rows calls
                                    // loadMoreComplete, and page 3 returning 10 rows calls
                                    // loadMoreEnd. With total 25, page 3 returns 5 rows and ends.
                                    // Any total of 10 or less ends after the first page.
                                    if (bean.total > 10 && bean.rows.size >= 10) {
                                        if ((bean.rows.size % 10 == 0 && page == totalPage)) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }
                                    // The listener is set again on each successful page. It reads
                                    // the id from mutableList, which must stay in step with the
                                    // adapter's order.
                                    adapter.setOnItemClickListener{ _, _, position ->
                                        val intent = Intent(getActivity(),MarketGroupDetailAct::class.java)
                                        intent.putExtra("id",mutableList[position].id.toString())
                                        startActivity(intent)
                                    }
                                }else{
                                    // Any 200 response with no rows, whether from a refresh or a
                                    // load-more, hides the list and shows the no_data view.
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                }
                            }
                            201 -> {
                                // Status 201 is parsed as ErrorInfo only to show its message. Rows
                                // and paging stay unchanged. Other status codes are ignored.
                                val overBean = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(overBean.errorMessage)
                            }
                        }
                    }
                } catch (ex: Exception) {
                    // JSON or Gson parse failures are only printed, so the screen keeps whatever
                    // it showed before.
                    ex.printStackTrace()
                }
            }
        })
    }

    companion object {
        const val TAG = "GroupBuyAct"
    }
}
