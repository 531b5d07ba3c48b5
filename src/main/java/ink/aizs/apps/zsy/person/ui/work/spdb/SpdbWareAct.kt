/*
 * Shows a paged, searchable list of warehouse rows and lets the user pick one to send back over
 * EventBus. Each load goes through initData, which resets or advances the inherited page counter,
 * then through apiRequest, which builds query params from intent extras and the keyword box and
 * enqueues a Retrofit call. The callback parses the JSON, fills SpdbWareAdapter and sets the
 * load-more state. Row and checkbox clicks store the chosen row in spdbWearBean and in the
 * adapter's index, and the save button posts that row under a tag taken from the "class" extra
 * before finishing.
 */
package ink.aizs.apps.zsy.person.ui.work.spdb

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.work.spdb.SpdbWareBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

import java.util.HashMap

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SpdbWareAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * One adapter instance is shared by the RecyclerView, the load-more listener and the click
     * handlers that update its index.
     */
    val adapter = SpdbWareAdapter()

    /**
     * Collects rows across pages: it is cleared on refresh and appended to on every non-empty 200
     * response.
     */
    var mutableList = mutableListOf<SpdbWareBean.RowsBean>()

    /**
     * Row most recently picked in the list; it stays a default-constructed RowsBean until a row or
     * its checkbox is clicked, and if none was, save posts that default.
     */
    private var spdbWearBean = SpdbWareBean.RowsBean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.spdb_ware_act)
        // initRecycle already requests page one, so onCreate issues no separate request.
        initRecycle()
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<ImageView>(R.id.clear).setOnClickListener(this)
        findViewById<TextView>(R.id.spdb_ware_save).setOnClickListener(this)
        findViewById<TextView>(R.id.search).setOnClickListener(this)
        // Dismissing the soft keyboard counts as submitting the keyword: focus moves to the root
        // layout so the EditText loses it, then page one is reloaded with the current text.
        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {

            }

            override fun keyBoardHide(height: Int) {
                findViewById<LinearLayout>(R.id.ll_root).isFocusable = true
                findViewById<LinearLayout>(R.id.ll_root).isFocusableInTouchMode = true
                findViewById<LinearLayout>(R.id.ll_root).requestFocus()
                startRefresh(findViewById(R.id.swipe_refresh))
                initData(true)
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> {
                finish()
            }
            R.id.clear -> {
                // Clearing the box does not reload; the old results stay until search,
                // pull-to-refresh or the keyboard closes.
                if (!StringUtils.isEmpty(findViewById<EditText>(R.id.keyword).text.toString())) {
                    findViewById<EditText>(R.id.keyword).text.clear()
                }
            }
            R.id.spdb_ware_save -> {
                // Receivers subscribe by tag: a "class" extra equal to "lyc" posts under "lyc",
                // and anything else, including a missing extra, posts under "mdc".
                if (intent.getStringExtra("class") == "lyc") {
                    EventBus.getDefault().post(spdbWearBean, "lyc")
                } else {
                    EventBus.getDefault().post(spdbWearBean, "mdc")
                }
                finish()
            }
            R.id.search -> {
                initData(true)
            }
        }
    }

    private fun initRecycle() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeResources(R.color.colorAccent)
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(activity)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // Page one is requested at creation, with the spinner shown until one of the callbacks
        // calls stopRefresh.
        startRefresh(findViewById(R.id.swipe_refresh))
        initData(true)
        // The adapter calls this when the list scrolls to its end while load-more is enabled; it
        // fetches the next page without clearing.
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                initData(false)
            }
        }, findViewById(R.id.recycler_view))
    }

    override fun onRefresh() {
        initData(true)
    }

    /**
     * Refresh resets to page one and empties mutableList; load-more bumps page first, so a failed
     * request must undo that increment, as the page-- steps in the callbacks do.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            if (mutableList.size > 0) {
                mutableList.clear()
            }
            page = 1
        } else {
            page++
        }
        apiRequest(isRefresh, page.toString())
    }

    /**
     * offset carries the page number, not a row offset: page 3 is sent as "3". status is always
     * "1"; warehouseId is added only when the fromWarehouseId extra is non-zero, and keyword only
     * when the box has text.
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val params = HashMap<String, Any>()
        params.put("offset", offset)
        params.put("status", "1")
        if (intent.getIntExtra("fromWarehouseId", 0) != 0) {
            params.put("warehouseId", intent.getIntExtra("fromWarehouseId", 0))
        }
        if (!StringUtils.isEmpty(findViewById<EditText>(R.id.keyword).text.toString())) {
            params.put("keyword", findViewById<EditText>(R.id.keyword).text.toString())
        }
        // An mdvipType of 1 in shared preferences selects the group endpoint; any other stored
        // value uses the plain one, with the same params.
        val call = if(SPStaticUtils.getInt("mdvipType") == 1) {
            ApiStore.create().groupSpdbWare(params)
        } else {
            ApiStore.create().spdbWare(params)
        }
        call.enqueue(object : Callback<ResponseBody> {
            // On a network failure the spinner stops and, for load-more, page steps back so the
            // next attempt asks for the same page again; a failed refresh leaves the list as it
            // was.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(findViewById(R.id.swipe_refresh))
                Logger.d("fail :" + t.message)
                if (!isRefresh) {
                    page--
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(findViewById(R.id.swipe_refresh))
                // Retrofit gives a null body for non-2xx HTTP responses, so data is null and
                // nothing below runs beyond stopping the spinner.
                val data = response.body()?.string()
                Logger.d("success:" + data)
                try {
                    data?.let {
                        // The JSON status field, not the HTTP code, picks the branch; statuses
                        // other than 200 and 201 leave the UI unchanged.
                        val status = JSONObject(it).getInt("status")
                        when(status) {
                            200 -> {
                                val wareBean = Gson().fromJson(data, SpdbWareBean::class.java)
                                if (wareBean.rows.size > 0) {
                                    mutableList.addAll(wareBean.rows)
                                    findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.no_data).visibility = View.GONE

                                    // 10 rows per page
                                    if (wareBean.total % 10 == 0) {
                                        // Worked numbers: a total of 20 gives 2 pages, and a total
                                        // of 25 gives 25 / 10 + 1 = 3.
                                        totalPage = wareBean.total / 10
                                    } else {
                                        totalPage = wareBean.total / 10 + 1
                                    }
                                    when {
                                        // A single-page result or a refresh replaces the adapter
                                        // data; only a later page appends.
                                        totalPage == 1 -> {
                                            adapter.setNewData(wareBean.rows)
                                        }
                                        isRefresh -> {
                                            adapter.setNewData(wareBean.rows)
                                        }
                                        else -> {
                                            adapter.addData(wareBean.rows)
                                        }
                                    }
                                    when {
                                        // Load-more stays open only while more than 10 rows exist
                                        // in total and this page came back full. Example: total 25
                                        // with 10 rows on page 2 gives page 2 ≠ totalPage 3, so
                                        // loadMoreComplete; total 20 with 10 rows on page 2 is the
                                        // last page and ends. A short page, or a total of 10 or
                                        // fewer, ends at once.
                                        wareBean.total > 10 && wareBean.rows.size >= 10 -> {
                                            when {
                                                wareBean.rows.size % 10 == 0 && page == totalPage -> {
                                                    adapter.loadMoreEnd()
                                                }
                                                else -> {
                                                    adapter.loadMoreComplete()
                                                }
                                            }
                                        }
                                        else -> {
                                            adapter.loadMoreEnd()
                                        }
                                    }
                                    // The click listeners are reassigned on every non-empty page.
                                    // Each click sets index to the tapped position, remembers that
                                    // row for save, and redraws all rows so the previous checkbox
                                    // clears.
                                    adapter.onItemClickListener= object : BaseQuickAdapter.OnItemClickListener {
                                        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                                            this@SpdbWareAct.adapter.index = position
                                            spdbWearBean = this@SpdbWareAct.adapter.data[position]
                                            this@SpdbWareAct.adapter.notifyDataSetChanged()
                                        }
                                    }

                                    adapter.onItemChildClickListener= object : BaseQuickAdapter.OnItemChildClickListener {
                                        override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                                            // cb and fl_cb both select the row, and the row is
                                            // stored whichever child was hit, since these are the
                                            // only two children the adapter registers for clicks.
                                            when(view!!.id) {
                                                R.id.cb -> {
                                                    this@SpdbWareAct.adapter.index = position
                                                }
                                                R.id.fl_cb -> {
                                                    this@SpdbWareAct.adapter.index = position
                                                }
                                            }
                                            spdbWearBean = this@SpdbWareAct.adapter.data[position]
                                            this@SpdbWareAct.adapter.notifyDataSetChanged()
                                        }
                                    }
                                } else if (isRefresh) {
                                    // An empty first page swaps the list for the no-data view; an
                                    // empty later page ends load-more.
                                    findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                                    findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                                } else {
                                    adapter.loadMoreEnd()
                                }
                            }
                            201 -> {
                                // Status 201 carries an ErrorInfo whose errorMessage is toasted; a
                                // pending load-more is rolled back and marked failed, as on a
                                // network error.
                                var errMsg = Gson().fromJson(data, ErrorInfo::class.java)
                                ToastUtils.showShort(errMsg.errorMessage)
                                if (!isRefresh) {
                                    page--
                                    adapter.loadMoreFail()
                                }
                            }
                        }

                    }
                } catch (e: Exception) {
                    // JSON and Gson parse errors are printed and fail a pending load-more.
                    e.printStackTrace()
                    if (!isRefresh) {
                        page--
                        adapter.loadMoreFail()
                    }
                }

            }
        })
    }

    companion object {
        const val TAG = "SpdbWareAct::java.class"
    }
}
