/*
 * Shows a paged list of coupons fetched from the server and lets the user pick one; the chosen row
 * is posted on EventBus with the tag "sms_coupon" and the screen closes. onCreate builds the list,
 * initData sets the shared page counter, and apiRequest sends that page to the server. The
 * asynchronous callback parses the JSON, merges the rows into mutableList and drives the adapter's
 * load-more state. A coupon id passed in the launching intent is marked as checked, and its
 * position is handed to the adapter. Failed load-more requests roll the page counter back, so the
 * next attempt asks for the same page again.
 */
package ink.aizs.apps.zsy.person.ui.drainage.sms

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
import ink.aizs.apps.zsy.person.data.bean.home.coupon.CouponBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import kotlinx.android.synthetic.main.swipe_recycler_view_toolbar.*
import okhttp3.ResponseBody
import org.json.JSONObject
import org.simple.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 功能描述：优惠券列表
 */
class CouponListAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        const val TAG = "CouponListAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.swipe_recycler_view_toolbar)
        setKtToolbar("优惠券")

        initRecycle()
    }

    val adapter: CouponListAdpt = CouponListAdpt()

    private var mutableList = mutableListOf<CouponBean.RowsBean>()

    private fun initRecycle() {
        // Swipe refresh is disabled, so the list reloads from page 1 only through the initial call
        // below.
        swipe_refresh.isEnabled = false

        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        // The first load runs as a refresh, so page is set to 1 before the load-more listener is
        // attached.
        initData(true)
        // When the list scrolls to its end, the adapter calls this listener, which asks for the
        // next page through initData(false).
        adapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                initData(false)
            }
        }, recycler_view)

        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
    }
    /**
     * 刷新事件监听
     */
    override fun onRefresh() {
        initData(true)
    }

    //选中的优惠券位置
    var mIndex = -1

    /**
     * 根据条件初始化数据
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            // A refresh restarts paging at 1, and its response empties the accumulated list, so it
            // replaces rows instead of appending them.
            page = 1
        } else {
            // Load-more moves ahead one page. Every failure path in apiRequest subtracts it again,
            // so a failed page is requested once more.
            page = page + 1
        }
        apiRequest(isRefresh, page.toString())
    }

    /**
     * api请求
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {

        val map = HashMap<String, String>()
        // The page number goes out as a string under the key "offset": page 3 is sent as "3".
        map["offset"] = offset

        ApiStore.create().coupon(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // The spinner is stopped before anything else, so it never stays on after a failed
                // call.
                stopRefresh(swipe_refresh)
                Logger.d("fail :" + t.message)
                // Only load-more rolls the page back; after a failed refresh, page stays at 1.
                if (!isRefresh) {
                    page = page - 1
                    adapter?.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // For an unsuccessful HTTP response, Retrofit's body() is null, so the method
                // returns here without touching the list.
                val data = response.body()?.string()
                Logger.d("success:" + data)

                if (data == null) {
                    return
                }
                try {
                    val jsonObject = JSONObject(data)
                    // This status comes from inside the JSON, not from HTTP. 200 carries rows, 201
                    // carries an error message, and any other value does nothing.
                    var status = jsonObject.getInt("status")

                    when (status) {
                        200 -> {
                            val gson = Gson()
                            val bean = gson.fromJson(data, CouponBean::class.java)

                            //加载优惠券列表
                            if (bean.rows.size > 0) {
                                if (isRefresh) {
                                    mutableList.clear()
                                }
                                mutableList.addAll(bean.rows)

                                // Every row loaded so far is checked again after each page, so a
                                // match in a later page still sets mIndex. If several rows match,
                                // the last one wins. A missing extra becomes "", which skips the
                                // search.
                                val couponId = if (intent.getStringExtra("couponId") == null) "" else intent.getStringExtra("couponId")
                                if (couponId != "") {
                                    for (i in 0 until mutableList.size) {
                                        if (mutableList.get(i).id.toString() == couponId) {
                                            mutableList.get(i).check = true
                                            mIndex = i
                                        }
                                    }
                                }

                                // The adapter compares this index with each row's position to
                                // decide which checkbox is ticked.
                                adapter.index = mIndex

                                Logger.d("mutableList======" + Gson().toJson(mutableList))

                                recycler_view.visibility = View.VISIBLE
                                no_data.visibility = View.GONE

                                // Pages hold 10 rows, so this is a ceiling division: a total of 25
                                // gives 3 pages, and a total of 30 also gives 3.
                                if (bean.total % 10 == 0) {
                                    totalPage = bean.total / 10
                                } else {
                                    totalPage = bean.total / 10 + 1
                                }

                                // Only a refresh or a single-page result hands the list to the
                                // adapter with setNewData. Later pages are appended to mutableList
                                // and only trigger notifyDataSetChanged.
                                if (totalPage == 1) {
                                    adapter?.setNewData(mutableList)
                                } else if (isRefresh) {
                                    adapter?.setNewData(mutableList)
                                } else {
                                    adapter?.notifyDataSetChanged()
                                }

                                // Examples: with a total of 8, paging ends at once. With a total
                                // of 25, page 3 returns 5 rows and paging ends. With a total of
                                // 30, page 3 returns 10 rows, page equals totalPage, and paging
                                // ends.
                                if (bean.total > 10 && bean.rows.size >= 10) {
                                    if (bean.rows.size % 10 == 0 && page == totalPage) {
                                        adapter?.loadMoreEnd()
                                    } else {
                                        adapter?.loadMoreComplete()
                                    }

                                } else {
                                    adapter?.loadMoreEnd()
                                }
                                // Tapping a row records its position, posts that row with the tag
                                // "sms_coupon", and closes the screen.
                                adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                                        this@CouponListAct.adapter.index = position
                                        EventBus.getDefault().post(mutableList.get(position), "sms_coupon")
                                        this@CouponListAct.adapter.notifyDataSetChanged()

                                        finish()
                                    }
                                })

                                // The checkbox is registered as a child click in the adapter, and
                                // tapping it does the same as tapping the row.
                                adapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                                    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                                        when (view.id) {
                                            R.id.sms_coupon -> {

                                                this@CouponListAct.adapter.index = position
                                                EventBus.getDefault().post(mutableList.get(position), "sms_coupon")
                                                this@CouponListAct.adapter.notifyDataSetChanged()
                                                finish()
                                            }
                                        }
                                    }
                                })

                            } else if (isRefresh) {
                                recycler_view.visibility = View.GONE
                                no_data.visibility = View.VISIBLE
                            } else {
                                adapter?.loadMoreEnd()
                            }
                        }
                        // Status 201 shows the server's errorMessage as a toast. On load-more, the
                        // page is rolled back.
                        201 -> {
                            val gson = Gson()
                            val errorInfo = gson.fromJson(data, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                            if (!isRefresh) {
                                page = page - 1
                                adapter?.loadMoreFail()
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A JSON or mapping error is handled like a network failure: on load-more, the
                    // page is rolled back.
                    e.printStackTrace()
                    if (!isRefresh) {
                        page = page - 1
                        adapter?.loadMoreFail()
                    }
                }
            }
        })
    }


}
