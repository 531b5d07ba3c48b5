/*
 * Shows a pull-to-refresh, load-more list of view-history rows in a fragment built through
 * instance(), whose "str" and "id" arguments pick the kind and identify the item. Setup wires the
 * adapter and both gestures to initData, which resets the page counter to 1 on refresh or advances
 * it on load-more, then sets whether the list or the empty view is visible. tktcView and tytcView
 * each post an offset and the id to their own endpoint and handle the reply the same way. Rows go
 * into mutableList and the adapter, the reported total decides whether more pages remain, and
 * errors on a pending load-more roll the page counter back. The page and totalPage counters are
 * shared by initData and both reply handlers, so the order of refreshes, load-mores and replies
 * decides which page a rollback returns to.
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
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseFragment
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.tktc.ViewHis
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.swipe_recycler_view.*

import org.json.JSONObject

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the refresh listener itself, so the fragment can be handed straight to the swipe
 * layout as its listener.
 */
class ViewHisFra: BaseFragment(), SwipeRefreshLayout.OnRefreshListener{

    /**
     * Running copy of every row received since the last refresh. It is cleared when a refresh
     * starts and appended to on each non-empty 200 reply, separately from the adapter's own data.
     */
    private var mutableList: MutableList<ViewHis.RowsBean> = mutableListOf()

    /**
     * One adapter for the fragment's whole life. Replies either replace its data or append to it,
     * and the reply handlers settle its load-more footer.
     */
    val adapter = ViewHisAdpt()

    /**
     * Inflates the layout whose recycler_view, swipe_refresh and no_data views are reached through
     * the synthetic import, so those properties work only after this returns.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.swipe_recycler_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs here rather than in onCreateView because initRecycle touches the synthetic view
        // properties, which need the inflated view.
        initRecycle()
    }

    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        // The first load counts as a refresh, so page is set to 1 before any load-more can fire.
        initData(true)

        // Scrolling to the end calls initData(false), which advances page by one. A handler must
        // then call loadMoreComplete, loadMoreEnd or loadMoreFail to settle the footer.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { initData(false) }, recycler_view)

        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
    }

    /**
     * A pull gesture reloads from page 1 and empties mutableList.
     */
    override fun onRefresh() = initData(true)

    private fun initData(isRefresh: Boolean) {


        // Example: a refresh sets page to 1 and two load-mores make it 3. A load-more that a
        // handler rejects subtracts one, taking it back to 2.
        if (isRefresh) {
            if (mutableList.size > 0) mutableList.clear()
            page = 1
        } else {
            page += 1
        }

        // Both kinds currently show only the empty view
        if (arguments!!.getString("str").equals("tktc"))
        {
            // The nullable equals returns false for null, so a missing "str" falls to the else
            // branch. arguments!! throws if the fragment was not given a bundle.
            recycler_view.visibility = View.GONE
            no_data.visibility = View.VISIBLE
        }
        else
        {
            recycler_view.visibility = View.GONE
            no_data.visibility = View.VISIBLE
        }

    }

    /**
     * Requests one page of the "tktc" kind by posting the offset and the fragment's id through
     * packageView. isRefresh decides whether the returned rows replace or extend the adapter, and
     * whether errors roll page back.
     */
    private fun tktcView(isRefresh: Boolean,offset: String) {

        val map = HashMap<String, String>()
        map.put("offset",offset)
        map.put("id",arguments!!.getString("id") as String)
        ApiStore.create().packageView(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Both callbacks stop the spinner first, so no reply path leaves it running. A
                // transport failure only logs and shows its message.
                stopRefresh(swipe_refresh)
                Logger.d(TAG + "fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // Retrofit gives a null body for non-2xx replies, so str is then null and the let
                // block is skipped. string() consumes the body, so it is read once into str.
                val str = response.body()?.string()
                Logger.d(TAG + "tktc-success:" + str)
                str?.let {
                    // If the JSON is malformed or has no "status" field, an exception is thrown
                    // and caught below; the list stays as it was and a pending load-more fails.
                    try {
                        // The status is read from the raw JSON before full parsing, so list
                        // replies go to ViewHis and error replies to ErrorInfo.
                        when (JSONObject(it).getInt("status")) {
                            200 -> {
                                val viewHis = Gson().fromJson(it, ViewHis::class.java)

                                if (viewHis.rows.size > 0) {
                                    mutableList.addAll(viewHis.rows)

                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE

                                    // 10 rows per page
                                    totalPage = if (viewHis.total % 10 == 0) viewHis.total/10 else viewHis.total/10+1
                                    // Worked example: total 25 gives 25/10 = 2, plus one for the
                                    // remainder, so totalPage is 3. Total 30 gives exactly 3. With
                                    // a single page the rows always replace the adapter data, even
                                    // on a load-more.
                                    if (totalPage == 1) {
                                        adapter.setNewData(viewHis.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(viewHis.rows)
                                        } else {
                                            adapter.addData(viewHis.rows)
                                        }
                                    }
                                    // More pages remain only when total exceeds 10, this reply
                                    // holds at least 10 rows, and page has not reached totalPage.
                                    // Example: total 25, page 1 with 10 rows calls
                                    // loadMoreComplete. Page 3 with 5 rows fails the size test and
                                    // calls loadMoreEnd. Total 30 on page 3 with 10 rows hits page
                                    // == totalPage and ends too.
                                    if (viewHis.total > 10 && viewHis.rows.size >=10) {
                                        if (viewHis.rows.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }
                                }
                                else if (isRefresh)
                                {
                                    // A first page with no rows shows the empty view instead of
                                    // the list; an empty later page ends load-more.
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                }
                                else
                                {
                                    adapter.loadMoreEnd()
                                }

                            }
                            201 -> {
                                // Status 201 carries an error body whose message is shown. On a
                                // load-more, page goes back by one so the next scroll asks for the
                                // same page again.
                                val errItem = Gson().fromJson(it, ErrorInfo::class.java)
                                ToastUtils.showShort(errItem.errorMessage)
                                if (!isRefresh) {
                                    page -= 1
                                    adapter.loadMoreFail()
                                }
                            }
                            // Status 403 opens the login screen and passes the status along. Any
                            // other status fails a pending load-more.
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                                if (!isRefresh) {
                                    page -= 1
                                    adapter.loadMoreFail()
                                }
                            }
                            else -> {
                                if (!isRefresh) {
                                    page -= 1
                                    adapter.loadMoreFail()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Only the trace is printed, so a refresh that fails here keeps whatever
                        // list or empty view was already showing.
                        e.printStackTrace()
                        if (!isRefresh) {
                            page -= 1
                            adapter.loadMoreFail()
                        }
                    }

                }


            }
        })
    }

    /**
     * Same request-and-reply flow as tktcView, but for the other kind, through the tytcView
     * endpoint and with a "tytc" log label. Paging or status handling changed in one must be
     * matched in the other to keep both kinds consistent.
     */
    private fun tytcView(isRefresh: Boolean,offset: String) {

        val map = HashMap<String, String>()
        map.put("offset",offset)
        map.put("id",arguments!!.getString("id") as String)
        ApiStore.create().tytcView(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d(TAG + "fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                val str = response.body()?.string()
                Logger.d(TAG + "tytc-success:" + str)
                str?.let {
                    try {
                        when (JSONObject(it).getInt("status")) {
                            200 -> {
                                val viewHis = Gson().fromJson(it, ViewHis::class.java)

                                if (viewHis.rows.size > 0) {
                                    mutableList.addAll(viewHis.rows)

                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE

                                    // 10 rows per page
                                    totalPage = if (viewHis.total % 10 == 0) viewHis.total/10 else viewHis.total/10+1
                                    if (totalPage == 1) {
                                        adapter.setNewData(viewHis.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(viewHis.rows)
                                        } else {
                                            adapter.addData(viewHis.rows)
                                        }
                                    }
                                    // Same end-of-list test as the tktc handler: loadMoreComplete
                                    // is called only while full pages of 10 keep arriving before
                                    // page reaches totalPage.
                                    if (viewHis.total > 10 && viewHis.rows.size >=10) {
                                        if (viewHis.rows.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }
                                }
                                else if (isRefresh)
                                {
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                }
                                else
                                {
                                    adapter.loadMoreEnd()
                                }

                            }
                            201 -> {
                                val errItem = Gson().fromJson(it, ErrorInfo::class.java)
                                ToastUtils.showShort(errItem.errorMessage)
                                if (!isRefresh) {
                                    page -= 1
                                    adapter.loadMoreFail()
                                }
                            }
                            // As in tktcView, LoginAct receives the 403 status as an extra while
                            // the current list and empty view stay as they were.
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                                if (!isRefresh) {
                                    page -= 1
                                    adapter.loadMoreFail()
                                }
                            }
                            else -> {
                                if (!isRefresh) {
                                    page -= 1
                                    adapter.loadMoreFail()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (!isRefresh) {
                            page -= 1
                            adapter.loadMoreFail()
                        }
                    }

                }


            }
        })
    }

    companion object {

        /**
         * Prefix on every Logger line written by both request callbacks.
         */
        const val TAG = "PackageMyDetailFra"

        /**
         * Factory that stores str and id in the arguments bundle. A str of "tktc" selects that
         * kind in initData. Both requests read id back with a non-null cast, so a fragment created
         * without this factory throws on its first request.
         */
        fun instance(str: String,id: String ): ViewHisFra {
            val fra = ViewHisFra()
            val b = Bundle()
            b.putString("str", str)
            b.putString("id", id)
            fra.arguments = b
            return fra
        }
    }

}
