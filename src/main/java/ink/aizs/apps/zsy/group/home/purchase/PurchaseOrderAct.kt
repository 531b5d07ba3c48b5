/*
 * Shows a paged, searchable list of purchase orders and lets the user act on each order. Every
 * load goes through initData, which sets the shared page counter and calls apiRequest. Loads come
 * from the first display, pull-to-refresh, keystrokes in the keyword field and the "refPurOrder"
 * bus event. The apiRequest callback parses the JSON, merges rows into mutableList and the
 * adapter, and decides whether more pages remain. Row buttons ask for confirmation and then call
 * purDelete, purSubmit or purInvalid, and each of these reloads from page 1 when the server
 * returns status 200.
 */
package ink.aizs.apps.zsy.group.home.purchase

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View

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

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.zsy_purchase_order_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is its own swipe-refresh listener and click listener, so onRefresh and onClick are
 * wired up in initRecycle and initListener rather than through separate objects.
 */
class PurchaseOrderAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Clicks on the keyword field also arrive here, because initListener registers it, but no
     * branch matches that field.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.new_purchase) {
            startActivity(Intent(getActivity(), PurchaseNewAct::class.java))
        }
    }


    /**
     * The adapter holds the rows on screen, and the click handlers read ids from mutableList by
     * adapter position, so both must hold the same rows in the same order.
     */
    val adapter = PurchaseOrderAdapter()
    /**
     * Rows build up across pages here: the list is cleared by a refresh that returns data and
     * extended by every non-empty response.
     */
    var mutableList: MutableList<PurOrderBean.RowsBean> = ArrayList()

    companion object {
        const val TAG: String = "PurchaseAct::java.class"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.zsy_purchase_order_act)
        // Registering lets refreshEvent receive tagged events. onDestroy unregisters, so the bus
        // keeps no reference to a finished activity.
        EventBus.getDefault().register(this)
        setKtToolbar("采购订单")
        // initRecycle starts the first load itself, before the keyboard, text and click listeners
        // below are attached.
        initRecycle()

        SoftKeyBoardListener.setListener(getActivity(), object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {

            }

            // When the keyboard closes, focus moves to the root layout, so the keyword field loses
            // it.
            override fun keyBoardHide(height: Int) {
                zsy_rl_root.isFocusable = true
                zsy_rl_root.isFocusableInTouchMode = true
                zsy_rl_root.requestFocus()
            }
        })

        purchase_keyword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {


            }

            // Every change, including clearing the text, reloads from page 1 with the current
            // keyword, so typing a word sends one request for each character.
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
     * Any post with this tag reloads the list from page 1. The string payload is not read.
     */
    @Subscriber(tag = "refPurOrder")
    fun refreshEvent(str: String) {
        startRefresh(swipe_refresh)
        initData(true)
    }

    fun initListener() {

        purchase_keyword.setOnClickListener(this)
        new_purchase.setOnClickListener(this)

    }


    /**
     * The swipe listener, layout manager and adapter are set before the first initData call, so
     * the response handler has a ready list to fill.
     */
    private fun initRecycle() {
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.adapter = adapter
        startRefresh(swipe_refresh)
        initData(true)
        // BaseQuickAdapter calls this as the list nears its end, and initData(false) asks for the
        // next page.
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                initData(false)
            }
        }, recycler_view)


    }

    override fun onRefresh() {
        initData(true)
    }


    /**
     * The page counter set here is read twice: by the request as its offset, and later by the
     * response handler to compare against totalPage.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            // A refresh restarts at page 1 before the request is sent; its rows replace the
            // accumulated rows when the response arrives. Load-more keeps the rows and advances one page.
            page = 1

        } else {
            // The page is advanced before the request is sent, and every failing load-more path
            // subtracts one again, so the next attempt asks for the same page.
            page += 1
        }


        // The page number itself, not a row index, is sent as the offset parameter.
        apiRequest(isRefresh, page.toString())


    }

    /**
     * isRefresh is captured by the callback and decides whether the new rows replace the old ones
     * or are appended, and whether a failure rolls the page back.
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map: HashMap<String, Any> = HashMap()
        map["offset"] = offset
        // The keyword is left out when the field is empty, so the query is unfiltered.
        if (!StringUtils.isEmpty(purchase_keyword.text.toString())) {
            map["keyword"] = purchase_keyword.text.toString()
        }

        ApiStore.create().purQuery(map)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                        stopRefresh(swipe_refresh)
                        // On a network failure, a refresh only ends the refresh state. A load-more
                        // also restores the page and puts the adapter into its failed-loading
                        // state.
                        if (!isRefresh) { page -= 1; adapter.loadMoreFail() }
                        Logger.d("fail :" + t!!.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                        stopRefresh(swipe_refresh)
                        // The body is read once as a string. A null body leaves rows and paging
                        // untouched, so only the refresh state changes.
                        val respons = response!!.body()?.string()

                        Logger.d("采购订单： $respons")
                        if (respons != null) {
                            try {
                                val jsonobject = JSONObject(respons)

                                // The JSON status field, not the HTTP code, chooses the branch. A
                                // missing or non-numeric status throws and lands in the catch
                                // below.
                                val status = jsonobject.getInt("status")
                                when (status) {
                                    200 -> {
                                        val bean = Gson().fromJson<PurOrderBean>(respons, PurOrderBean::class.java)

                                        // Rows and visibility change only when the page is
                                        // non-empty. Empty pages are handled in the branches at
                                        // the end.
                                        if (bean.rows.size > 0) {
                                            if (isRefresh) {
                                                mutableList.clear()
                                            }
                                            mutableList.addAll(bean.rows)

                                            recycler_view.visibility = View.VISIBLE
                                            no_data.visibility = View.GONE
                                            // The number of pages assumes ten rows per page,
                                            // rounded up. For example, a total of 25 gives 25 / 10
                                            // + 1 = 3, and a total of 20 gives 20 / 10 = 2.
                                            totalPage =
                                                (when {
                                                    bean.total % 10 == 0 -> {
                                                        bean.total / 10
                                                    }
                                                    else -> {
                                                        bean.total / 10 + 1
                                                    }
                                                })

                                            //只有一页
                                            if (totalPage == 1) {
                                                adapter.setNewData(bean.rows)
                                            } else {
                                                // With several pages, a refresh replaces the
                                                // adapter's rows and a load-more appends to them,
                                                // which matches how mutableList was updated just
                                                // above.
                                                if (isRefresh) {
                                                    adapter.setNewData(bean.rows)
                                                } else {
                                                    adapter.addData(bean.rows)
                                                }

                                            }
                                            // More loading stays possible only when the total
                                            // exceeds ten and this page returned at least ten
                                            // rows. Total 25, page 1, 10 rows gives
                                            // loadMoreComplete. Total 20, page 2, 10 rows meets 10
                                            // % 10 == 0 and page == totalPage, so loadMoreEnd.
                                            // Total 8 ends at once.
                                            if (bean.total - 10 > 0 && bean.rows.size >= 10) {
                                                if (bean.rows.size % 10 == 0 && page == totalPage) {
                                                    adapter.loadMoreEnd()
                                                } else {
                                                    adapter.loadMoreComplete()
                                                }
                                            } else {
                                                adapter.loadMoreEnd()
                                            }
                                            // Both handlers are attached again after every
                                            // non-empty response. Each reads the order id from
                                            // mutableList at the tapped position and passes it as
                                            // the "id" extra.
                                            adapter.setOnItemClickListener { _, _, position ->

                                                val intent = Intent(getActivity(), PurOrderDetailAct::class.java)
                                                intent.putExtra("id", mutableList[position].id.toString())
                                                startActivity(intent)
                                            }


                                            adapter.setOnItemChildClickListener { _, view, position ->
                                                when (view.id) {
                                                    R.id.purchase_create_pay -> {//修改
                                                        val intent = Intent(getActivity(), PurNewPayAct::class.java)
                                                        intent.putExtra("id", mutableList[position].id.toString())
                                                        startActivity(intent)
                                                    }
                                                    R.id.purchase_delete -> {//删除
                                                        // Delete, submit and void each need confirmation.
                                                        // Only the positive button sends the request, and
                                                        // the list reloads once that request reports status
                                                        // 200.
                                                        AlertDialog.Builder(getActivity())
                                                                .setMessage("确定删除？")
                                                                .setNegativeButton("取消") { dialog, _ ->
                                                                    dialog.dismiss()
                                                                }
                                                                .setPositiveButton("确定") { dialog, _ ->
                                                                    purDelete(mutableList[position].id.toString())
                                                                    dialog.dismiss()
                                                                }
                                                                .create().show()

                                                    }
                                                    R.id.purchase_submit -> {//提交
                                                        AlertDialog.Builder(getActivity())
                                                                .setMessage("确定提交？")
                                                                .setNegativeButton("取消") { dialog, _ ->
                                                                    dialog.dismiss()
                                                                }
                                                                .setPositiveButton("确定") { dialog, _ ->
                                                                    purSubmit(mutableList[position].id.toString())
                                                                    dialog.dismiss()
                                                                }
                                                                .create().show()
                                                    }
                                                    R.id.purchase_create_cancel -> {//作废
                                                        AlertDialog.Builder(getActivity())
                                                                .setMessage("确定作废？")
                                                                .setNegativeButton("取消") { dialog, _ ->
                                                                    dialog.dismiss()
                                                                }
                                                                .setPositiveButton("确定") { dialog, _ ->
                                                                    purInvalid(mutableList[position].id.toString())
                                                                    dialog.dismiss()
                                                                }
                                                                .create().show()
                                                    }

                                                    R.id.purchase_new_bill -> {//录入预付
                                                        val intent = Intent(getActivity(), PurNewBillAct::class.java)
                                                        intent.putExtra("id", mutableList[position].id.toString())
                                                        startActivity(intent)
                                                    }


                                                }
                                            }
                                        } else if (isRefresh) {
                                            // An empty first page hides the list and shows the no-data
                                            // view.
                                            recycler_view.visibility = View.GONE
                                            no_data.visibility = View.VISIBLE
                                        } else {
                                            // An empty load-more page ends loading and leaves the
                                            // rows as they were, while the page counter keeps its
                                            // advanced value.
                                            adapter.loadMoreEnd()
                                        }

                                    }
                                    // Status 201 carries an error message that is shown as a
                                    // toast. Any other status fails a pending load-more.
                                    201 -> {
                                        val err = Gson().fromJson<ErrorInfo>(respons, ErrorInfo::class.java)
                                        ToastUtils.showShort(err.errorMessage)
                                        if (!isRefresh) { page -= 1; adapter.loadMoreFail() }
                                    }
                                    else -> {
                                        if (!isRefresh) { page -= 1; adapter.loadMoreFail() }
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // Malformed JSON or a bean that fails to parse is treated like a
                                // failed load-more, so the page rolls back and a retry asks for
                                // the same page.
                                if (!isRefresh) { page -= 1; adapter.loadMoreFail() }
                            }
                        }
                    }

                })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_delete, menu)

        // The first item of the inflated menu gets a new title but keeps the id R.id.delete, and
        // onOptionsItemSelected uses that id to open the order history.
        menu.getItem(0).title = "历史订单"


        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.delete -> {
                // This opens the history screen, and control then falls through to the superclass
                // handler for every item.
                startActivity(Intent(getActivity(), PurchaseOrderHisAct::class.java))
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Submits one order by id. Only status 200 shows a toast and reloads from page 1. Other
     * statuses are ignored, and network failures are only logged.
     */
    private fun purSubmit(id: String) {
        ApiStore.create().purSubmit(id)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                        Logger.d("审核-fail :" + t!!.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                        // As in apiRequest, a null body or unparsable JSON leaves the list
                        // unchanged, and the catch only prints the stack trace.
                        val respons = response!!.body()?.string()
                        Logger.d("审核-success:$respons")
                        if (respons != null) {
                            try {
                                val jsonobject = JSONObject(respons)
                                val status = jsonobject.getInt("status")
                                if (status == 200) {
                                    ToastUtils.showShort("审核成功")
                                    initData(true)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
    }

    /**
     * This follows the same flow as purSubmit against the delete endpoint. A successful delete
     * reloads page 1, so the removed row leaves both mutableList and the adapter.
     */
    fun purDelete(id: String) {
        ApiStore.create().purDel(id)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                        Logger.d("删除-fail :" + t!!.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                        val respons = response!!.body()?.string()
                        Logger.d("删除-success:$respons")
                        if (respons != null) {
                            try {
                                val jsonobject = JSONObject(respons)
                                val status = jsonobject.getInt("status")
                                if (status == 200) {
                                    ToastUtils.showShort("删除成功")
                                    initData(true)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
    }

    /**
     * This follows the same flow as purSubmit against the void endpoint. After status 200 the list
     * reloads from page 1, and any other result leaves the screen as it was.
     */
    fun purInvalid(id: String) {
        ApiStore.create().purInvalid(id)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                        Logger.d("作废-fail :" + t!!.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                        val respons = response!!.body()?.string()
                        Logger.d("作废-success:$respons")
                        if (respons != null) {
                            try {
                                val jsonobject = JSONObject(respons)
                                val status = jsonobject.getInt("status")
                                if (status == 200) {
                                    ToastUtils.showShort("作废成功")
                                    initData(true)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
    }
}
