/*
 * A fragment that lists the user's own packages from the packageMy request, with pull-to-refresh
 * and load-more paging. Once the view exists, initRecycle binds the adapter, runs a first refresh
 * and registers both listeners. Each load goes through initData, which moves the shared page
 * counter, and then through apiRequest, which sends that page and handles the reply
 * asynchronously. A status-200 reply updates both mutableList and the adapter, works out totalPage
 * from total at 10 rows per page, and sets the adapter's load-more state. The click listener reads
 * ids from mutableList by position, so that list has to stay in the same order as the adapter.
 */
package ink.aizs.apps.zsy.person.ui.home.tktc

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseFragment
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.tktc.PackageBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.swipe_recycler_view.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyTcFra  : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Receives every page of rows, and carries the load-more callback and its end, complete and
     * fail states.
     */
    val adapter = PackageMyAdpt()

    /**
     * Mirrors the adapter's rows so that a clicked position can be turned into a package id; a
     * refresh replaces it and a load-more appends to it.
     */
    private var mutableList: MutableList<PackageBean.RowsBean> = arrayListOf()

    companion object {
        const val TAG: String = "MyTcFra"

        // Builds the fragment with str placed in its arguments bundle under the key "str".
        fun instance(str: String): MyTcFra {
            val fragment = MyTcFra()
            val bundle = Bundle()
            bundle.run {
                putString("str", str)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.swipe_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Wiring waits until this point because initRecycle uses the synthetic recycler_view and
        // swipe_refresh views, which exist only after inflation.
        initRecycle()
    }

    private fun initRecycle() {
        //定义显示格式，线性
        recycler_view.layoutManager = LinearLayoutManager(activity)
        //绑定一个适配器
        recycler_view.adapter = adapter

        // The first fetch is a refresh of page 1, started before the load-more listener is
        // registered.
        initData(true)

        //数据的加载事件
        adapter.setOnLoadMoreListener({
            // The adapter calls this when the list is scrolled to its end while load-more is
            // enabled.
            initData(false)
        }, recycler_view)

        //设置刷新动画颜色
        swipe_refresh!!.setColorSchemeResources(R.color.colorAccent)
        //绑定下拉监听器，实现下拉刷新
        swipe_refresh!!.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        initData(true)
    }

    private fun initData(isRefresh: Boolean) {
        if(isRefresh){
            // A refresh restarts at page 1 before the request; the accumulated rows are replaced
            // when the first page arrives.
            page = 1
        }else{
            // The counter moves ahead before the request, e.g. 2 becomes 3; onFailure steps it
            // back so a retry asks for the same page.
            page = page.plus(1)
        }

        // The page number itself goes out as the offset value, e.g. page 3 sends "3", not a row
        // offset.
        apiRequest(isRefresh, page.toString())
    }

    private fun apiRequest(isRefresh: Boolean, offset: String){
        val map = HashMap<String, String>()
        map["offset"] = offset
        ApiStore.create().packageMy(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d(TAG + "fail :" + t.message)
                ToastUtils.showShort(t.message)
                // The spinner stops on every failure, and a failed refresh leaves the current list
                // as it is.
                stopRefresh(swipe_refresh)
                if (!isRefresh) {
                    // Undoing the increment from initData makes the adapter's retry ask for this
                    // page again.
                    page = page.minus(1)
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // string() consumes the body, so it is read only once; a null body skips all of
                // the handling below.
                val result = response.body()?.string()
                Logger.d(TAG + "success:" + result)
                if (result != null) {
                    try {
                        // The JSON status field picks the branch. Invalid JSON or a missing field
                        // throws and is caught below, and any other status is ignored.
                        when (JSONObject(result).getInt("status")){
                            200 -> {
                                val serverBean = Gson().fromJson(result, PackageBean::class.java)
                                if(serverBean.rows.size > 0){
                                    // Clearing only on a refresh keeps mutableList in step with
                                    // setNewData, and appending matches addData on a load-more.
                                    if (isRefresh && mutableList.size > 0){
                                        mutableList.clear()
                                    }
                                    mutableList.addAll(serverBean.rows)
                                    //刷新数据
                                    recycler_view!!.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE

                                    // Rounds up to whole pages of 10: total 25 gives 25/10+1 = 3,
                                    // and total 20 gives 2.
                                    totalPage = if (serverBean.total % 10 == 0){
                                        serverBean.total / 10
                                    }else {
                                        (serverBean.total / 10) + 1
                                    }

                                    // When there is only one page, the rows always replace the
                                    // adapter data, even on a load-more.
                                    if (totalPage == 1){
                                        adapter.setNewData(serverBean.rows)
                                    }else {
                                        if (isRefresh){
                                            adapter.setNewData(serverBean.rows)
                                        }else {
                                            adapter.addData(serverBean.rows)
                                        }
                                    }

                                    //判断数据加载状态
                                    if(serverBean.total > 10 && serverBean.rows.size >= 10){
                                        // This is reached only when total exceeds 10 and the page
                                        // is full, and paging ends when the last computed page is
                                        // full, e.g. total 30, page 3, 10 rows. A short page, e.g.
                                        // 5 rows at total 25, or a total of 10 or less goes to the
                                        // outer else branch and ends paging.
                                        if (serverBean.rows.size % 10 == 0 && page == totalPage) {
                                            //数据全部加载完毕
                                            adapter.loadMoreEnd()
                                        } else {
                                            //成功获取更多数据
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        //数据全部加载完毕
                                        adapter.loadMoreEnd()
                                        //成功获取所有数据
                                    }

                                    // The listener is attached again after each successful page;
                                    // it indexes mutableList, so a position past that list's end
                                    // would throw.
                                    adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
                                        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                                            val myIntent = Intent(activity, PackageDetailMyAct::class.java)
                                            myIntent.putExtra("class", "wdtc")
                                            myIntent.putExtra("id", mutableList[position].id.toString())
                                            startActivity(myIntent)
                                        }
                                    })
                                }else {
                                    // A first page with no rows hides the list and shows the
                                    // no_data view; an empty later page ends paging.
                                    if (isRefresh) {
                                        recycler_view!!.visibility = View.GONE
                                        no_data.visibility = View.VISIBLE
                                    } else {
                                        adapter.loadMoreEnd()
                                    }
                                }
                            }

                            201 -> {
                                // Status 201 shows the server's errorMessage as a toast and leaves
                                // the list as it is.
                                val errorInfo = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }

                            403 -> {
                                // Status 403 opens LoginAct and passes the status in the intent.
                                val myIntent = Intent(activity, LoginAct::class.java)
                                myIntent.putExtra("status", 403)
                                startActivity(myIntent)
                            }
                        }
                    } catch (e: Exception) {
                        // Parse errors are only printed, and the spinner has already been stopped
                        // at the start of onResponse.
                        e.printStackTrace()
                    }
                }

            }
        })
    }
}
