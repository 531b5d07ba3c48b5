/*
 * Shows a searchable, paged list of sales orders loaded from the server. It supports
 * pull-to-refresh, load-more on scroll, and row actions to open an order's details or to void,
 * delete or submit it. Every list load goes through initData, which sets the page counter, and
 * then apiRequest, which sends that page with the current keyword and applies the reply to both
 * mutableList and the adapter. Each refresh opens a new request generation, and a reply whose
 * captured generation is no longer current is dropped. This lets typing, pull-to-refresh, the
 * event-bus refresh and reloads after a row action overlap without mixing their results.
 */
package ink.aizs.apps.zsy.group.home.sales

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.sales.SalesBean
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * @desc: 销售历史订单
 */
class SalesHisOrderAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Click handlers look up the order for a tapped row by indexing mutableList with the adapter
     * position, so the two are read side by side.
     */
    val adapter: SalesOrderAdapter = SalesOrderAdapter()
    /**
     * Holds the rows of every page received since the last refresh. It is cleared only when a
     * refresh reply with status 200 arrives, so it is not emptied when a request fails.
     */
    private var mutableList: MutableList<SalesBean.RowsBean> = mutableListOf()
    /**
     * Generation counter for list requests. apiRequest raises it on every refresh, and each
     * callback compares it against the value captured when its request was sent. Load-more
     * requests reuse the current value, so a pending load-more is also discarded once a refresh
     * starts.
     */
    private var requestGen = 0

    companion object {
        const val TAG = "PurchaseAct::java.class"
    }

    /**
     * Hides the bottom bar and registers for EventBus refreshes, which onDestroy later
     * unregisters. It then sets up the list, which starts the first load, and wires the keyboard
     * and search-field listeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zsy_purchase_order_act)
        this.findViewById<LinearLayout>(R.id.rl_bottom).visibility = View.GONE
        EventBus.getDefault().register(this)
        setKtToolbar("销售订单")
        initRecycle()
        // When the soft keyboard hides, the root layout is made focusable and requests focus,
        // which pulls focus away from the search field.
        SoftKeyBoardListener.setListener(
            activity,
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardHide(height: Int) {
                    this@SalesHisOrderAct.findViewById<RelativeLayout>(R.id.zsy_rl_root).isFocusable =
                        true
                    this@SalesHisOrderAct.findViewById<RelativeLayout>(R.id.zsy_rl_root).isFocusableInTouchMode =
                        true
                    this@SalesHisOrderAct.findViewById<RelativeLayout>(R.id.zsy_rl_root)
                        .requestFocus()
                }

                // Showing the keyboard needs no handling.
                override fun keyBoardShow(height: Int) {
                }
            })
        // Every edit of the search field, including each typed or deleted character, starts a
        // refresh with the field's current text. Replies to earlier searches still in flight are
        // dropped by the generation check in apiRequest.
        this@SalesHisOrderAct.findViewById<EditText>(R.id.purchase_keyword).addTextChangedListener(
            object : TextWatcher {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    initData(true)
                }

                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

            })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Refresh trigger received through EventBus under the tag "refPurOrder"; the string payload is
     * not used. It starts the spinner itself because initData does not.
     */
    @Subscriber(tag = "refPurOrder")
    fun refreshEvent(str: String) {
        startRefresh(this@SalesHisOrderAct.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
        initData(true)
    }

    /**
     * The layout manager and adapter are attached before the first load, so its reply has a list
     * to fill. The load-more listener is bound to that same RecyclerView.
     */
    private fun initRecycle() {
        this@SalesHisOrderAct.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
            .setColorSchemeResources(R.color.colorAccent)
        this@SalesHisOrderAct.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
            .setOnRefreshListener(this)
        this@SalesHisOrderAct.findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(activity)
        this@SalesHisOrderAct.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // The first load runs as a refresh with the spinner shown. apiRequest stops the spinner on
        // any reply or failure that is still current.
        startRefresh(this@SalesHisOrderAct.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
        initData(true)
        // Reaching the end of the list asks for the next page through initData(false), which
        // advances page before sending.
        adapter.setOnLoadMoreListener({
            this@SalesHisOrderAct.initData(false)
        }, this@SalesHisOrderAct.findViewById<RecyclerView>(R.id.recycler_view))
    }

    /**
     * Pull-to-refresh: the layout shows its own spinner for a user pull, so no startRefresh call
     * is needed here.
     */
    override fun onRefresh() {
        this@SalesHisOrderAct.initData(true)
    }

    /**
     * Sets page and passes it on as text. For example, a refresh sends "1", and a load-more after
     * page 2 sends "3". A failed load-more in apiRequest steps page back by one, so the next
     * attempt asks for the same page again.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            // The list is cleared when the new result arrives, so rows from an earlier search
            // never mix with it and the list stays in step with the adapter if the request fails.
            page = 1
        } else {
            page += 1
        }
        apiRequest(isRefresh, page.toString())
    }

    /**
     * The offset parameter carries the page number from initData, not a row index.
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        // Only a refresh opens a new generation. gen is the value this request's callbacks compare
        // against requestGen.
        if (isRefresh) requestGen++
        val gen = requestGen
        val map = HashMap<String, Any>()
        map.put("offset", offset)
        // The keyword is sent only when the search field holds text; an empty field sends just the
        // offset.
        if (!StringUtils.isEmpty(this@SalesHisOrderAct.findViewById<EditText>(R.id.purchase_keyword).text.toString())) {
            map.put(
                "keyword",
                this@SalesHisOrderAct.findViewById<EditText>(R.id.purchase_keyword).text.toString()
            )
        }

        ApiStore.create().groupSalesList(map)
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    // A superseded request leaves the spinner and page alone, because the newer
                    // refresh owns them and has already reset page to 1.
                    if (gen != requestGen) return
                    // On failure the spinner stops, and a failed load-more steps page back so the
                    // same page is requested again.
                    this@SalesHisOrderAct.stopRefresh(this@SalesHisOrderAct.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                    if (!isRefresh) {
                        page -= 1
                        adapter.loadMoreFail()
                    }
                    Logger.d("销售订单 :" + t.message)
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // A superseded reply is not read or applied; closing its body releases the
                    // connection.
                    if (gen != requestGen) {
                        response.body()?.close()
                        return
                    }
                    // The spinner stops before parsing, so it also stops when parsing throws or
                    // when the status is neither 200 nor 201.
                    this@SalesHisOrderAct.stopRefresh(this@SalesHisOrderAct.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                    val result = response.body()?.string()
                    Logger.d("销售订单： $result")
                    try {
                        if (result != null) {
                            // The branch is chosen by the status field inside the JSON body, not
                            // by the HTTP code. A body without that field throws a JSONException,
                            // which lands in the catch block below.
                            val status = JSONObject(result).getInt("status")
                            when (status) {
                                200 -> {
                                    val infoBean =
                                        Gson().fromJson(result, SalesBean::class.java)
                                    // Clearing here, only after a good reply, keeps the old rows
                                    // in place while a refresh is pending or if it fails.
                                    if (isRefresh && mutableList.size > 0) {
                                        mutableList.clear()
                                    }
                                    // An empty page skips everything in this branch, including
                                    // totalPage and the click listeners, and goes to the else
                                    // branch below.
                                    if (infoBean.rows.size > 0) {
                                        mutableList.addAll(infoBean.rows)
                                        this@SalesHisOrderAct.findViewById<RecyclerView>(R.id.recycler_view).visibility =
                                            View.VISIBLE
                                        this@SalesHisOrderAct.findViewById<TextView>(R.id.no_data).visibility =
                                            View.GONE
                                        // totalPage is total divided by ten, rounded up. For
                                        // example, a total of 25 gives 3, a total of 30 gives 3,
                                        // and a total of 7 gives 1.
                                        totalPage =
                                            if (infoBean.total % 10 == 0) infoBean.total / 10 else infoBean.total / 10 + 1

                                        // With a single page, the rows always replace the
                                        // adapter's contents. Otherwise a refresh replaces them
                                        // and a load-more appends them.
                                        when (totalPage) {
                                            1 -> adapter.setNewData(infoBean.rows)
                                            else -> when {
                                                isRefresh -> adapter.setNewData(infoBean.rows)
                                                else -> adapter.addData(infoBean.rows)
                                            }
                                        }

                                        when {
                                            // Loading ends when everything fits on one page or the
                                            // page came back with fewer than ten rows. For a total
                                            // of 30, page 3 with 10 rows matches the second rule
                                            // and ends. Page 2 with 10 rows matches neither, so
                                            // load-more is marked complete and another page can be
                                            // requested.
                                            infoBean.total <= 10 || infoBean.rows.size < 10 -> adapter.loadMoreEnd()
                                            infoBean.rows.size % 10 == 0 && page == totalPage -> adapter.loadMoreEnd()
                                            else -> adapter.loadMoreComplete()
                                        }

                                        // The listener reads mutableList only when a row is
                                        // tapped, so it sees rows added by later pages.
                                        adapter.setOnItemClickListener { adapter, view, position ->
                                            val intent = Intent(
                                                this@SalesHisOrderAct.activity,
                                                SalesOrderDetailAct::class.java
                                            )
                                            // The detail screen receives the order id as text and
                                            // the order time as it came from the server.
                                            intent.putExtra(
                                                "id",
                                                mutableList[position].id.toString()
                                            )
                                            intent.putExtra(
                                                "orderTime",
                                                mutableList[position].orderTime
                                            )
                                            // deliveryDate is treated as epoch milliseconds and
                                            // formatted as a yyyy-MM-dd string before being passed
                                            // on.
                                            intent.putExtra(
                                                "deliveryDate",
                                                TimeUtils.millis2String(
                                                    mutableList[position].deliveryDate,
                                                    "yyyy-MM-dd"
                                                )
                                            )
                                            this@SalesHisOrderAct.startActivity(intent)
                                        }

                                        // Each row button opens a confirmation dialog. Its cancel
                                        // button only dismisses the dialog; confirming calls the
                                        // matching server action with the row's order id, then
                                        // dismisses.
                                        adapter.setOnItemChildClickListener { adapter, view, position ->
                                            when (view.id) {
                                                // Void button: confirming calls purInvalid.
                                                R.id.item_sure_cancel -> AlertDialog.Builder(
                                                    this@SalesHisOrderAct.activity
                                                )
                                                    .setMessage("确定作废？")
                                                    .setNegativeButton(
                                                        "取消",
                                                        object : DialogInterface.OnClickListener {
                                                            override fun onClick(
                                                                di: DialogInterface?,
                                                                i: Int
                                                            ) {
                                                                di?.dismiss()
                                                            }
                                                        })
                                                    .setPositiveButton(
                                                        "确定",
                                                        object : DialogInterface.OnClickListener {
                                                            override fun onClick(
                                                                di: DialogInterface?,
                                                                i: Int
                                                            ) {
                                                                this@SalesHisOrderAct.purInvalid(
                                                                    mutableList[position].id.toString()
                                                                )
                                                                di?.dismiss()
                                                            }
                                                        }).create().show()
                                                // Delete button: confirming calls purDelete.
                                                R.id.item_sure_delete -> AlertDialog.Builder(
                                                    this@SalesHisOrderAct.activity
                                                ).setMessage("确定删除？")
                                                    .setNegativeButton(
                                                        "取消",
                                                        object : DialogInterface.OnClickListener {
                                                            override fun onClick(
                                                                di: DialogInterface?,
                                                                i: Int
                                                            ) {
                                                                di?.dismiss()
                                                            }
                                                        })
                                                    .setPositiveButton(
                                                        "确定",
                                                        object : DialogInterface.OnClickListener {
                                                            override fun onClick(
                                                                di: DialogInterface?,
                                                                i: Int
                                                            ) {
                                                                this@SalesHisOrderAct.purDelete(
                                                                    mutableList[position].id.toString()
                                                                )
                                                                di?.dismiss()
                                                            }
                                                        }).create().show()
                                                // The item_sure_edit_cancel button asks "确定提交？", and
                                                // confirming calls purSubmit.
                                                R.id.item_sure_edit_cancel -> AlertDialog.Builder(
                                                    this@SalesHisOrderAct.activity
                                                )
                                                    .setMessage("确定提交？")
                                                    .setNegativeButton(
                                                        "取消",
                                                        object : DialogInterface.OnClickListener {
                                                            override fun onClick(
                                                                di: DialogInterface?,
                                                                i: Int
                                                            ) {
                                                                di?.dismiss()
                                                            }
                                                        })
                                                    .setPositiveButton(
                                                        "确定",
                                                        object : DialogInterface.OnClickListener {
                                                            override fun onClick(
                                                                di: DialogInterface?,
                                                                i: Int
                                                            ) {
                                                                this@SalesHisOrderAct.purSubmit(
                                                                    mutableList[position].id.toString()
                                                                )
                                                                di?.dismiss()
                                                            }
                                                        }).create().show()

                                            }
                                        }
                                    } else {
                                        // An empty refresh hides the list and shows the no-data
                                        // view. An empty load-more ends loading.
                                        if (isRefresh) {
                                        this@SalesHisOrderAct.findViewById<RecyclerView>(R.id.recycler_view).visibility =
                                            View.GONE
                                        this@SalesHisOrderAct.findViewById<TextView>(R.id.no_data).visibility =
                                            View.VISIBLE
                                        } else {
                                            adapter.loadMoreEnd()
                                        }
                                    }
                                }
                                // Status 201 carries an error message, which is shown as a toast.
                                // A failed load-more also steps page back and marks load-more as
                                // failed on the adapter.
                                201 -> {
                                    val errorInfo =
                                        Gson().fromJson(result, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                    if (!isRefresh) {
                                        page -= 1
                                        adapter.loadMoreFail()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A parsing error is handled like a failed load-more. After a failed
                        // refresh, the rows already shown stay unchanged.
                        if (!isRefresh) {
                            page -= 1
                            adapter.loadMoreFail()
                        }
                    }
                }
            })
    }

    /**
     * Sends the submit action for one order. Only a reply whose JSON status is 200 shows a toast
     * and reloads the list from page 1. Any other status, a null body, a parse error or a network
     * failure is only logged or printed.
     */
    fun purSubmit(id: String) {
        ApiStore.create().purSubmit(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("审核-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val result = response.body()?.string()
                Logger.d("审核-success:" + result)
                try {
                    if (result != null) {
                        val status = JSONObject(result).getInt("status")
                        if (status == 200) {
                            ToastUtils.showShort("审核成功")
                            // The reload opens a new generation, so any list request still in
                            // flight is discarded. No spinner is started for it.
                            this@SalesHisOrderAct.initData(true)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Deletes one order through purDel. On status 200 it shows a toast and reloads the list from
     * page 1; every other outcome is only logged or printed.
     */
    fun purDelete(id: String) {
        ApiStore.create().purDel(id)
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("删除-fail :" + t.message)
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    val result = response.body()?.string()
                    Logger.d("删除-success:" + result)
                    try {
                        if (result != null) {
                            val status = JSONObject(result).getInt("status")
                            if (status == 200) {
                                ToastUtils.showShort("删除成功")
                                // The reload opens a new generation, so any list request still in
                                // flight is discarded.
                                this@SalesHisOrderAct.initData(true)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Voids one order through purInvalid. On status 200 it shows a toast and reloads the list from
     * page 1; other statuses, null bodies and failures are only logged or printed.
     */
    fun purInvalid(id: String) {
        ApiStore.create().purInvalid(id)
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("作废-fail :" + t.message)
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    val result = response.body()?.string()
                    Logger.d("作废-success:" + result)
                    try {
                        if (result != null) {
                            val status = JSONObject(result).getInt("status")
                            if (status == 200) {
                                ToastUtils.showShort("作废成功")
                                // The reload resets page to 1 and drops any list reply still
                                // pending.
                                this@SalesHisOrderAct.initData(true)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }
}
