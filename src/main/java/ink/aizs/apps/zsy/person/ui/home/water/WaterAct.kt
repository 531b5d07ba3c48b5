/*
 * Shows a paged list of daily money flows. Each refresh or load-more fetches one page through
 * ApiStore.openBillWater and branches on the status field of the JSON reply. On status 200 the
 * rows go into both mutableList and the WaterAdpt adapter in the same order, so a tap can flip
 * isDown on mutableList and redraw the adapter to open or close that day's nested list. Paging
 * relies on the page counter set in initData before each request and on totalPage, which is
 * derived from totalCount at 10 rows per page.
 */
package ink.aizs.apps.zsy.person.ui.home.water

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
import ink.aizs.apps.zsy.person.data.bean.home.work.WaterBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import kotlinx.android.synthetic.main.work_water_act.*
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WaterAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    val adapter = WaterAdpt()
    /**
     * Holds the same row objects the adapter shows, in the same order, so one tap position indexes
     * both. A refresh clears it before the new page is added.
     */
    var mutableList: MutableList<WaterBean.RowsBean.TimeListBean> = mutableListOf()

    companion object {
        const val TAG = "WaterAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.work_water_act)
        setKtToolbar("流水")
        initRecycle()

    }

    /**
     * The first request is made as a refresh, so the initial load asks for page 1 and replaces the
     * list.
     */
    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.adapter = adapter
        startRefresh(swipe_refresh)
        initData(true)

        // Scrolling to the end of recycler_view calls initData(false), which asks for the next
        // page.
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                initData(false)
            }
        }, recycler_view)
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        initData(true)
    }


    /**
     * A refresh restarts at page 1, and its rows replace mutableList once they arrive. Load-more
     * moves to the next page, and the rows it returns are appended.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            setPage(1)
        } else {
            setPage(page + 1)
        }
        apiRequest(isRefresh, page.toString())
    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val param = HashMap<String, String>()
        param.put("offset", offset)
        ApiStore.create().openBillWater(param).enqueue(object : Callback<ResponseBody?> {
            // On a network failure, a refresh only stops the spinner. A load-more undoes its page
            // increment, so the next attempt asks for the same page again, and loadMoreFail marks
            // the footer as failed.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("fail :" + t.message)
                if (!isRefresh) {
                    setPage(page - 1)
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                stopRefresh(swipe_refresh)
                // body() is null for unsuccessful HTTP codes, so in that case only the spinner
                // stops and nothing else changes.
                val string = response.body()?.string()
                Logger.d("success:" + string)
                if (string != null) {
                    try {

                        val json = JSONObject(string)
                        // The app-level status picks the branch: 200 carries rows, 201 an error
                        // message to toast, and 403 opens LoginAct with status 403. Any other
                        // value is ignored.
                        when (json.getInt("status")) {
                            200 -> {
                                val data = Gson().fromJson(string, WaterBean::class.java)
                                // An empty page ends loading on load-more. On refresh it shows the
                                // empty state, hiding the list and ll_water and showing no_data.
                                if (data.rows.timeList.size > 0) {
                                    if (isRefresh) {
                                        mutableList.clear()
                                    }
                                    mutableList.addAll(data.rows.timeList)
                                    ll_water.visibility = View.VISIBLE
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                    //页码
                                    if (data.totalCount % 10 == 0) {
                                        totalPage = data.totalCount / 10
                                    } else {
                                        totalPage = data.totalCount / 10 + 1
                                    }

                                    // With a single page the rows replace the adapter data.
                                    // Otherwise a refresh replaces and a load-more appends,
                                    // matching what was done to mutableList.
                                    if (totalPage == 1) {
                                        adapter.setNewData(data.rows.timeList)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(data.rows.timeList)
                                        } else {
                                            adapter.addData(data.rows.timeList)
                                        }
                                    }
                                    // With 25 rows, page 3 returns 5 rows, fewer than 10, so
                                    // loadMoreEnd. With 30 rows, page 3 returns 10 and page equals
                                    // totalPage, so loadMoreEnd. A full page before the last gives
                                    // loadMoreComplete, which allows another request.
                                    if (data.totalCount > 10) {
                                        //还有下一页
                                        if (data.rows.timeList.size < 10) {
                                            adapter.loadMoreEnd()
                                        } else if (data.rows.timeList.size%10 == 0 && page == totalPage) {
                                            //已经是最后一页
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }

                                    // Set again on each successful page. Because mutableList and
                                    // the adapter share the row objects, toggling isDown and
                                    // calling notifyDataSetChanged makes WaterAdpt rebind with the
                                    // nested list shown or hidden.
                                    adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                                        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                                            if (mutableList[position].isDown) {
                                                mutableList[position].isDown = false
                                            } else {
                                                mutableList[position].isDown = true
                                            }
                                            this@WaterAct.adapter.notifyDataSetChanged()
                                        }


                                    })

                                } else if (!isRefresh) {
                                    adapter.loadMoreEnd()
                                } else {
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                    ll_water.visibility = View.GONE
                                }
                            }

                            201 -> {
                                val data = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(data.errorMessage)
                            }

                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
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
