/*
 * A fragment that lists nearby packages from the packageNear request, with pull-to-refresh and
 * load-more paging. initRecycle binds the adapter, starts a page-1 refresh and registers the
 * refresh and load-more listeners. initData updates the shared page counter and then calls
 * apiRequest, whose callbacks fill mutableList and the adapter in parallel, compute totalPage at
 * 10 rows per page, and set the adapter's load-more state. On a load-more, a network failure or a
 * 201 or 403 status rolls the counter back through loadMoreFailed, so a retry asks for the same
 * page. Item clicks look up the package id in mutableList by position.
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

class  NearTcFra : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Receives the rows of each page, and carries the load-more callback together with its end,
     * complete and fail states.
     */
    val adapter = PackageRecomAdpt()

    /**
     * Holds the same rows as the adapter, in the same order, so that the click listener can read a
     * row's id by its position.
     */
    private var mutableList: MutableList<PackageBean.RowsBean> = arrayListOf()

    companion object {
        const val TAG: String = "NearFra"

        // Creates the fragment with str stored in its arguments under the key "str".
        fun instance(str: String): NearTcFra {
            val fragment = NearTcFra()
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
        // Called after inflation because initRecycle uses the synthetic views from
        // swipe_recycler_view.
        initRecycle()
    }

    private fun initRecycle() {
        //定义显示格式，线性
        recycler_view.layoutManager = LinearLayoutManager(activity)
        //绑定一个适配器
        recycler_view.adapter = adapter

        // The first load is a refresh, so its reply goes through the path that replaces the data.
        initData(true)

        //数据的加载事件
        adapter.setOnLoadMoreListener({
            // Each load-more asks for the page after the current one and appends the rows it
            // returns.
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
            // A refresh resets to page 1 and its response replaces the accumulated rows. A
            // load-more advances one page.
            page = 1
        }else{
            page = page.plus(1)
        }

        // The page number is sent as the offset string, e.g. page 4 sends "4".
        apiRequest(isRefresh, page.toString())
    }

    private fun apiRequest(isRefresh: Boolean, offset: String){
        val map = HashMap<String, String>()
        map["offset"] = offset
        // The reply arrives later in one of the two callbacks below, which both stop the refresh
        // spinner first.
        ApiStore.create().packageNear(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d(TAG + "fail :" + t.message)
                ToastUtils.showShort(t.message)
                stopRefresh(swipe_refresh)
                if (!isRefresh) {
                    // Only a load-more steps the counter back, because a refresh always restarts
                    // at page 1 anyway.
                    page = page.minus(1)
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // The body can be read only once, so its text is kept in result; a null body does
                // nothing beyond stopping the spinner.
                val result = response.body()?.string()
                Logger.d(TAG + "success:" + result)
                if (result != null) {
                    try {
                        // The branch depends on the status inside the JSON, not on the HTTP code;
                        // statuses other than 200, 201 and 403 are ignored.
                        when (JSONObject(result).getInt("status")){
                            200 -> {
                                val serverBean = Gson().fromJson(result, PackageBean::class.java)
                                if(serverBean.rows.size > 0){
                                    // A refresh empties the list before appending, so that
                                    // mutableList matches what setNewData puts in the adapter.
                                    if (isRefresh) {
                                        mutableList.clear()
                                    }
                                    mutableList.addAll(serverBean.rows)
                                    //刷新数据
                                    recycler_view!!.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE

                                    // Pages hold 10 rows and the result is rounded up: total 31
                                    // gives 31/10+1 = 4, and total 40 gives 4.
                                    totalPage = if (serverBean.total % 10 == 0){
                                        serverBean.total / 10
                                    }else {
                                        (serverBean.total / 10) + 1
                                    }

                                    // With a single page, setNewData is used even on a load-more,
                                    // so the rows are never doubled.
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
                                        // This point needs a total above 10 and a full page.
                                        // Paging ends when a full page is the last one, e.g. total
                                        // 40, page 4, 10 rows; otherwise more pages remain. A
                                        // short or lone page ends paging through the else branch
                                        // below.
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

                                    // Set again on every successful page; the position is used to
                                    // index mutableList, which must match the adapter's rows.
                                    adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
                                        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                                            val myIntent = Intent(activity, PackageDetailAct::class.java)
                                            // Only the row id, converted to a string, is passed to
                                            // PackageDetailAct.
                                            myIntent.putExtra("id", mutableList[position].id.toString())
                                            startActivity(myIntent)
                                        }
                                    })
                                }else {
                                    // An empty rows array on a refresh swaps the list for the
                                    // no_data view; on a load-more it ends paging.
                                    if (isRefresh) {
                                        recycler_view!!.visibility = View.GONE
                                        no_data.visibility = View.VISIBLE
                                    } else {
                                        adapter.loadMoreEnd()
                                    }
                                }
                            }

                            201 -> {
                                val errorInfo = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                                // Steps the page back on a load-more, so that the 201 error does
                                // not skip a page.
                                loadMoreFailed(isRefresh)
                            }

                            403 -> {
                                // Status 403 opens LoginAct with status 403 in the intent.
                                val myIntent = Intent(activity, LoginAct::class.java)
                                myIntent.putExtra("status", 403)
                                startActivity(myIntent)
                                // Also rolls back a load-more, so that the page can be requested
                                // again after the user logs in.
                                loadMoreFailed(isRefresh)
                            }
                        }
                    } catch (e: Exception) {
                        // JSON errors are only printed; the page counter and the adapter state
                        // stay as they are.
                        e.printStackTrace()
                    }
                }

            }
        })
    }

    /**
     * Shared by the 201 and 403 branches, and does the same as onFailure's load-more rollback.
     */
    private fun loadMoreFailed(isRefresh: Boolean) {
        // A refresh needs no rollback because the page counter already went back to 1 in initData.
        if (!isRefresh) {
            page = page.minus(1)
            adapter.loadMoreFail()
        }
    }
}
