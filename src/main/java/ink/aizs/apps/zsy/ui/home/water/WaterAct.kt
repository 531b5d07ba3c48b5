/*
 * Shows a pull-to-refresh, paged list of daily bill-flow entries loaded with openBillWater.
 * initRecycle wires the adapter, starts the spinner and requests the first page. initData moves
 * the page counter kept by BaseActivity, and apiRequest sends that page as "offset". The callback
 * reads the JSON status, fills both the adapter and mutableList, and sets the adapter's load-more
 * state. mutableList must hold the same rows in the same order as the adapter, because the item
 * click handler looks rows up in it by adapter position.
 */
package ink.aizs.apps.zsy.ui.home.water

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
import ink.aizs.apps.zsy.data.bean.home.work.WaterBean
import ink.aizs.apps.zsy.data.bean.home.work.WaterBean.RowsBean.TimeListBean
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.my.LoginAct
import kotlinx.android.synthetic.main.swipe_recycler_view_toolbar.*
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

class WaterAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    val adapter = WaterAdpt()
    /**
     * Holds the same row objects as the adapter. A successful refresh clears it, and each page
     * with rows appends to it, so adapter positions index straight into it.
     */
    private var mutableList = mutableListOf<TimeListBean>()

    companion object {
        const val TAG = "WaterAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.swipe_recycler_view_toolbar)
        setKtToolbar("流水")
        initRecycle()
    }

    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.adapter = adapter
        // The spinner is shown before the first request so that stopRefresh in either callback can
        // end it.
        startRefresh(swipe_refresh)
        initData(true)
        // Scrolling to the end calls initData(false), which advances the page before requesting
        // it.
        adapter.setOnLoadMoreListener({ this@WaterAct.initData(false) }, recycler_view)
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        initData(true)
    }
    private fun initData(isRefresh: Boolean) {
        // A refresh restarts at page 1 and drops the accumulated rows once its data arrives, while
        // load-more moves the page forward before the request is sent.
        if (isRefresh) {
            setPage(1)
        } else {
            setPage(getPage() + 1)
        }
        apiRequest(isRefresh, getPage().toString())
    }

    /**
     * offset carries the page number, not a row offset.
     */
    private fun apiRequest(isRefresh: Boolean, offset:String){
        val params = HashMap<String, String>()
        params["offset"] = offset
        ApiStore.create().openBillWater(params).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                // Only load-more rolls the page back, so the next attempt asks for the same page;
                // a refresh stays at page 1.
                if (!isRefresh) {
                    setPage(getPage() - 1)
                    adapter.loadMoreFail()
                }
                Logger.d("fail :" + t.message)
            }
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // Retrofit gives a null body for non-2xx responses, so then nothing is parsed, and
                // only the spinner stops.
                val success = response.body()?.string()
                Logger.d("success:$success")
                success?.apply {
                    try {
                        val jsonObject = JSONObject(this)
                        // Any status other than 200, 201 or 403 is ignored.
                        when(jsonObject.getInt("status")){
                            200 -> {
                                val bean = Gson().fromJson(success, WaterBean::class.java)
                                // Old rows are dropped only once a refresh returns status 200, so
                                // a failed refresh keeps the list as it was.
                                if (isRefresh && !mutableList.isEmpty()) mutableList.clear()
                                if (bean.rows.timeList.isNotEmpty()){
                                    mutableList.addAll(bean.rows.timeList)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                    // Ten rows per page, rounded up: totalCount 25 gives 2 with
                                    // remainder 5, so 3 pages; 30 gives exactly 3.
                                    if (bean.totalCount % 10 == 0) {
                                        setTotalPage(bean.totalCount / 10)
                                    } else {
                                        setTotalPage(bean.totalCount / 10 + 1)
                                    }
                                    if (getTotalPage() == 1) {
                                        adapter.setNewData(bean.rows.timeList)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(bean.rows.timeList)
                                        } else {
                                            adapter.addData(bean.rows.timeList)
                                        }
                                    }
                                    // With totalCount 25: page 1 returns 10 rows and 1 != 3, so
                                    // loadMoreComplete. Page 3 returns 5 rows, so loadMoreEnd.
                                    // With totalCount 30, page 3 returns 10 rows and equals
                                    // totalPage, so loadMoreEnd. totalCount 10 or less ends at
                                    // once.
                                    if (bean.totalCount > 10) {
                                        if (bean.rows.timeList.size >= 10) {
                                            if (bean.rows.timeList.size % 10 == 0 && getPage() == getTotalPage()) {
                                                adapter.loadMoreEnd()
                                            } else {
                                                adapter.loadMoreComplete()
                                            }
                                        } else {
                                            adapter.loadMoreEnd()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }
                                    // The listener is set again on each page with rows. Flipping
                                    // isDown on the shared row object makes WaterAdpt expand or
                                    // collapse it on the rebind that notifyDataSetChanged
                                    // triggers.
                                    adapter.setOnItemClickListener { _, _, position ->
                                        mutableList[position].isDown = !mutableList[position].isDown
                                        adapter.notifyDataSetChanged()
                                    }
                                } else {
                                    // This branch runs when the returned page has no rows.
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                }
                            }
                            201 -> {
                                // A 201 body carries an error message that is shown as a toast.
                                val errorInfo = Gson().fromJson(success, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 ->{
                                // A 403 opens the login screen and passes the status along.
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        // JSON or Gson failures are only printed, so the list and load-more state
                        // keep their previous values.
                        e.printStackTrace()
                    }
                }
            }

        })
    }
}
