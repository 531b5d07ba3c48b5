/*
 * Shows one paged list of goods rows, filtered by the "status" argument, and lets the user tick
 * rows and send the ticked group ids to enable or disable endpoints. initData sets the page number
 * and apiRequest fetches that page from skuAll. On an app status of 200 the response fills
 * mutableList and the adapter, updates the load-more state and reinstalls the click listeners.
 * mutableList holds the loaded rows, cbList the ticked groupIds and showCB whether selection mode
 * is on. Bus events tagged "show", "cb_all", "clearList", "sj" and "xj" change the selection or
 * start a batch call, and a successful batch call reloads from page 1.
 */
package ink.aizs.apps.zsy.person.ui.home.goods

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseFragment
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.goods.Goods
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.goods.adapter.GoodsAdapter
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import kotlinx.android.synthetic.main.swipe_recycler_view.*
import okhttp3.ResponseBody
import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList
import java.util.HashMap

/**
 * Implementing OnRefreshListener lets initRecycle pass the fragment itself to swipe_refresh, so a
 * pull gesture calls onRefresh.
 */
class GoodsAllFra: BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    var type = ""
    var adapter: GoodsAdapter = GoodsAdapter()
    /**
     * Ticked groupIds in the order they were ticked; sjEvent and xjEvent join them into the ids
     * for a batch call.
     */
    var cbList: MutableList<String> = ArrayList()
    /**
     * Gets every row from each non-empty successful response appended to it; clearListEvent resets
     * the check flags across this list.
     */
    var goodsList: MutableList<Goods.RowsBean> = ArrayList()
    /**
     * Positions from the adapter's click callbacks index this list directly, so it has to match
     * the order of rows on screen.
     */
    private var mutableList = mutableListOf<Goods.RowsBean>()
    /**
     * Set by the "show" event; decides whether an item click toggles a check or opens the detail
     * screen.
     */
    var showCB = false

    companion object {
        /**
         * The type is stored under the "status" key, and apiRequest reads it back from there; an
         * empty string means no status filter is sent.
         */
        fun instance(type: String): GoodsAllFra {
            val fragment = GoodsAllFra()
            val bundle = Bundle()
            bundle.putString("status", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy, so the @Subscriber methods get events for the whole
        // life of the fragment.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.swipe_recycler_view,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initRecycle uses the synthetic recycler_view and swipe_refresh views, so it can only run
        // after onCreateView has inflated the layout.
        initRecycle()
    }

    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        // The first load counts as a refresh, so page starts at 1.
        initData(true)
        // The adapter calls this when the list is scrolled to its end, which requests the next
        // page.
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
     * A refresh restarts at page 1, and its response empties mutableList, so row positions start again at 0.
     * Load-more asks for the next page.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            page += 1
        }
        apiRequest(isRefresh, page.toString())
    }

    /**
     * offset carries the page number as text, not an item offset: after a refresh one load-more
     * sends "2", and a second one sends "3".
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val params =HashMap<String, Any>()
        params["offset"] = offset
        // arguments!! throws if the fragment was built without arguments, which instance never
        // does. The status key is sent only when the stored value is not empty.
        if (arguments!!.getString("status") !="") {
            params["status"] = arguments!!.getString("status").toString()
        }
        ApiStore.create().skuAll(params).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("商品 fail :" + t.message)
                ToastUtils.showShort(t.message)
                // The spinner is stopped on the failure path and on the success path alike.
                stopRefresh(swipe_refresh)
                if (!isRefresh) {
                    // A failed load-more rolls page back, so the next attempt asks for the same
                    // page again; a failed refresh leaves page at 1.
                    page -= 1
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                var result: String? = null
                // The body is read into a string once. body() is null for a non-2xx HTTP reply,
                // and then nothing further happens.
                response.body().let { result = it?.string() }
                Logger.d("商品 success:$result")
                if (result != null) {
                    try {
                        val jsonObject = JSONObject(result)
                        // This is the status code inside the JSON body, not the HTTP code. getInt
                        // throws if the key is missing, and the catch below handles that.
                        val status = jsonObject.getInt("status")
                        when (status) {
                            200 -> {
                                val data = Gson().fromJson(result, Goods::class.java)
                                if (isRefresh) {
                                    mutableList.clear()
                                    // Clearing the ids on a refresh keeps cbList from holding
                                    // groupIds of rows that are no longer loaded.
                                    cbList.clear()
                                }
                                if (data.rows.isNotEmpty()) {
                                    mutableList.addAll(data.rows)
                                    for (i in 0 until data.rows.size) {
                                        goodsList.add(data.rows[i])
                                    }
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                    // 10 items per page
                                    totalPage = if (data.total % 10 == 0) {
                                        data.total / 10
                                    } else {
                                        data.total / 10 + 1
                                    }

                                    // When the whole total fits in one page, the rows replace the
                                    // adapter's data even on a load-more.
                                    if (totalPage == 1) {
                                        adapter.setNewData(data.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(data.rows)
                                        } else {
                                            adapter.addData(data.rows)
                                        }
                                    }
                                    // Example: with a total of 25, page 3 returns 5 rows and
                                    // loading ends. With a total of 30, page 2 returns 10 rows and
                                    // page 2 is not 3, so loadMoreComplete allows another load;
                                    // page 3 then ends it.
                                    if (data.total <= 10 || data.rows.size < 10) {
                                        adapter.loadMoreEnd()
                                    } else {
                                        if (data.rows.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    }
                                    // These listeners are set again on every successful non-empty
                                    // response, and each one captures that response's data, so
                                    // data.total is always the latest total.
                                    adapter.setOnItemClickListener { _, _, position ->
                                        if (showCB) {
                                            // Ticking adds the row's groupId and unticking removes
                                            // one occurrence of it, which keeps cbList and the
                                            // isCheck flags in step.
                                            if (!mutableList[position].isCheck) {
                                                mutableList[position].isCheck = true
                                                cbList.add(mutableList[position].groupId)
                                                Logger.d("add_cb_list===${cbList.size}")
                                            } else {
                                                mutableList[position].isCheck = false
                                                cbList.remove(mutableList[position].groupId)
                                                Logger.d("remove_cb_list===${cbList.size}")
                                            }
                                            adapter.notifyDataSetChanged()
                                            // Posts the untagged string "allSelect" only when the
                                            // count of ticked ids equals the server total exactly.
                                            if (cbList.size == data.total) {
                                                EventBus.getDefault().post("allSelect")
                                            }
                                        } else {
                                            if (!showCB) {
                                                val intent = Intent(activity,GoodsDetailAct::class.java)
                                                intent.putExtra("good", mutableList[position])
                                                startActivity(intent)
                                                // Opening a detail page posts true under "manage"
                                                // and drops the current selection.
                                                EventBus.getDefault().post(true, "manage")
                                                cbList.clear()
                                            }
                                        }
                                    }
                                    // Only clicks on the cb_show child view are handled here; any
                                    // other child click is ignored.
                                    adapter.setOnItemChildClickListener { _, view, position ->
                                        val vid = view!!.id
                                        if (vid == R.id.cb_show) {
                                            if (!mutableList[position].isCheck) {
                                                mutableList[position].isCheck = true
                                                cbList.add(mutableList[position].groupId)
                                                Logger.d("add_cb_list===${cbList.size}")
                                            } else {
                                                mutableList[position].isCheck = false
                                                cbList.remove(mutableList[position].groupId)
                                                Logger.d("remove_cb_list===${cbList.size}")
                                            }
                                            if (cbList.size == data.total) {
                                                EventBus.getDefault().post("allSelect")
                                            }
                                        }
                                    }

                                } else {
                                    // Empty rows hide the list and show the no_data view.
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                }
                            }
                            // Status 201 carries an error message, which is parsed as ErrorInfo
                            // and shown as a toast.
                            201 -> {
                                val data = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(data.errorMessage)
                            }
                            // Status 403 opens the login screen on top of this fragment.
                            403 -> {
                                startActivity(Intent(activity,LoginAct::class.java))
                            }
                            else -> {

                            }
                        }

                    } catch (e: Exception) {
                        // JSON parse errors, and any exception thrown inside the branches, are
                        // printed and swallowed, so the screen stays as it was.
                        e.printStackTrace()
                    }
                }
            }
        })
    }
    /**
     * ids is a comma-joined list of groupIds. The endpoint depends on the stored "mdvipType": 1
     * selects groupSkuEnabled, and any other value selects skuEnabled.
     */
    private fun skuSj(ids: String) {
        var call: Call<ResponseBody>? = null
        if (SPStaticUtils.getInt("mdvipType") == 1) {
            call = ApiStore.create().groupSkuEnabled(ids)
        } else {
            call = ApiStore.create().skuEnabled(ids)
        }
        // Both branches above assign call, so enqueue runs on a value that is never null here.
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("商品 fail :" + t.message)
                ToastUtils.showShort(t.message)

            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                var result: String? = null
                response.body().let { result = it?.string() }
                Logger.d("商品 success:$result")
                if (result != null) {
                    try {
                        val jsonObject = JSONObject(result)
                        val status = jsonObject.getInt("status")
                        when (status) {
                            200 -> {
                                ToastUtils.showShort("上架成功")
                                // Reloading from page 1 clears mutableList and cbList, so the list
                                // redraws with the statuses the server now reports.
                                initData(true)
                            }
                            201 -> {
                                val data = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(data.errorMessage)
                            }
                            403 -> {
                                startActivity(Intent(activity,LoginAct::class.java))
                            }
                            else -> {
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }
    /**
     * Works like skuSj but calls the disable endpoints, groupSkuDisabled or skuDisabled, chosen by
     * the same "mdvipType" check.
     */
    private fun skuXj(ids: String) {
        var call: Call<ResponseBody>? = null
        if (SPStaticUtils.getInt("mdvipType") == 1) {
            call = ApiStore.create().groupSkuDisabled(ids)
        } else {
            call = ApiStore.create().skuDisabled(ids)
        }
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("商品 fail :" + t.message)
               ToastUtils.showShort(t.message)

            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                var result: String? = null
                response.body().let { result = it?.string() }
                Logger.d("商品 success:$result")
                if (result != null) {
                    try {
                        val jsonObject = JSONObject(result)
                        val status = jsonObject.getInt("status")
                        when (status) {
                            200 -> {
                                // initData only queues the request, so this toast shows before the
                                // reloaded rows arrive.
                                initData(true)
                                ToastUtils.showShort("下架成功")
                            }
                            201 -> {
                                val data = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(data.errorMessage)
                            }
                            403 -> {
                                startActivity(Intent(activity,LoginAct::class.java))
                            }
                            else -> {
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }
    /**
     * Example: a cbList of ["a","b"] sends "a,b". cbList is cleared right after the call is
     * queued, whether or not the request later succeeds, and also when it was already empty.
     */
    @Subscriber(tag = "sj")
    fun sjEvent(sj: String) {
        Logger.d("sj===${cbList.size}")
        if (cbList.size > 0) {
            val ids = TextUtils.join(",", cbList)
            skuSj(ids)
        }
        cbList.clear()
    }

    /**
     * Same flow as sjEvent, but the joined ids go to skuXj.
     */
    @Subscriber(tag = "xj")
    fun xjEvent(xj: String) {
        Logger.d("xj===${cbList.size}")
        if (cbList.size > 0) {
            val ids = TextUtils.join(",", cbList)
            skuXj(ids)
        }
        cbList.clear()
    }

    @Subscriber(tag = "cb_all")
    fun skuAllEvent(all: Boolean) {
        // A true value checks every loaded row and adds its groupId once. A false value unchecks
        // every row and removes one occurrence of each id.
        for (i in 0 until mutableList.size) {
            mutableList[i].isCheck = all
            if (all) {
                if (!cbList.contains(mutableList[i].groupId)) {
                    cbList.add(mutableList[i].groupId)
                }
            } else {
                if (cbList.size > 0) {
                    cbList.remove(mutableList[i].groupId)
                }
            }
        }
        // The redraw lets the checkboxes show the new isCheck values; only rows currently in
        // mutableList are affected.
        adapter.notifyDataSetChanged()
    }

    @Subscriber(tag = "clearList")
    fun clearListEvent(clear: Boolean) {
        // This walks goodsList, every row received so far, instead of mutableList. The adapter is
        // not redrawn here, so rows on screen show the change only at their next redraw.
        for (i in 0 until goodsList.size) {
            goodsList[i].isCheck = false
        }
        if (cbList.size > 0) {
            cbList.clear()
        }
    }

    @Subscriber(tag = "show")
    fun event(show: Boolean) {
        // showCB switches the item click between toggling a check and opening the detail screen.
        showCB = show
        // The per-row show flag is set only on rows already loaded; rows that arrive later keep
        // the value parsed from the response.
        if (mutableList.size > 0) {
            if (show) {
                for (i in mutableList.indices) {
                    mutableList[i].show = true
                }
            } else {
                for (i in mutableList.indices) {
                    mutableList[i].show = false
                }
            }
        }
        adapter.notifyDataSetChanged()
    }
}
