/*
 * Shows a pageable list of CRM rows from the groupSalesCrm endpoint, filtered by a keyword field,
 * and lets the user pick at most one row. The confirm button posts the picked row on the EventBus
 * and closes the screen. The intent extra "class" sets both the toolbar title and the EventBus
 * tag: "kh" gives tag "kh", and any other value gives "tjr". The first display, pull-to-refresh
 * and typing in the keyword box all call initData(true), while scrolling to the end calls
 * initData(false). Both go through apiRequest, whose callback fills mutableList and the adapter in
 * step.
 */
package ink.aizs.apps.zsy.group.home.sales

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.sales.CrmBean
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SalesCrmAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    companion object {
        const val TAG = "SalesCrmAct::java.class"
    }
    /**
     * initRecycle sets its isDg flag to true, so rows on this screen show their address line.
     */
    val adapter = SalesCrmDgAdapter()
    /**
     * Holds every row loaded since the last refresh, in the same order as the adapter's data, so a
     * click position indexes both. The row objects are shared, so an isSelect change made here
     * shows up in the adapter.
     */
    private var mutableList = mutableListOf<CrmBean.RowsBean>()
    /**
     * The currently picked row. It is an empty RowsBean when nothing is picked, and that empty
     * bean is what gets posted if the user confirms without choosing.
     */
    var crmBean = CrmBean.RowsBean()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zsy_purchase_order_act)
        findViewById<TextView>(R.id.new_purchase).text = "确定"
        if (intent.getStringExtra("class")=="kh"){
            setKtToolbar("选择客户")
        }else{
            setKtToolbar("选择推荐人")
        }
        findViewById<TextView>(R.id.new_purchase).setOnClickListener {
            if (intent.getStringExtra("class")=="kh"){
                EventBus.getDefault().post(crmBean,"kh")
            }else{
                EventBus.getDefault().post(crmBean,"tjr")
            }
            finish()
        }
        // When the soft keyboard closes, focus moves to the root layout so the keyword field no
        // longer holds it. The root is made focusable first so that requestFocus can take focus.
        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {

            }

            override fun keyBoardHide(height: Int) {
                findViewById<RelativeLayout>(R.id.zsy_rl_root).isFocusable = true
                findViewById<RelativeLayout>(R.id.zsy_rl_root).isFocusableInTouchMode = true
                findViewById<RelativeLayout>(R.id.zsy_rl_root).requestFocus()
            }
        })

        findViewById<EditText>(R.id.purchase_keyword).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each keystroke starts a fresh page-1 request with the current keyword, and responses
            // are applied in whatever order they arrive.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                initData(true)
            }
        })

        initRecycle()
    }
    private fun initRecycle() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeResources(R.color.colorAccent)
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(activity)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter.isDg = true
        // The spinner is shown before the first request, and both onResponse and onFailure stop
        // it.
        startRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
        initData(true)
        adapter.setOnLoadMoreListener({
            initData(false)
        }, findViewById(R.id.recycler_view))

        // Toggles the tapped row. Turning a row on turns every other row off and makes it crmBean,
        // so at most one row is selected; turning it off resets crmBean. Example: with row 0
        // selected, tapping row 2 selects row 2, sets crmBean to row 2 and clears row 0.
        adapter.setOnItemClickListener { _, _, position ->
            mutableList[position].isSelect = !mutableList[position].isSelect
            if (mutableList[position].isSelect){
                crmBean = mutableList[position]
                for(i in mutableList.indices){
                    if (position!=i) {
                        mutableList[i].isSelect = false
                    }
                }
            } else {
                crmBean = CrmBean.RowsBean()
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun onRefresh() {
        initData(true)
    }

    /**
     * Refresh restarts at page 1; its rows replace the list when they arrive. Load-more asks for
     * the next page.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            page += 1
        }
        apiRequest(isRefresh,page.toString())
    }

    private fun apiRequest(isRefresh : Boolean,offset: String) {
        // offset carries the page number, not a row offset. The keyword is sent only when the
        // field is not empty.
        val map = HashMap<String, Any>()
        map["offset"] = offset
        if (!StringUtils.isEmpty(findViewById<EditText>(R.id.purchase_keyword).text.toString())){
            map["keyword"] = findViewById<EditText>(R.id.purchase_keyword).text.toString()
        }
        ApiStore.create().groupSalesCrm(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(findViewById(R.id.swipe_refresh))
                // A failed load-more undoes the page increment from initData, so the retry asks
                // for the same page. A failed refresh leaves page at 1.
                if (!isRefresh) {
                    page -= 1
                    adapter.loadMoreFail()
                }
                Logger.d("fail :${t.message}")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(findViewById(R.id.swipe_refresh))
                // string() reads the body once. A null body skips all handling, which leaves page
                // and the load-more state unchanged.
                val s = response.body()?.string()
                Logger.d("客户：${s}")
                s?.let {
                    try {
                        // The JSON "status" decides the outcome: 200 means data and 201 means an
                        // error message. Other values are ignored; parse errors fail a pending load-more.
                        val status = JSONObject(it).getInt("status")
                        when (status) {
                            200 -> {
                                val pageBean = Gson().fromJson(it, CrmBean::class.java)
                                // Only a non-empty page changes the list, and on refresh the old
                                // rows are dropped first.
                                if (pageBean.rows.size > 0) {
                                    if (isRefresh) {
                                        mutableList.clear()
                                    }
                                    mutableList.addAll(pageBean.rows)
                                    findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.no_data).visibility = View.GONE

                                    // Pages hold 10 rows, so totalPage is total divided by 10,
                                    // rounded up: total 25 gives 25 / 10 + 1 = 3, and total 30
                                    // gives 3.
                                    totalPage = if (pageBean.total % 10 == 0) {
                                        pageBean.total / 10
                                    } else {
                                        pageBean.total / 10 + 1
                                    }
                                    // The adapter's data is replaced when there is a single page
                                    // or on refresh; otherwise a later page is appended.
                                    if (totalPage == 1) {
                                        adapter.setNewData(pageBean.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(pageBean.rows)
                                        } else {
                                            adapter.addData(pageBean.rows)
                                        }
                                    }

                                    // Load-more stays open only when total is above 10, the page
                                    // is full and it is not the last page. Example with total 25:
                                    // page 1 with 10 rows gives loadMoreComplete, and page 3 with
                                    // 5 rows ends load-more. With total 30, page 3 with 10 rows
                                    // hits page == totalPage and ends it.
                                    if (pageBean.total > 10 && pageBean.rows.size >= 10) {
                                        if (pageBean.rows.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }
                                } else if (isRefresh) {
                                    // An empty first page hides the list and shows the no-data view.
                                    findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                                    findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                                } else {
                                    adapter.loadMoreEnd()
                                }
                            }
                            201 -> {
                                val info = Gson().fromJson(it, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                                // As in onFailure, a rejected load-more rolls page back.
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
}
