/*
 * Shows a paged list of purchase orders, filtered by the status passed to instance, inside a
 * swipe-to-refresh RecyclerView. Setting up the view triggers the first load, and pull-to-refresh
 * and scrolling to the end call initData. initData moves the page counter and apiRequest fetches
 * that page. The response callback then either replaces or appends rows in PurchaseAdpt, sets the
 * adapter's load-more state, or shows the empty view, an error toast or the login screen. The page
 * number is shared state: each failed load-more steps it back so the same page is requested again.
 */
package ink.aizs.apps.zsy.person.ui.my.purchase

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseFragment
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.my.PurchaseBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.swipe_recycler_view.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PurchaseFra : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    //适配器
    val adapter: PurchaseAdpt = PurchaseAdpt()
    //数据集合
    private var mutableList: MutableList<PurchaseBean.RowsBean> = mutableListOf()

    companion object {
        // The status is stored in the arguments bundle, where apiRequest reads it on every
        // request; an empty string sends no status key, so the list is not filtered.
        fun instance(status: String): PurchaseFra {
            val fra = PurchaseFra()
            val bundle = Bundle()
            bundle.putString("status", status)
            fra.arguments = bundle
            return fra
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.swipe_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecycle()
    }

    private fun initRecycle() {
        //Recycle
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        // The first load starts before the load-more and refresh listeners are attached; both of
        // those also go through initData.
        initData(true)

        // Passing false moves to the next page and keeps the rows already in the adapter.
        adapter.setOnLoadMoreListener({
            initData(false)
        }, recycler_view)

        //Swipe Refresh
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)

    }

    override fun onRefresh() {
        initData(true)
    }

    //初始化数据
    private fun initData(isRefresh: Boolean) {
        // A refresh restarts from page 1, and a load-more moves to the next page. For example,
        // pages 1 and 2 are loaded, a load-more asks for page 3, and if it fails, page goes back
        // to 2.
        if (isRefresh) {
            if (mutableList.size > 0) {
                mutableList.clear()
            }
            page = 1
        } else {
            page++
        }
        apiRequest(isRefresh, page.toString())
    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String, String>()
        if (null != arguments) {
            if (arguments!!.getString("status") != "") {
                map["status"] = arguments!!.getString("status") as String
            }
        }
        // The value sent as "offset" is the page number, not a row index.
        map["offset"] = offset
        ApiStore.create().allOrder(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("我的采购单-t: ${t.message}")
                ToastUtils.showShort(t.message)
                if (!isRefresh) {
                    page--
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The callback can arrive after the fragment's view is destroyed, and the
                // synthetic view properties below would then fail, so it stops here.
                if (view == null) return
                stopRefresh(swipe_refresh)
                val resp = response.body()?.string()
                Logger.d("我的采购单: $resp")
                if (null != resp) {
                    // Text that is not JSON, or has no status, becomes 0 and fails a pending
                    // load-more. No branch handles 0, so nothing is shown.
                    val status = try {
                        JSONObject(resp).getInt("status")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (!isRefresh) {
                            page--
                            adapter.loadMoreFail()
                        }
                        0
                    }
                    when (status) {
                        200 -> {
                            val bean = Gson().fromJson(resp, PurchaseBean::class.java)
                            if (bean.rows.size > 0) {
                                // mutableList holds every row loaded since the last refresh. The
                                // click listener looks up ids in the adapter, which keeps its rows
                                // while a refresh has emptied mutableList.
                                mutableList.addAll(bean.rows)
                                recycler_view.visibility = View.VISIBLE
                                no_data.visibility = View.GONE
                                // This is the page count at 10 rows per page, rounded up: a total
                                // of 25 gives 3 and a total of 20 gives 2.
                                totalPage = if (bean.total % 10 == 0) {
                                    bean.total / 10
                                } else {
                                    (bean.total / 10) + 1
                                }
                                // A one-page result or a refresh replaces the adapter's rows. A
                                // later page is appended.
                                if (totalPage == 1) {
                                    adapter.setNewData(bean.rows)
                                } else {
                                    if (isRefresh) {
                                        adapter.setNewData(bean.rows)
                                    } else {
                                        adapter.addData(bean.rows)
                                    }
                                }
                                // Paging ends on a short or final page. With total 25, page 1
                                // returns 10 rows, so loading stays open; page 3 returns 5 rows
                                // and ends. With total 20, page 2 returns 10 rows and page equals
                                // totalPage, so it ends.
                                if (bean.total > 10 && bean.rows.size >= 10) {
                                    if (bean.rows.size % 10 == 0 && page == totalPage) {
                                        adapter.loadMoreEnd()
                                    } else {
                                        adapter.loadMoreComplete()
                                    }
                                } else {
                                    adapter.loadMoreEnd()
                                }
                                //监听
                                adapter.setOnItemClickListener { _, _, position ->
                                    val intent = Intent(activity, PurchaseDetailAct::class.java)
                                    // The id comes from the adapter's own list at the clicked
                                    // position, so it matches what is on screen.
                                    intent.putExtra("id", adapter.data[position].id.toString())
                                    startActivity(intent)
                                }
                            } else if (isRefresh) {
                                // An empty first page hides the list and shows the no-data view.
                                // An empty later page only closes loading, and page keeps the
                                // value it was moved to.
                                recycler_view.visibility = View.GONE
                                no_data.visibility = View.VISIBLE
                            } else {
                                adapter.loadMoreEnd()
                            }
                        }
                        201 -> {
                            // For status 201, the body is read as ErrorInfo and only its message
                            // is shown.
                            val info = Gson().fromJson(resp, ErrorInfo::class.java)
                            ToastUtils.showShort(info.errorMessage)
                            if (!isRefresh) {
                                page--
                                adapter.loadMoreFail()
                            }
                        }
                        403 -> {
                            // For status 403, the login screen opens. A pending load-more is
                            // failed so it can be retried later.
                            startActivity(Intent(activity, LoginAct::class.java))
                            if (!isRefresh) {
                                page--
                                adapter.loadMoreFail()
                            }
                        }
                    }
                }
            }
        })
    }

}
