/*
 * Shows a paged list of partner merchants from yyshQuery and lets the user join one through
 * yyshGet. onCreate sets up the RecyclerView, pull-to-refresh and the adapter's load-more
 * listener, then loads page 1. Every load goes initData → apiRequest. apiRequest reads the reply's
 * status field, appends rows to mutableList and sets the adapter's rows and load-more state. page
 * and totalPage carry paging state between calls, and loadMoreFailed rolls page back when a
 * load-more request does not succeed. A successful join reloads from page 1.
 */
package ink.aizs.apps.zsy.person.ui.drainage.yylm

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.drainage.yylm.YyshBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.swipe_recycler_view_toolbar.*

import org.json.JSONObject

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

/**
 * 功能描述：异业商户 Activity
 */
class YylmShopAct: BaseActivity(),SwipeRefreshLayout.OnRefreshListener{

    companion object {
        const val TAG = "YylmShopAct"
    }

    //数据适配器
    val adapter = YylmShopAdpt()
    //联盟商户信息
    private var mutableList = mutableListOf<YyshBean.RowsBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.swipe_recycler_view_toolbar)
        setKtToolbar("异业商户")
        initRecycle()
    }

    /**
     * Shows the refresh spinner and starts the first page load before the load-more and refresh
     * listeners are attached. Both listeners end up in initData: load-more passes false,
     * pull-to-refresh passes true.
     */
    private fun initRecycle() {
        //设置RecyclerView布局管理器
        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        //设置recycleView的适配器
        recycler_view.adapter = adapter
        //开启刷新
        startRefresh(swipe_refresh)
        initData(true)
        // Scrolling to the end of recycler_view asks for the next page. Whether it may ask again
        // is decided by the loadMoreComplete, loadMoreEnd and loadMoreFail calls in apiRequest.
        adapter.setOnLoadMoreListener(object : com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                initData(false)
            }
        },recycler_view)
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        initData(true)
    }

    /**
     * Undoes the page += 1 from initData so a retried load-more asks for the same page again. For
     * example, if page 3 fails, page goes back to 2 and the next scroll asks for 3. A failed
     * refresh leaves page at 1 and changes no load-more state.
     */
    private fun loadMoreFailed(isRefresh: Boolean) {
        if (!isRefresh){
            page -= 1
            adapter.loadMoreFail()
        }
    }

    /**
     * 初始化数据
     * @param isRefresh 是否刷新数据
     */
    private fun initData(isRefresh: Boolean) {
        // A refresh restarts at page 1, and its reply replaces the accumulated rows. Load-more
        // only advances the page.
        if (isRefresh){
            page = 1
        }else{
            page += 1
        }
        // The page number itself is sent as the offset string, so page 2 sends "2".
        val offset = "" + page
        apiRequest(isRefresh,offset)
    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = hashMapOf<String, String>(
                "offset" to offset
        )
        // Both callbacks stop the refresh spinner first, so it stops whatever the outcome.
        ApiStore.create().yyshQuery(map).enqueue(object : retrofit2.Callback<ResponseBody>{
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("fail :" + t.message)
                loadMoreFailed(isRefresh)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // string() reads the whole body once. Retrofit leaves body() null on a non-2xx
                // HTTP reply, which reaches the final else and counts as a failure.
                val string = response.body()?.string()
                Logger.d("yysh----success:" + string)
                if (string != null) {
                    try {
                        // The status field inside the JSON picks the branch, not the HTTP code. A
                        // missing or non-integer status throws into the catch below.
                        val status = JSONObject(string).getInt("status")
                        when(status){
                            200 -> {
                                val bean = Gson().fromJson(string, YyshBean::class.java)
                                // On refresh the old rows are dropped before the new ones are
                                // added, so mutableList starts again from page 1.
                                if (isRefresh){
                                    mutableList.clear()
                                }
                                if (bean.rows.size > 0){
                                    mutableList.addAll(bean.rows)
                                    //显示列表
                                    recycler_view.visibility = View.VISIBLE
                                    //没有数据展示图
                                    no_data.visibility = View.GONE
                                    // totalPage is total rounded up to whole pages of 10. A total
                                    // of 25 gives 25/10+1 = 3, and a total of 30 gives exactly 3.
                                    if (bean.total % 10 == 0){
                                        totalPage = bean.total / 10
                                    }else{
                                        totalPage = bean.total / 10 + 1
                                    }
                                    if (totalPage == 1){
                                        adapter.setNewData(bean.rows)
                                    }else{
                                        if (isRefresh){
                                            adapter.setNewData(bean.rows)
                                        }else{
                                            adapter.addData(bean.rows)
                                        }
                                    }

                                    // Decides whether the adapter may ask for another page. With
                                    // total 30, page 2 with 10 rows gives loadMoreComplete, and
                                    // page 3 with 10 rows equals totalPage and ends. With total
                                    // 25, page 3 brings 5 rows, fewer than 10, and ends. A total
                                    // of 10 or less ends at once.
                                    if (bean.total <= 10){
                                        adapter.loadMoreEnd()
                                    }else{
                                        if (bean.rows.size >= 10){
                                            if (bean.rows.size % 10 == 0){
                                                if (page == totalPage){
                                                    adapter.loadMoreEnd()
                                                }else{
                                                    adapter.loadMoreComplete()
                                                }
                                            }else{
                                                adapter.loadMoreComplete()
                                            }
                                        }else{
                                            adapter.loadMoreEnd()
                                        }
                                    }

                                    // Only taps on send_crm, which the adapter registers for each
                                    // row, start a join. The join uses the unionId of the row at
                                    // that position in mutableList.
                                    adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
                                        override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                                            when(view!!.getId()){
                                                R.id.send_crm -> {
                                                    yylmGet(mutableList[position].unionId.toString())
                                                }
                                            }
                                        }
                                    })
                                } else if (isRefresh) {
                                    // An empty first page swaps the list for the no_data view. An
                                    // empty later page only ends load-more.
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                } else {
                                    adapter.loadMoreEnd()
                                }
                            }
                            // Status 201 carries an error message in the ErrorInfo shape, which is
                            // shown as a toast and treated as a failed load.
                            201 -> {
                                val bean = Gson().fromJson(string,ErrorInfo::class.java)
                                ToastUtils.showShort(bean.errorMessage)
                                loadMoreFailed(isRefresh)
                            }
                            403 -> {
                                // Status 403 opens LoginAct with status 403 in the extras.
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status",403)
                                startActivity(intent)
                                loadMoreFailed(isRefresh)
                            }
                            else -> {
                                loadMoreFailed(isRefresh)
                            }
                        }
                    } catch (e: Exception) {
                        // Parse and mapping errors are printed. The list keeps its previous
                        // state.
                        e.printStackTrace()
                        loadMoreFailed(isRefresh)
                    }
                } else {
                    loadMoreFailed(isRefresh)
                }
            }
        })
    }

    /**
     * 领取优惠券
     */
    fun yylmGet(id:String){
        // Shows the progress dialog for the join and dismisses it in both callbacks. Status 200
        // toasts success and reloads from page 1, so the rows bind again with the checkData the
        // server now returns. 201 and 403 are handled as in apiRequest. Other statuses, a null
        // body or a parse error change nothing on screen.
        proShow()
        ApiStore.create().yyshGet(id).enqueue(object : retrofit2.Callback<ResponseBody>{
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val string = response.body()?.string()
                Logger.d("yysh----success:" + string)
                if (string != null) {
                    try {
                        val status = JSONObject(string).getInt("status")
                        when(status){
                            200 -> {
                                ToastUtils.showShort("领取成功")
                                initData(true)
                            }
                            201 -> {
                                val bean = Gson().fromJson(string,ErrorInfo::class.java)
                                ToastUtils.showShort(bean.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status",403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }
        })
    }
}
