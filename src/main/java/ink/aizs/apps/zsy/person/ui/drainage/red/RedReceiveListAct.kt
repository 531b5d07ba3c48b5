/*
 * Shows the paged receipt records for one red packet. It has pull-to-refresh and load-more on a
 * single list. initData moves the shared page counter: a refresh resets it to 1, and a load-more
 * adds one. apiRequest then sends that page and the intent's "id" and handles the reply on the
 * callback. The reply sets the list rows, sets totalPage from the server total, and tells the
 * adapter whether more pages remain. Any failed or rejected load-more rolls page back, so the next
 * scroll asks for the same page again.
 */
package ink.aizs.apps.zsy.person.ui.drainage.red

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.drainage.red.RedGetListBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.HashMap

class RedReceiveListAct: BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    val adapter = ReceiveAdpt()
    private var mutableList = mutableListOf<RedGetListBean.RowsBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.swipe_recycler_view_toolbar)
        setKtToolbar("领取记录")
        initRecycle()
    }
    /**
     * The first request starts before the load-more listener is attached. Both refresh and
     * load-more send their requests through initData.
     */
    private fun initRecycle(){
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(getActivity())
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        initData(true)
        adapter.setOnLoadMoreListener({
            initData(false)
        }, findViewById(R.id.recycler_view))
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeResources(R.color.colorAccent)
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
    }

    /**
     * Swipe-to-refresh reloads from page 1.
     */
    override fun onRefresh() {
        initData(true)
    }
    /*初始数据*/
    private fun initData(isRefresh:Boolean){
        // A refresh restarts at page 1. A load-more asks for the page after the last one
        // requested.
        if (isRefresh) {
            /*判断是否是刷新*/
            if (mutableList.size > 0) {
                mutableList.clear()
            }
            page=1
        } else {
            page +=1
        }

        apiRequest(isRefresh,page.toString())
    }
    /**
     * offset carries the page number, not a row offset. For example, the second page sends "2".
     */
    private fun apiRequest(isRefresh: Boolean,offset:String){

        val map = HashMap<String,String>()
        map["offset"] = offset

        // The caller must put a String "id" extra in the intent. Without it, the cast throws
        // before any request is sent.
        map["id"] = intent.getStringExtra("id") as String

        ApiStore.create().redPacketList(map).enqueue(
            object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // The spinner stops on every reply, including error statuses.
                    stopRefresh(findViewById(R.id.swipe_refresh))
                    // Retrofit gives a null body for non-2xx HTTP codes. That case takes the
                    // failure branch at the end.
                    val responseString = response.body()?.string()
                    Logger.d("reveive-success:$responseString")
                    if (responseString != null) {
                        try {
                            val jsonObject = JSONObject(responseString)
                            // Only status 200, 403 and 201 are handled. Other statuses leave the
                            // list and the load-more state unchanged.
                            when(jsonObject.getInt("status")){
                                200 ->{
                                    val info = Gson().fromJson(responseString, RedGetListBean::class.java)

                                    if (info.rows.size>0){
                                        mutableList.addAll(info.rows)
                                        findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.no_data).visibility = View.GONE
                                        // The page count is the total divided by 10, rounded up.
                                        // For example, a total of 25 gives 3 pages and a total of
                                        // 20 gives 2.
                                        if (info.total % 10 == 0){
                                            totalPage = info.total/10
                                        }else{
                                            totalPage = info.total/10 + 1

                                        }
                                        // A single-page result always replaces the list. With more
                                        // pages, a refresh replaces it and a load-more appends.
                                        if (totalPage==1){
                                            adapter.setNewData(info.rows)
                                        }else{
                                            if (isRefresh) {
                                                adapter.setNewData(info.rows)
                                            } else {
                                                adapter.addData(info.rows)
                                            }
                                        }
                                        // A full page of 10 rows with more than 10 in total keeps
                                        // load-more open, unless this page is the last. For
                                        // example, with a total of 25, page 2 returns 10 rows and
                                        // stays open, and page 3 returns 5 rows and ends. A short
                                        // page or a small total ends load-more at once.
                                        if (info.total>10&&info.rows.size>=10){
                                            if (info.rows.size%10==0&&page==totalPage){
                                                adapter.loadMoreEnd()
                                            }else{
                                                adapter.loadMoreComplete()
                                            }
                                        }else{
                                            adapter.loadMoreEnd()
                                        }
                                    }else if (isRefresh){
                                        findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                                        findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                                    }else{
                                        adapter.loadMoreEnd()
                                    }
                                }
                                // An expired login opens LoginAct with status 403 and undoes the
                                // page step.
                                403 ->{
                                    val intent = Intent(getActivity(),LoginAct::class.java)
                                    intent.putExtra("status",403)
                                    startActivity(intent)
                                    loadMoreFailed(isRefresh)
                                }
                                // Status 201 carries a server error message, which is shown as a
                                // toast.
                                201 ->{
                                    val errorInfo = Gson().fromJson(responseString, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                    loadMoreFailed(isRefresh)
                                }
                            }
                        }catch (e:Exception){
                            // Malformed JSON or a missing field lands here and is treated like a
                            // failed load.
                            e.printStackTrace()
                            loadMoreFailed(isRefresh)
                        }

                    }else{
                        loadMoreFailed(isRefresh)
                    }
                }

                // A network or parse failure at the transport level only undoes the page step for
                // load-more. A failed refresh leaves page at 1.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    stopRefresh(findViewById(R.id.swipe_refresh))
                    Logger.d("fail :" + t.message)
                    if (!isRefresh) {
                        page -= 1
                        adapter.loadMoreFail()
                    }

                }

            }
        )
    }
    /**
     * This rolls back the increment made by initData(false), so retrying asks for the same page. A
     * refresh needs no rollback because it always restarts at page 1.
     */
    private fun loadMoreFailed(isRefresh: Boolean){
        if (!isRefresh) {
            page -= 1
            adapter.loadMoreFail()
        }
    }
    companion object{
        const val TAG = "RedReceiveListAct"
    }
}
