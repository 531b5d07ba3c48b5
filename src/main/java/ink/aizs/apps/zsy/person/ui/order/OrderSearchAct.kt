/*
 * Searches the user's orders by keyword and shows them page by page. The search key, the search
 * button and pull-to-refresh all call initData(true) to load page 1, and scrolling to the end of
 * the list calls initData(false) to load the next page. apiRequest sends the page number and
 * keyword. Its callback then fills mutableList and orderAdpt together and sets the load-more
 * footer state. The keyword is read from the text box only on a refresh and kept in searchKeyword,
 * so later pages match the first one even if the box has been edited since.
 */
package ink.aizs.apps.zsy.person.ui.order

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.zackratos.ultimatebar.UltimateBar
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.order.OrderBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 订单搜索页面
 */
class OrderSearchAct : BaseActivity(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    companion object {
        const val TAG = "OrderSearchAct"
    }

    private val orderAdpt = OrderAdpt()
    /**
     * Holds the same rows the adapter shows, in the same order, so the item click listener can
     * look up id and recordType by position.
     */
    private var mutableList: MutableList<OrderBean.RowsBean> = mutableListOf()
    // Keyword of the latest refresh; further pages reuse it.
    private var searchKeyword = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.order_search_act)

        // The status bar is made immersive with dark icons, and the status_bar view below is sized
        // to the real status bar height so the content starts beneath it.
        UltimateBar.with(getActivity()).statusDark(true).create().immersionBar()

        val layoutParams = LinearLayout.LayoutParams(findViewById<View>(R.id.status_bar).layoutParams)
        layoutParams.height = BarUtils.getStatusBarHeight()
        findViewById<View>(R.id.status_bar).layoutParams = layoutParams
        findViewById<View>(R.id.status_bar).setBackgroundColor(Color.parseColor("#EEEEEE"))

        initRecycle()

        findViewById<LinearLayoutCompat>(R.id.arrow_left).setOnClickListener(this)
        findViewById<TextView>(R.id.order_search).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.order_clear).setOnClickListener(this)


        // The keyboard's search action starts a refresh, and returning true consumes the action;
        // other actions return false and are left to default handling. Unlike the search button,
        // this path does not check for a blank entry, so a blank box loads orders with no keyword
        // filter.
        findViewById<AppCompatEditText>(R.id.et_keyword).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    initData(true)
                    true
                } else {
                    false
                }
            }

        })

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.arrow_left -> finish()
            R.id.order_search -> {
                val string = findViewById<AppCompatEditText>(R.id.et_keyword).text.toString()
                // A blank or whitespace-only entry makes the button do nothing.
                if (!StringUtils.isSpace(string)) {
                    initData(true)
                }
            }
            R.id.order_clear -> {
                val string = findViewById<AppCompatEditText>(R.id.et_keyword).text.toString()
                // Clearing only empties the box. The list and searchKeyword keep the last search
                // until the next refresh.
                if (!StringUtils.isSpace(string)) {
                    findViewById<AppCompatEditText>(R.id.et_keyword).text!!.clear()
                }
            }
        }
    }


    private fun initRecycle() {
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(getActivity())
        findViewById<RecyclerView>(R.id.recycler_view).adapter = orderAdpt
        orderAdpt.setEnableLoadMore(false)
        // The adapter calls this listener when the list reaches its end, and it asks for the next
        // page.
        orderAdpt.setOnLoadMoreListener({
            initData(false)
        }, findViewById(R.id.recycler_view))

        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeResources(R.color.colorAccent)
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)

    }

    override fun onRefresh() {
        initData(true)
    }

    private fun initData(isRefresh: Boolean) {
        // A refresh restarts at page 1 and empties mutableList when its rows arrive; load-more
        // moves to the next page. mutableList must stay in step with the adapter, because item
        // clicks index into it.
        if (isRefresh) {
            startRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
            page = 1
        } else {
            page += 1
        }
        // The page number, starting at 1, is what goes out as the offset parameter, so offset
        // counts pages rather than rows.
        apiRequest(isRefresh, page.toString())
    }


    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val paramsJson = HashMap<String, String>()
        paramsJson["offset"] = offset
        // Only a refresh reads the text box. A load-more reuses the keyword stored by the last
        // refresh. A blank keyword is left out of the request entirely.
        if (isRefresh) searchKeyword = findViewById<AppCompatEditText>(R.id.et_keyword).text.toString()
        if (!StringUtils.isSpace(searchKeyword)) {
            paramsJson["keyword"] = searchKeyword
        }
        val request = ApiStore.create()
        request.order(paramsJson).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The refresh spinner stops on every response, before the body or status is looked
                // at.
                stopRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                val result = response.body()?.string()
                Logger.d("success:$result")
                if (result != null) {
                    try {
                        // The status comes from the JSON body, not the HTTP code. A status other
                        // than 200, 201 or 403 leads to no action.
                        val status = JSONObject(result).getInt("status")
                        when (status) {
                            200 -> {
                                val info = Gson().fromJson<OrderBean>(result, OrderBean::class.java)
                                if (info.rows.size > 0) {
                                    if (isRefresh) {
                                        // Old rows are dropped only once a refresh returns rows.
                                        // If a refresh returns nothing, the empty-state branch
                                        // below runs instead.
                                        mutableList.clear()
                                    }
                                    mutableList.addAll(info.rows)
                                    findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.no_data).visibility = View.GONE
                                    // Assumes ten rows per page and rounds up. A total of 25 gives
                                    // 25/10 + 1 = 3 pages, and a total of 30 gives exactly 3.
                                    totalPage = if (info.total % 10 == 0) {
                                        info.total / 10
                                    } else {
                                        info.total / 10 + 1
                                    }
                                    // A single-page result, or any refresh, replaces the adapter's
                                    // data. A load-more on a multi-page result appends to it.
                                    if (totalPage == 1) {
                                        orderAdpt.setNewData(info.rows)
                                    } else {
                                        if (isRefresh) {
                                            orderAdpt.setNewData(info.rows)
                                        } else {
                                            orderAdpt.addData(info.rows)
                                        }
                                    }
                                    // Example with a total of 25: pages 1 and 2 bring 10 rows
                                    // each, and page 2 is not the last, so loadMoreComplete keeps
                                    // loading on. Page 3 brings 5 rows, which fails the size test,
                                    // so loadMoreEnd runs. With a total of 30, page 3 brings 10
                                    // rows and equals totalPage, which also ends loading. A total
                                    // of 10 or less always ends loading.
                                    if (info.total > 10 && info.rows.size >= 10) {
                                        if (info.rows.size % 10 == 0 && page == totalPage) {
                                            orderAdpt.loadMoreEnd()
                                        } else {
                                            orderAdpt.loadMoreComplete()
                                        }
                                    } else {
                                        orderAdpt.loadMoreEnd()
                                    }
                                    // The listener is set again after each successful page. It
                                    // reads mutableList at click time, so it also sees rows
                                    // appended later.
                                    orderAdpt.setOnItemClickListener { adapter, view, position ->
                                        val intent = Intent(getActivity(), OrderDetailAct::class.java)
                                        intent.putExtra("class", "order")
                                        intent.putExtra("id", mutableList[position].id.toString())
                                        intent.putExtra("recordType", mutableList[position].recordType)
                                        startActivity(intent)
                                    }
                                } else if (isRefresh) {
                                    // An empty load-more page ends load-more instead, keeping the
                                    // rows already shown.
                                    findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                                    findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                                } else {
                                    orderAdpt.loadMoreEnd()
                                }
                            }
                            201 -> {
                                // A 201 reply carries a message that is shown as a toast. On a
                                // load-more, page is stepped back and the footer is marked failed,
                                // so a retry asks for the same page again.
                                val errorInfo = Gson().fromJson<ErrorInfo>(result, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                                if (!isRefresh) {
                                    page -= 1
                                    orderAdpt.loadMoreFail()
                                }
                            }
                            403 -> {
                                // A 403 reply opens the login screen with status 403 and leaves
                                // this screen on the back stack.
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                                if (!isRefresh) {
                                    page -= 1
                                    orderAdpt.loadMoreFail()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Malformed JSON or a missing status field ends up here. A refresh stops
                        // with the list left as it was, while a load-more rolls page back as in
                        // the 201 case.
                        e.printStackTrace()
                        if (!isRefresh) {
                            page -= 1
                            orderAdpt.loadMoreFail()
                        }
                    }
                }
            }

            // A network failure is handled the same way: the spinner stops, and a load-more steps
            // page back and marks the footer failed so the same page can be retried.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                Logger.d("fail :" + t.message)
                if (!isRefresh) {
                    page -= 1
                    orderAdpt.loadMoreFail()
                }
            }
        })
    }

}
