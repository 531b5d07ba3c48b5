/*
 * Shows consumption records in a pull-to-refresh list loaded page by page. Creating the view or a
 * refresh requests page 1 and replaces the adapter's rows, while the adapter's load-more callback
 * requests the next page and appends it. Both paths go through initData, which moves the shared
 * page counter, and then apiRequest, which sends that page and reads the JSON status to decide
 * what to show.
 */
package ink.aizs.apps.zsy.person.ui.my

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
import ink.aizs.apps.zsy.person.data.bean.my.ConsumeHis
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.adapter.ConsumeHisAdpt
import kotlinx.android.synthetic.main.swipe_recycler_view.*
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConsumeHisFra : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    companion object {
        /**
         * Attaches an arguments bundle to the new fragment, but this class never reads its
         * arguments.
         */
        fun instance(): ConsumeHisFra {
            val fragment = ConsumeHisFra()
            val args = Bundle()
            args.putString("", "")
            fragment.arguments = args
            return fragment
        }
    }

    var adapter: ConsumeHisAdpt = ConsumeHisAdpt()
    /**
     * Rows received since the last refresh: it is cleared when a refresh starts and grows with
     * each non-empty page.
     */
    private var mutableList: MutableList<ConsumeHis.RowsBean> = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.swipe_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initRecycle()
    }

    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        // The first page is requested before the load-more and refresh listeners are set, so the
        // initial load goes through the refresh path.
        initData(true)
        adapter.setOnLoadMoreListener({
            initData(false)
        }, recycler_view)
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)

    }

    override fun onRefresh() {
        initData(true)
    }

    /**
     * A refresh resets page to 1, and a load-more raises it before the request, for example from 2
     * to 3. A failed load-more lowers it again, so the retry asks for the same page.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            if (mutableList.isNotEmpty()) {
                mutableList.clear()
            }
            page = 1
        } else {
            page += 1
        }
        apiRequest(isRefresh, page.toString())
    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map: HashMap<String, String> = HashMap()
        map["offset"] = offset
        // The page number, not a row count, is sent under the key offset.
        ApiStore.create().mySmsConsumeHis(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("failure-t: " + t.message)
                stopRefresh(swipe_refresh)
                if (!isRefresh) {
                    page -= 1
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                val string = response.body()?.string()
                Logger.d("消费记录: $string")
                if (string != null) {
                    try {
                        // The status field in the JSON body, not the HTTP code, picks the branch,
                        // and any status other than 200, 201 or 403 changes nothing.
                        when (JSONObject(string).getInt("status")) {
                            200 -> {
                                val rb = Gson().fromJson(string, ConsumeHis::class.java)
                                if (rb.rows != null) {
                                    if (rb.rows.size > 0) {
                                        mutableList.addAll(rb.rows)
                                        recycler_view.visibility = View.VISIBLE
                                        no_data.visibility = View.GONE
                                        // Ten rows per page are assumed, so the count is total /
                                        // 10 rounded up: 25 gives 2 remainder 5, so 3 pages, and
                                        // 20 gives exactly 2.
                                        totalPage = if (rb.total % 10 == 0) {
                                            rb.total / 10
                                        } else {
                                            rb.total / 10 + 1
                                        }
                                        // A single-page result or a refresh replaces the adapter's
                                        // rows. Only a later page of a multi-page result is
                                        // appended.
                                        if (totalPage == 1) {
                                            adapter.setNewData(rb.rows)
                                        } else if (isRefresh) {
                                            adapter.setNewData(rb.rows)
                                        } else {
                                            adapter.addData(rb.rows)
                                        }
                                        // Fewer than 10 rows, or a total of 10 or less, ends
                                        // load-more. A full page ends it only when page equals
                                        // totalPage, so total 20 ends on page 2, while total 25 on
                                        // page 1 allows another load.
                                        if (rb.total > 10 && rb.rows.size >= 10) {
                                            if ((rb.rows.size % 10 == 0) && (page == totalPage)) {
                                                adapter.loadMoreEnd()
                                            } else {
                                                adapter.loadMoreComplete()
                                            }
                                        } else {
                                            adapter.loadMoreEnd()
                                        }
                                    } else {
                                        recycler_view.visibility = View.GONE
                                        no_data.visibility = View.VISIBLE
                                    }
                                }
                            }
                            201 -> {
                                val ei = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(ei.errorMessage)
                            }
                            403 -> startActivity(Intent(activity, LoginAct::class.java))
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        // For a load-more, a parse failure is handled like a network failure: the
                        // counter steps back and the adapter is told the load failed.
                        if (!isRefresh) {
                            page -= 1
                            adapter.loadMoreFail()
                        }
                    }
                }
            }
        })
    }


}
