/*
 * Lists goods SKUs page by page from the drainageSkuList endpoint, lets the user pick one row and
 * sends it back over EventBus. initData moves the inherited page counter, and apiRequest sends it
 * with a fixed status of "1" and an optional keyword. The response handler fills both the adapter
 * and mutableList, which the click handlers index to set skuBean. Pull-to-refresh, the keyboard
 * search action and the first load all restart at page 1, while the adapter's load-more callback
 * asks for the next page. A failed load-more moves page back, so the same page is requested again.
 */
package ink.aizs.apps.zsy.person.ui.drainage

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.goods.Goods
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.drainage_sku.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SkuListAct : BaseActivity(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    val adapter = SkuListAdpt()
    /**
     * The row last tapped. Until a tap happens it is a freshly built RowsBean, and that is what
     * confirm posts.
     */
    var skuBean: Goods.RowsBean = Goods.RowsBean()
    /**
     * Mirrors the rows received so far, so a click position maps to the tapped bean.
     */
    private var mutableList: MutableList<Goods.RowsBean> = ArrayList()
    /**
     * Set only by the search action and sent as "keyword" when non-empty. Refresh and load-more
     * keep reusing the last value.
     */
    var keywordStr: String = ""

    companion object {
        const val TAG = "SkuListAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drainage_sku)
        initRecycle()
        back.setOnClickListener(this)
        confirm.setOnClickListener(this)

        key.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The keyword is taken for a keyboard action without a key event, or once on the
                // key press of a hardware key. Returning false leaves the default editor handling
                // in place.
                if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                    keywordStr = key.text.toString()
                    initData(true)
                }
            }
            false
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> {
                finish()
            }
            R.id.confirm -> {
                // The "tag" extra picks the EventBus tag: 1 posts to "drainage_sec_sku" and 2
                // posts to "drainage_group_sku". Any other value, including the default 0, posts
                // nothing and just closes the screen.
                when (intent.getIntExtra("tag", 0)) {
                    1 -> EventBus.getDefault().post(skuBean, "drainage_sec_sku")
                    2 -> EventBus.getDefault().post(skuBean, "drainage_group_sku")
                }
                finish()
            }
        }
    }

    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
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
     * A refresh resets page to 1, and the list is emptied once new rows arrive. A load-more increments page before the
     * request, and the page number is sent as "offset".
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            page++
        }

        apiRequest(isRefresh, page.toString(), keywordStr)
    }

    private fun apiRequest(isRefresh: Boolean, offset: String, keyword: String) {
        val map = HashMap<String, String>()
        map["offset"] = offset
        map["status"] = "1"
        // The check reads the field, which initData always passes as keyword, so an empty search
        // leaves the parameter out entirely.
        if (keywordStr != "") {
            map["keyword"] = keyword
        }

        val call: Call<ResponseBody> = ApiStore.create().drainageSkuList(map)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("SkuListActfail :${t.message}")
                // Moving page back undoes the increment from initData, so the next load-more
                // attempt asks for the same page.
                if (!isRefresh) {
                    page--
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                stopRefresh(swipe_refresh)
                // A null body skips all parsing and list updates; only the refresh spinner has
                // been stopped.
                val string = response.body()?.string()
                Logger.d("SkuListActsuccess:$string")
                string?.let {
                    try {
                        // The JSON "status" field, not the HTTP code, chooses the branch. Statuses
                        // other than 200, 201 and 403 change nothing.
                        val status = JSONObject(string).getInt("status")

                        when (status) {
                            200 -> {
                                val goods = Gson().fromJson<Goods>(string, Goods::class.java)

                                if (goods.rows.isNotEmpty()) {

                                    if (isRefresh) {
                                        // Clearing happens only once a non-empty page arrives, so
                                        // a refresh that returns no rows keeps the old entries in
                                        // mutableList.
                                        mutableList.clear()
                                    }
                                    mutableList.addAll(goods.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE

                                    // totalPage is the ceiling of total / 10, which assumes ten
                                    // rows per page: total 23 gives 2 + 1 = 3, and total 20 gives
                                    // 2.
                                    if (goods.total % 10 == 0) {
                                        totalPage = goods.total / 10
                                    } else {
                                        totalPage = goods.total / 10 + 1
                                    }
                                    when {
                                        totalPage == 1 -> {
                                            adapter.setNewData(goods.rows)
                                        }
                                        isRefresh -> {
                                            adapter.setNewData(goods.rows)
                                        }
                                        else -> adapter.addData(goods.rows)
                                    }

                                    // 加载更多
                                    if (goods.total <= 10 || goods.rows.size < 10) {
                                        // A total of ten or less, or a page shorter than ten rows,
                                        // means no further page exists.
                                        adapter.loadMoreEnd()
                                    } else {
                                        // With more than ten results and a full page, loading ends
                                        // only on the last page. For total 30, totalPage is 3, so
                                        // page 3 ends loading and page 2 allows another request.
                                        if (goods.rows.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    }

                                    // Both listeners are set again on every successful page. Each
                                    // stores the position in adapter.index and redraws the whole
                                    // list, so only that row's checkbox shows as checked.
                                    adapter.setOnItemClickListener { _, _, position ->
                                        adapter.index = position
                                        skuBean = mutableList[position]
                                        adapter.notifyDataSetChanged()
                                    }

                                    // Child clicks come from the checkbox the adapter registers,
                                    // so tapping the box selects the row the same way tapping the
                                    // row does.
                                    adapter.setOnItemChildClickListener { _, _, position ->
                                        adapter.index = position
                                        skuBean = mutableList[position]
                                        adapter.notifyDataSetChanged()
                                    }
                                } else if (isRefresh) {
                                    // An empty refresh swaps the list for the no-data view, while
                                    // an empty load-more just ends loading.
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                } else {
                                    adapter.loadMoreEnd()
                                }
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson<ErrorInfo>(string, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                                if (!isRefresh) {
                                    page--
                                    adapter.loadMoreFail()
                                }
                            }
                            403 -> {
                                // A JSON status of 403 opens the login screen and passes the
                                // status along. This screen is not finished and stays underneath.
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                                if (!isRefresh) {
                                    page--
                                    adapter.loadMoreFail()
                                }
                            }

                        }
                    } catch (e: Exception) {
                        // Parse failures are printed and fail a pending load-more; the list keeps
                        // whatever it already showed.
                        e.printStackTrace()
                        if (!isRefresh) {
                            page--
                            adapter.loadMoreFail()
                        }
                    }
                }
            }

        })
    }
}
