/*
 * Shows a paged, pull-to-refresh list of recommended packages and opens a package's detail screen
 * when a row is tapped. Once the view exists, initRecycle attaches the adapter and asks for page
 * 1. Pull-to-refresh and the adapter's load-more callback both go through initData, which moves
 * the page counter and hands it to apiRequest. The asynchronous reply is dispatched on its JSON
 * status: 200 fills mutableList and the adapter together, 201 toasts the server message, and 403
 * opens the login screen. mutableList holds the same rows in the same order as the adapter, so a
 * tapped position can be turned into a package id.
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
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseFragment
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.tktc.PackageBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.swipe_recycler_view.view.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RecomTcFra : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * One adapter serves the fragment's whole lifetime; calling setNewData or addData on it
     * decides whether a reply replaces the list or extends it.
     */
    val adapter = PackageRecomAdpt()

    /**
     * Holds the rows shown so far, in the same order as the adapter, so a click position indexes
     * the same package; a refresh that returns rows clears it first.
     */
    var mutableList: MutableList<PackageBean.RowsBean> = mutableListOf()

    companion object {
        const val TAG = "RecomFra"
        // Builds the fragment with the given string stored under "str" in its arguments, which the
        // framework keeps when it recreates the fragment.
        fun instance(str: String): RecomTcFra {
            val fra = RecomTcFra()
            val bundle = Bundle()
            bundle.putString("str", str)
            fra.arguments = bundle
            return fra
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated layout supplies the swipe_refresh, recycler_view and no_data views that the
        // synthetic view accessors look up below.
        return inflater.inflate(R.layout.swipe_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs here rather than in onCreateView because initRecycle reads the fragment's
        // view, which is set only after onCreateView returns.
        initRecycle()
    }

    private fun initRecycle() {
        view!!.recycler_view.layoutManager = LinearLayoutManager(activity)
        view!!.recycler_view.adapter = adapter

        // The first page is requested only after the adapter is attached, so its reply has an
        // adapter to fill.
        initData(true)
        // Each load-more trigger moves page forward by one. The reply handling must then call
        // loadMoreComplete, loadMoreEnd or loadMoreFail so the adapter either triggers again or
        // stops.
        adapter.setOnLoadMoreListener({ initData(false) }, view!!.recycler_view)
        view!!.swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        // Pull-to-refresh goes to onRefresh, which restarts from page 1.
        view!!.swipe_refresh.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        initData(true)
    }

    /**
     * A refresh resets to page 1 and its rows replace the cached rows; load-more asks for the next page. The
     * page number itself is sent as "offset", so the third page sends "3", not a row index.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            page += 1
        }
        apiRequest(isRefresh, page.toString())
    }


    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = hashMapOf<String, String>()
        // The page size is fixed at 10, which matches the divisor used for totalPage in
        // onResponse.
        map["length"] = "10"
        map["offset"] = offset

        ApiStore.create().packageRecom(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("RecomFra${"fail :" + t.message}")
                ToastUtils.showShort(t.message)
                // The view-based updates below are skipped when the fragment's view no longer
                // exists.
                val root = view ?: return
                stopRefresh(root.swipe_refresh)
                if (!isRefresh) {
                    // This undoes the increment made by initData, so the next load-more retries
                    // the same page instead of skipping it.
                    page -= 1
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Replies that arrive after the view has been destroyed are dropped.
                val root = view ?: return
                stopRefresh(root.swipe_refresh)
                // string() reads the whole body once; content is null when the response carries no
                // body, as with an HTTP error status.
                val content = response.body()?.string()
                Logger.d("RecomFra${"success:$content"}")

                if (content != null) {
                    try {
                        // The status comes from the JSON payload, not from the HTTP code. Values
                        // other than 200, 201 and 403 are ignored, and malformed JSON lands in the
                        // catch.
                        val status = JSONObject(content).getInt("status")
                        when (status) {
                            200 -> {
                                val data = Gson().fromJson(content, PackageBean::class.java)
                                if (data.rows.size > 0) {
                                    // A refresh replaces the cached rows, while a load-more
                                    // appends to them.
                                    if (isRefresh) mutableList.clear()
                                    mutableList.addAll(data.rows)
                                    view!!.recycler_view.visibility = View.VISIBLE
                                    view!!.no_data.visibility = View.GONE

                                    // This counts pages of 10, rounded up: a total of 25 gives
                                    // 25/10+1 = 3, and a total of 20 gives exactly 2.
                                    totalPage = if (data.total % 10 == 0)
                                        data.total / 10
                                    else
                                        data.total / 10 + 1

                                    // A single-page result or a refresh replaces the adapter's
                                    // rows; later pages are appended.
                                    if (totalPage == 1)
                                        adapter.setNewData(data.rows)
                                    else if (isRefresh)
                                        adapter.setNewData(data.rows)
                                    else
                                        adapter.addData(data.rows)

                                    // This decides whether more pages may follow. With total 30,
                                    // page 2 with 10 rows gives loadMoreComplete, and page 3 with
                                    // 10 rows equals totalPage 3 and gives loadMoreEnd. With total
                                    // 25, a 5-row third page fails rows >= 10 and also gives
                                    // loadMoreEnd.
                                    if (data.total > 10 && data.rows.size >= 10) {
                                        if (data.rows.size % 10 == 0 && page == totalPage)
                                            adapter.loadMoreEnd()
                                        else
                                            adapter.loadMoreComplete()
                                    } else
                                        adapter.loadMoreEnd()
                                    // The listener is set again on every successful page. It reads
                                    // the id from mutableList, whose rows match the adapter's
                                    // positions.
                                    adapter.setOnItemClickListener { _, _, position ->
                                        val intent = Intent(activity, PackageDetailAct::class.java)
                                        intent.putExtra("id", mutableList[position].id.toString())
                                        startActivity(intent)
                                    }
                                } else if (!isRefresh) {
                                    // An empty later page ends load-more and keeps the rows shown.
                                    adapter.loadMoreEnd()
                                } else {
                                    // An empty first page shows the no-data view instead of the list.
                                    view!!.recycler_view.visibility = View.GONE
                                    view!!.no_data.visibility = View.VISIBLE
                                }

                            }
                            201 -> {
                                val error = Gson().fromJson(content, ErrorInfo::class.java)
                                // Status 201 carries a server error message, which is shown as a
                                // toast.
                                ToastUtils.showShort(error.errorMessage)
                            }
                            403 -> {
                                //登录
                                val intent = Intent(activity, LoginAct::class.java)
                                // The login screen is told that it was opened because of a 403
                                // status.
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        // Parse failures, including a missing status field, are only printed; the
                        // refresh indicator was already stopped above.
                        e.printStackTrace()
                    }
                }
            }
        })

    }

}
