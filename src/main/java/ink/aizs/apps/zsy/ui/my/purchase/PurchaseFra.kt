/*
 * Shows a paged list of purchase orders for one status in a pull-to-refresh RecyclerView, loading
 * each page from allOrder. The first load and every pull-to-refresh call initData(true), which
 * sets page back to 1 and clears mutableList. The adapter's load-more callback calls
 * initData(false), which moves page forward. apiRequest sends status and offset, and its callback
 * reads the JSON status code. It then fills the adapter, shows the empty view, shows an error
 * toast or opens the login screen. mutableList holds the same rows as the adapter, so a click
 * position gives the order id.
 */
package ink.aizs.apps.zsy.ui.my.purchase

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseFragment
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.my.PurchaseBean
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PurchaseFra : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created with the fragment and attached in initRecycle; the response callback replaces or
     * adds to its data.
     */
    val adapter = PurchaseAdpt()
    /**
     * Holds every row loaded since the last refresh, in adapter order, so a click position indexes
     * it directly.
     */
    private var mutableList: MutableList<PurchaseBean.RowsBean> = mutableListOf()

    companion object {
        // The status string goes into the arguments Bundle, so it survives fragment recreation; an
        // empty string makes apiRequest send no status filter.
        fun instance(status:String): PurchaseFra {
            val fra = PurchaseFra()
            val bundle = Bundle()
            bundle.putString("status",status)
            fra.arguments = bundle
            return fra
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout must contain recycler_view, swipe_refresh and no_data, because the other
        // methods look up all three by id.
        return inflater.inflate(R.layout.swipe_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecycle()
    }

    /**
     * Needs the view to exist because it calls requireView(); it binds the list, starts the first
     * load, then registers the load-more and refresh listeners.
     */
    private fun initRecycle() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        initData(true)

        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                initData(false)
            }
        }, requireView().findViewById<RecyclerView>(R.id.recycler_view))
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
            .setColorSchemeResources(R.color.colorAccent)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
    }

    override fun onRefresh() {
        initData(true)
    }

    /**
     * page tracks the last page requested and is sent as offset: after a refresh the first load
     * sends 1, and the third load-more after it sends 4.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            if (mutableList.size > 0) {
                mutableList.clear()
            }
            page = 1
        }else{
            page++
        }
        apiRequest(isRefresh, page.toString())

    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        // status is added only when the argument is not empty; offset is always sent.
        val paramsMap: MutableMap<String, String> = HashMap()
        if (arguments != null) {
            val status = requireArguments().getString("status")
            if (status != ""){
                paramsMap["status"] = status!!
            }
        }

        paramsMap["offset"] = offset
        ApiStore.create().allOrder(paramsMap).enqueue(object :
            Callback<ResponseBody> {
            // A network failure stops the refresh spinner and shows the throwable's message in a
            // toast.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(requireView().findViewById(R.id.swipe_refresh))
                Logger.d("我的采购单-t: ${t.message}")
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // The spinner is stopped before parsing, so it ends on every response, including
                // error codes and empty bodies.
                stopRefresh(requireView().findViewById(R.id.swipe_refresh))
                // string() can be read only once; a null body, as Retrofit gives for non-2xx
                // replies, skips all handling.
                val body = response.body()?.string()
                Logger.d("我的采购单: $body")
                if (body != null) {
                    // A body that isn't JSON or has no integer status becomes 0, which no branch
                    // below handles, so nothing changes on screen.
                    val status = try {
                        JSONObject(body).getInt("status")
                    }catch (e:Exception){
                        e.printStackTrace()
                        0
                    }

                    when (status) {
                        200 -> {
                            val purchaseBean =
                                Gson().fromJson(body, PurchaseBean::class.java)
                            // An empty rows array hides the list and shows the no_data view
                            // instead.
                            if (purchaseBean.rows.size > 0) {

                                mutableList.addAll(purchaseBean.rows)

                                requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.no_data).visibility = View.GONE
                                // 10 rows per page
                                if (purchaseBean.total%10 == 0){
                                    // This is the ceiling of total/10: a total of 20 gives 2
                                    // pages, and a total of 25 gives 25/10 + 1 = 3.
                                    totalPage = purchaseBean.total/10
                                }else{
                                    totalPage = purchaseBean.total/10 + 1
                                }
                                // With one page the rows replace the adapter data; otherwise a
                                // refresh replaces them and a load-more adds them, matching what
                                // went into mutableList.
                                if (totalPage == 1){//刷新
                                    adapter.setNewData(purchaseBean.rows)
                                }else{
                                    if (isRefresh){
                                        adapter.setNewData(purchaseBean.rows)
                                    }else{
                                        adapter.addData(purchaseBean.rows)
                                    }
                                }

                                // Load-more stays open only when the total is over 10, this page
                                // is full and it isn't the last page. With a total of 25, page 2
                                // with 10 rows calls loadMoreComplete, and page 3 with 5 rows
                                // ends. With a total of 20, page 2 with 10 rows also ends.
                                if (purchaseBean.total > 10 && purchaseBean.rows.size >= 10) {
                                    if (purchaseBean.rows.size % 10 == 0 && page == totalPage) {
                                        adapter.loadMoreEnd()
                                    } else {
                                        adapter.loadMoreComplete()
                                    }
                                } else {//没有更多数据
                                    adapter.loadMoreEnd()
                                }

                                // The listener is set again on each non-empty response; position
                                // indexes mutableList, which lines up with the adapter rows.
                                adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
                                    override fun onItemClick(
                                        adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                                        view: View?,
                                        position: Int
                                    ) {
                                        val intent = Intent(activity,PurchaseDetailAct::class.java)
                                        // The order id is passed to PurchaseDetailAct as a string
                                        // extra under "id".
                                        intent.putExtra("id",mutableList[position].id.toString())
                                        startActivity(intent)
                                    }

                                })

                            } else {
                                requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                                requireView().findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                            }
                        }
                        // A 201 reply carries an error payload, and its errorMessage is shown as a
                        // toast.
                        201 -> {
                            val errorInfo = Gson().fromJson(body, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                        // A 403 reply opens LoginAct and leaves the list as it was.
                        403 -> {
                            startActivity(
                                Intent(
                                    activity,
                                    LoginAct::class.java
                                )
                            )
                        }
                    }
                }
            }

        })
    }
}
