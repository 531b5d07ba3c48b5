/*
 * Shows a paged, keyword-filtered list of sales orders from groupSalesList, and lets each row be
 * opened in detail, payment or billing screens, or submitted, voided or deleted. Every load goes
 * through initData. It sets page to 1 on a refresh or increments it for load-more, then apiRequest
 * sends that page with the current keyword. On status 200, apiRequest replaces or appends the
 * adapter's rows and keeps the same rows in mutableList. Pull-to-refresh, each keystroke in the
 * keyword box, the refPurOrder event tag and a successful submit, void or delete all trigger a
 * page-1 reload. A failed load-more rolls page back, so the retry asks for the same page again.
 */
package ink.aizs.apps.zsy.group.home.sales

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.sales.SalesBean
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

import java.util.ArrayList
import java.util.HashMap

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The class is itself the swipe layout's refresh listener and the click listener for the new-order
 * text, so both are wired with this.
 */
class SalesOrderAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Created in init, before onCreate runs, so initRecycle can attach it. Its rows are replaced
     * on refresh and appended on load-more, and its click listeners read mutableList at the same
     * positions.
     */
    val adapter: SalesOrderAdapter

    /**
     * Holds every row loaded since the last refresh, in adapter order. The click handlers take ids
     * and dates from here, not from the adapter.
     */
    private var mutableList: MutableList<SalesBean.RowsBean> = ArrayList()

    init {
        adapter = SalesOrderAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zsy_purchase_order_act)
        // Registered here and unregistered in onDestroy, so refreshEvent only receives refPurOrder
        // events while the screen exists.
        EventBus.getDefault().register(this)
        setKtToolbar("销售订单")

        // The layout's new_purchase text view is relabelled as this screen's new-order button and
        // handled in onClick.
        val rightTx = findViewById<TextView>(R.id.new_purchase)
        rightTx.text = "开单"
        // initRecycle starts the first load, so the list request is sent before the keyboard and
        // keyword listeners are attached.
        initRecycle()

        SoftKeyBoardListener.setListener(getActivity(), object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
            }

            // When the keyboard closes, focus moves to the root layout, which takes it away from
            // the keyword box. The root must be made focusable, including in touch mode, before
            // requestFocus can succeed.
            override fun keyBoardHide(height: Int) {
                findViewById<RelativeLayout>(R.id.zsy_rl_root).isFocusable = true
                findViewById<RelativeLayout>(R.id.zsy_rl_root).isFocusableInTouchMode = true
                findViewById<RelativeLayout>(R.id.zsy_rl_root).requestFocus() //请求Activity Panel的焦点
            }
        })
        findViewById<EditText>(R.id.purchase_keyword).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            // Every character typed or deleted sends its own page-1 request with the current text.
            // Earlier requests are not cancelled, so responses are applied in the order they
            // arrive.
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                initData(true)
            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })
        initListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any String posted with the refPurOrder tag reloads from page 1 with the spinner shown; the
     * string's content is not used.
     */
    @Subscriber(tag = "refPurOrder")
    fun refreshEvent(str: String) {
        startRefresh(findViewById(R.id.swipe_refresh))
        initData(true)
    }

    fun initListener() {
        val newPurchase = findViewById<TextView>(R.id.new_purchase)
        newPurchase.setOnClickListener(this)
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.new_purchase -> {
                val intent = Intent(getActivity(), SalesNewOrderAct::class.java)
                startActivity(intent)
            }
        }
    }

    private fun initRecycle() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeResources(R.color.colorAccent)
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(getActivity())
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // The spinner is shown before the first request, and stopRefresh in either callback hides
        // it.
        startRefresh(findViewById(R.id.swipe_refresh))
        initData(true)

        // Fires when the list is scrolled to its end and asks for the next page. Whether it can
        // fire again is decided by loadMoreComplete, loadMoreEnd or loadMoreFail in the response
        // handling.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { initData(false) }, findViewById(R.id.recycler_view))
    }

    override fun onRefresh() {
        initData(true)
    }

    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            // A refresh starts again from page 1. The row cache is emptied when the new rows
            // arrive, so the rows from the new query are not appended after the rows from the old one.
            page = 1
        } else {
            // Load-more moves to the next page before sending; failLoadMore undoes this if the
            // request fails.
            page++
        }
        // The page number itself is sent as the offset parameter, as a string.
        apiRequest(isRefresh, "$page")
    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String, Any>()
        map["offset"] = offset
        // The keyword is added only when the box is non-empty, so an empty box sends only the
        // offset.
        if (!StringUtils.isEmpty(findViewById<EditText>(R.id.purchase_keyword).text.toString()))
            map["keyword"] = findViewById<EditText>(R.id.purchase_keyword).text.toString()
        ApiStore.create().groupSalesList(map).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The spinner stops on every response, whatever its status.
                stopRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                // A missing body gives null here. On load-more, that rolls the page back through
                // failLoadMore further down.
                val string = response.body()?.string()
                Logger.d("销售订单： $string")
                try {
                    if (string != null) {
                        // Status is read from the raw JSON before any Gson parsing, and it decides
                        // which bean type the same string is parsed into.
                        val status = JSONObject(string).getInt("status")
                        when (status) {
                            200 -> {
                                val g = Gson()
                                val bean = g.fromJson(string, SalesBean::class.java)
                                if (bean.rows.size > 0) {
                                    // The click handlers below look up rows in mutableList by
                                    // adapter position, so every page that is loaded is appended
                                    // here in the same order it is given to the adapter. A refresh
                                    // empties it first, as setNewData replaces the adapter's rows.
                                    if (isRefresh) mutableList.clear()
                                    mutableList.addAll(bean.rows)
                                    findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.no_data).visibility = View.GONE
                                    // Page count assumes ten rows a page and rounds up: total 25
                                    // gives 25/10 + 1 = 3, and total 20 gives exactly 2.
                                    totalPage = if (bean.total % 10 == 0) bean.total / 10 else bean.total / 10 + 1
                                    // A single page, or any refresh, replaces the adapter's rows.
                                    // Only a load-more on a multi-page result appends.
                                    if (totalPage == 1) {
                                        adapter.setNewData(bean.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(bean.rows)
                                        } else {
                                            adapter.addData(bean.rows)
                                        }
                                    }
                                    // With total 25 (3 pages), page 1 returns 10 rows; 10 % 10 is
                                    // 0 but page 1 is not 3, so loading stays open. Page 3 returns
                                    // 5 rows, fails rows.size >= 10, and loading ends. With total
                                    // 20, page 2 returns 10 rows and page equals totalPage, so
                                    // loading ends without one more empty request.
                                    if (bean.total > 10 && bean.rows.size >= 10) {
                                        if (bean.rows.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }
                                    // Both listeners are set again on each non-empty successful
                                    // response. Their positions index mutableList directly, so it
                                    // must stay in step with the adapter.
                                    adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                                        val intent = Intent(getActivity(), SalesOrderDetailAct::class.java)
                                        intent.putExtra("id", mutableList[position].id.toString())
                                        intent.putExtra("orderTime", mutableList[position].orderTime)
                                        // deliveryDate is formatted from epoch milliseconds to a
                                        // yyyy-MM-dd string before being passed on, while
                                        // orderTime is passed as it came.
                                        intent.putExtra("deliveryDate", TimeUtils.millis2String(mutableList[position].deliveryDate, "yyyy-MM-dd"))
                                        startActivity(intent)
                                    }
                                    adapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, i ->
                                        when (view.id) {
                                            R.id.sales_create_pay -> {
                                                val intent = Intent(getActivity(), SalesNewPayAct::class.java)
                                                intent.putExtra("id", mutableList[i].id.toString())
                                                startActivity(intent)
                                            }
                                            R.id.sales_create_cancel -> {
                                                // Void, submit and delete each ask for confirmation
                                                // first. Only the positive button sends the request,
                                                // with the row's id as a string.
                                                AlertDialog.Builder(getActivity())
                                                        .setMessage("确定作废？")
                                                        .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                                                        .setPositiveButton("确定") { dialog, _ ->
                                                            purInvalid(mutableList[i].id.toString())
                                                            dialog.dismiss()
                                                        }.create().show()
                                            }
                                            R.id.sales_new_bill -> {
                                                val intent = Intent(getActivity(), SalesOpenBillAct::class.java)
                                                intent.putExtra("id", mutableList[i].id.toString())
                                                startActivity(intent)
                                            }
                                            R.id.sales_submit -> {
                                                AlertDialog.Builder(getActivity())
                                                        .setMessage("确定提交？")
                                                        .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                                                        .setPositiveButton("确定") { dialog, _ ->
                                                            purSubmit(mutableList[i].id.toString())
                                                            dialog.dismiss()
                                                        }.create().show()
                                            }
                                            R.id.sales_delete -> {
                                                AlertDialog.Builder(getActivity())
                                                        .setMessage("确定删除？")
                                                        .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                                                        .setPositiveButton("确定") { dialog, _ ->
                                                            purDelete(mutableList[i].id.toString())
                                                            dialog.dismiss()
                                                        }.create().show()
                                            }
                                        }
                                    }
                                } else if (isRefresh) {
                                    // A refreshed first page with zero rows hides the list and
                                    // shows the empty view; an empty load-more page ends loading.
                                    findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                                    findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                                } else {
                                    adapter.loadMoreEnd()
                                }
                            }
                            201 -> {
                                // Status 201 carries an error message, which is shown as a toast.
                                // On load-more the page is also rolled back, so the retry asks for
                                // the same page.
                                val info = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                                if (!isRefresh) failLoadMore()
                            }
                            else -> if (!isRefresh) failLoadMore()
                        }
                    } else if (!isRefresh) {
                        failLoadMore()
                    }
                } catch (e: Exception) {
                    // A parsing failure, including a 200 body Gson cannot map, is printed. Only
                    // load-more rolls the page back; for a refresh, the spinner was already
                    // stopped above.
                    e.printStackTrace()
                    if (!isRefresh) failLoadMore()
                }
            }

            // Network errors also stop the spinner and, on load-more only, roll the page back.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                Logger.d("销售订单 :${t.message}")
                if (!isRefresh) failLoadMore()
            }
        })
    }

    /**
     * Decrementing page undoes the increment made in initData, so the adapter's retry sends the
     * same offset. For example, a failed request for page 3 leaves page at 2, and the retry asks
     * for 3 again.
     */
    private fun failLoadMore() {
        page--
        adapter.loadMoreFail()
    }

    /**
     * The menu_delete resource is inflated and its first item retitled; onOptionsItemSelected
     * opens SalesHisOrderAct for the delete id.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_delete, menu)
        val historyItem = menu.getItem(0)
        historyItem.title = "历史订单"
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.delete -> {
                val intent = Intent(getActivity(), SalesHisOrderAct::class.java)
                startActivity(intent)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only status 200 gets feedback: a success toast and a page-1 reload without the spinner.
     * Other statuses, null bodies and failures are only logged or passed over.
     */
    private fun purSubmit(id: String) {
        ApiStore.create().groupSalesSubmit(id).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val string = response.body()?.string()
                Logger.d("审核-success:$string")
                try {
                    if (string != null) {
                        val obj = JSONObject(string)
                        val status = obj.getInt("status")
                        when (status) {
                            200 -> {
                                ToastUtils.showShort("审核成功")
                                initData(true)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("审核-fail :${t.message}")
            }
        })
    }

    /**
     * Unlike submit and void, success goes through refreshEvent, so the spinner is shown while the
     * list reloads.
     */
    private fun purDelete(id: String) {
        ApiStore.create().groupSalesDelete(id).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val string = response.body()?.string()
                Logger.d("删除-success:$string")
                try {
                    if (string != null) {
                        val obj = JSONObject(string)
                        val status = obj.getInt("status")
                        when (status) {
                            200 -> {
                                ToastUtils.showShort("删除成功")
                                refreshEvent("")
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("删除-fail :${t.message}")
            }
        })
    }

    /**
     * Same flow as purSubmit, but for the groupSalesDisabled endpoint. Success shows a toast and
     * reloads page 1 without the spinner.
     */
    private fun purInvalid(id: String) {
        ApiStore.create().groupSalesDisabled(id).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val string = response.body()?.string()
                Logger.d("作废-success:$string")
                try {
                    if (string != null) {
                        val obj = JSONObject(string)
                        val status = obj.getInt("status")
                        when (status) {
                            200 -> {
                                ToastUtils.showShort("作废成功")
                                initData(true)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("作废-fail :${t.message}")
            }
        })
    }

    companion object {
        const val TAG = "SalesOrderAct::java.class"
    }
}
