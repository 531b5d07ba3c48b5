/*
 * Shows a paged, keyword-filtered list of purchase orders from the purQuery endpoint. From each
 * order row the user can void, delete or submit it, or open its detail, bill or payment screen.
 * Swipe-to-refresh, typing in the keyword field, the "refPurOrder" event and each successful row
 * action all call initData(true), which restarts at page 1. Scrolling to the end calls
 * initData(false) for the next page. The inherited page counter is shared by all these paths, and
 * apiRequest's callbacks lower it again when a load-more fails. mutableList mirrors the adapter
 * rows so a clicked position can be turned into an order id.
 */
package ink.aizs.apps.zsy.group.home.purchase

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.purchase.PurOrderBean
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

import kotlinx.android.synthetic.main.zsy_purchase_order_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PurchaseOrderHisAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    companion object {
        const val TAG = "PurchaseAct::java.class"
    }

    /**
     * Public adapter that the RecyclerView and the load-more callbacks both work through; its rows
     * are kept in step with mutableList.
     */
    val adapter = PurchaseOrderAdapter()
    /**
     * Holds the same rows as the adapter, in the same order, so positions from item clicks index
     * into it to get the order id. It is cleared on refresh and appended to on load-more.
     */
    private var mutableList = mutableListOf<PurOrderBean.RowsBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zsy_purchase_order_act)

        // The shared layout has a bottom bar, and this screen hides it.
        findViewById<LinearLayout>(R.id.rl_bottom).visibility = View.GONE

        // Registered here and unregistered in onDestroy, so refreshEvent only receives events
        // while the activity exists.
        EventBus.getDefault().register(this)

        setKtToolbar("历史采购订单")
        initRecycle()

        // Only the keyboard-hide callback does anything, and keyBoardShow is left empty.
        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener{
            override fun keyBoardShow(height: Int) {
            }

            override fun keyBoardHide(height: Int) {
                // The root must be made focusable, including in touch mode, before requestFocus
                // can move focus to it. Focus then leaves the keyword field once the keyboard
                // closes.
                zsy_rl_root.isFocusable = true
                zsy_rl_root.isFocusableInTouchMode = true
                zsy_rl_root.requestFocus()
            }

        })

        // Every text change, one character at a time, starts a fresh page-1 query with the current
        // keyword.
        purchase_keyword.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                initData(true)
            }
        })

        initListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any post tagged "refPurOrder" shows the spinner and reloads from page 1; the string payload
     * itself is not read.
     */
    @Subscriber(tag = "refPurOrder")
    fun refreshEvent(str: String) {
        startRefresh(findViewById(R.id.swipe_refresh))
        initData(true)
    }

    fun initListener() {
        purchase_keyword.setOnClickListener(this)
        new_purchase.setOnClickListener(this)
    }

    // 点击事件监听
    override fun onClick(v: View) {
        // Only new_purchase has a branch here, so a click on purchase_keyword, which initListener
        // also routes here, does nothing.
        when (v.id) {
            R.id.new_purchase -> {
                val intent = Intent(activity, PurchaseNewAct::class.java)
                startActivity(intent)
            }
        }
    }

    private fun initRecycle() {
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter

        // Shows the spinner and sends the first page-1 request when the screen is built;
        // onResponse or onFailure stops the spinner.
        startRefresh(swipe_refresh)
        initData(true)
        // BaseQuickAdapter calls this when the list is scrolled to its end, and the next page is
        // requested.
        adapter.setOnLoadMoreListener({
            initData(false)
        }, recycler_view)
    }
    override fun onRefresh() {
        initData(true)
    }

    /**
     * A refresh restarts at page 1. A load-more moves page forward
     * before the request is sent.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            page ++
        }
        // The page number, not an item count, is what goes out as the "offset" parameter.
        apiRequest(isRefresh, page.toString())
    }


    /**
     * Builds the query and applies the response to mutableList, the adapter and the load-more
     * footer. On a failed load-more, page is lowered again so a retry asks for the same page.
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String,Any>()
        // A blank keyword is left out of the map entirely, so the server sees no keyword filter.
        map["offset"] = offset
        if (!StringUtils.isEmpty(purchase_keyword.text.toString())) {
            map["keyword"] = purchase_keyword.text.toString()
        }

        // The request is asynchronous, so a slow earlier reply can still arrive after a later one.
        val call = ApiStore.create().purQuery(map)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The spinner is stopped first, on every reply, whatever the status or parse
                // result.
                stopRefresh(swipe_refresh)
                // For a reply without a body, res is null and nothing past the spinner changes.
                val res = response.body()?.string()
                Logger.d( "采购订单： $res")
                try {
                    if (res != null) {
                        val jsonObject = JSONObject(res)
                        val status = jsonObject.getInt("status")
                        if (status == 200) {
                            val bean = Gson().fromJson(res, PurOrderBean::class.java)

                            // A missing rows field makes the !! throw, which the catch below turns
                            // into a toast and, for a load-more, a page rollback.
                            if (bean.rows!!.isNotEmpty()) {
                                // A total of 1 to 10 means a single page, so stale rows are
                                // dropped even on a load-more.
                                if (isRefresh || bean.total in 1..10) {
                                    mutableList.clear()
                                }
                                mutableList.addAll(bean.rows!!.toMutableList())
                                recycler_view.visibility = View.VISIBLE
                                no_data.visibility = View.GONE
                                // Pages hold 10 rows, rounded up: total 25 gives 25 / 10 = 2,
                                // remainder 5, so totalPage = 3; total 20 gives exactly 2.
                                totalPage = if (bean.total % 10 == 0) {
                                    bean.total / 10
                                } else {
                                    bean.total / 10 + 1
                                }
                                // A single-page result always replaces the adapter data; otherwise
                                // a refresh replaces it and a load-more appends.
                                if (totalPage == 1) {
                                    adapter.setNewData(bean.rows)
                                } else {
                                    if (isRefresh) {
                                        adapter.setNewData(bean.rows)
                                    } else {
                                        adapter.addData(bean.rows!!)
                                    }
                                }

                                // A page shorter than 10 rows, or a total of 10 or less, ends
                                // paging. Example: total 25, page 3 returns 5 rows, so
                                // loadMoreEnd.
                                if (bean.total > 10 && bean.rows!!.size >= 10) {
                                    // A full page ends paging only when it is the last one.
                                    // Example: total 20, page 2, 10 rows gives loadMoreEnd. Total
                                    // 25, page 2, 10 rows gives loadMoreComplete.
                                    if (bean.rows!!.size % 10 == 0 && page == totalPage) {
                                        adapter.loadMoreEnd()
                                    } else {
                                        adapter.loadMoreComplete()
                                    }
                                } else {
                                    adapter.loadMoreEnd()
                                }

                                // The listeners are set again on each non-empty reply. They read
                                // mutableList at click time, so they see the newest rows.
                                adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                                    val intent = Intent(activity, PurOrderDetailAct::class.java)
                                    intent.putExtra("id", mutableList[position].id.toString())
                                    startActivity(intent)
                                }
                                // Void, delete and submit each ask for confirmation before calling
                                // the matching API. Bill and pay open a screen, passing the order
                                // id as the "id" extra.
                                adapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
                                    when(view.id) {
                                        R.id.purchase_create_cancel -> {  // 作废
                                            AlertDialog.Builder(activity).setMessage("确定作废？")
                                                    .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                                                    .setPositiveButton("确定") { dialog, _ ->
                                                        purInvalid(mutableList[position].id.toString())
                                                        dialog.dismiss()
                                                    }
                                                    .create().show()
                                        }
                                        R.id.purchase_delete -> {  // 删除
                                            AlertDialog.Builder(activity).setMessage("确定删除？")
                                                    .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                                                    .setPositiveButton("确定") { dialog, _ ->
                                                        purDelete(mutableList[position].id.toString())
                                                        dialog.dismiss()
                                                    }
                                                    .create().show()
                                        }
                                        R.id.purchase_submit -> {  // 提交
                                            AlertDialog.Builder(activity).setMessage("确定提交？")
                                                    .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                                                    .setPositiveButton("确定") { dialog, _ ->
                                                        purSubmit(mutableList[position].id.toString())
                                                        dialog.dismiss()
                                                    }
                                                    .create().show()
                                        }
                                        R.id.purchase_new_bill -> {
                                            val intent = Intent(activity, PurNewBillAct::class.java)
                                            intent.putExtra("id", mutableList[position].id.toString())
                                            startActivity(intent)
                                        }
                                        R.id.purchase_create_pay -> {  // 支付
                                            val intent = Intent(activity, PurNewPayAct::class.java)
                                            intent.putExtra("id", mutableList[position].id.toString())
                                            startActivity(intent)
                                        }
                                    }
                                }

                            } else {
                                // An empty first page hides the list and shows the empty view.
                                if (isRefresh) {
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                } else {
                                    adapter.loadMoreEnd()
                                }
                            }
                        } else if (status == 201) {
                            // Status 201 carries an errorMessage that is shown as a toast. Other
                            // status codes are not handled in this branch.
                            val errInfo = Gson().fromJson(res,ErrorInfo::class.java)
                            ToastUtils.showShort(errInfo.errorMessage)
                            if (!isRefresh) {
                                // Undoes the page++ from initData(false), so the footer's retry
                                // requests the same page again.
                                page--
                                adapter.loadMoreFail()
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Reached by JSON or Gson parse errors and by the rows!! null check.
                    e.printStackTrace()
                    ToastUtils.showShort("数据解析失败")
                    if (!isRefresh) {
                        page--
                        adapter.loadMoreFail()
                    }
                }
            }

            // A network failure stops the spinner. The list keeps what it showed before.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("fail :${t.message}")
                if (!isRefresh) {
                    page--
                    adapter.loadMoreFail()
                }
            }

        })
    }

    /**
     * Sends the order id to purSubmit. Only status 200 gives a toast and a page-1 reload. Other
     * statuses, parse errors and network failures are only logged.
     */
    fun purSubmit(id: String) {
        val call = ApiStore.create().purSubmit(id)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val res = response.body()?.string()
                Logger.d("审核-success:$res")
                try {
                    if (res != null) {
                        val jsonObject = JSONObject(res)
                        val status = jsonObject.getInt("status")
                        if (status == 200) {
                            ToastUtils.showShort("审核成功")
                            // Reloading from page 1 rebuilds mutableList, so later clicks map to
                            // the server's updated rows.
                            initData(true)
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
     * Same flow as purSubmit, but against purDel: a page-1 reload happens only on status 200.
     */
    fun purDelete(id: String) {
        val call = ApiStore.create().purDel(id)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val res = response.body()?.string()
                Logger.d("删除-success:$res")
                try {
                    if (res != null) {
                        val jsonObject = JSONObject(res)
                        val status = jsonObject.getInt("status")
                        if (status == 200) {
                            ToastUtils.showShort("删除成功")
                            initData(true)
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
     * Same flow as purSubmit, but against purInvalid, which the "作废" confirmation in the row click
     * handler calls.
     */
    fun purInvalid(id: String) {
        val call = ApiStore.create().purInvalid(id)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val res = response.body()?.string()
                Logger.d("作废-success:$res")
                try {
                    if (res != null) {
                        val jsonObject = JSONObject(res)
                        val status = jsonObject.getInt("status")
                        if (status == 200) {
                            ToastUtils.showShort("作废成功")
                            initData(true)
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
}
