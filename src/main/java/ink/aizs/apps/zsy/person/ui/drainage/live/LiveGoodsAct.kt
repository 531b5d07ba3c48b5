/*
 * Shows a paged, keyword-filtered list of goods from skuAll and lets the user check rows into
 * mLinkList, then hands that list on through EventBus when confirm is tapped. Each load goes
 * initData, which sets page, then apiRequest, which merges the response into mutableList and the
 * adapter and re-binds the click handlers. A sticky list delivered to skuLinked leaves skuCodes in
 * linkListId, and later loads check matching rows as they arrive. Refresh, search, clear and
 * keyboard-hide all restart at page 1, while load-more moves to the next page and steps back on
 * failure.
 */
package ink.aizs.apps.zsy.person.ui.drainage.live

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.goods.Goods
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

import kotlinx.android.synthetic.main.live_goods.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LiveGoodsAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    companion object {
        const val TAG = "LiveGoodsAct::java.class"
    }

    /**
     * mutableList mirrors the adapter's rows in the same order, because the click handlers use the
     * adapter position as an index into it. mLinkList holds the checked rows. linkListId holds
     * skuCodes received through skuLinked that have not yet matched a loaded row.
     */
    val adapter: LiveGoodsAdpt = LiveGoodsAdpt()
    private var mutableList: MutableList<Goods.RowsBean> = ArrayList()
    var mLinkList: MutableList<Goods.RowsBean> = ArrayList()
    var linkListId: MutableList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering before the list is built lets a pending sticky list reach skuLinked before
        // the first initData, so the first page can already check those rows. The matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this)
        setContentView(R.layout.live_goods)
        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
            }

            // Hiding the keyboard takes focus off the keyword field and reruns the search from
            // page 1 with whatever keyword is now typed.
            override fun keyBoardHide(height: Int) {
                rl_root.isFocusable = true
                rl_root.isFocusableInTouchMode = true
                rl_root.requestFocus()
                startRefresh(swipe_refresh)
                initData(true)
            }
        })
        initRecycle()
        initListener()

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initListener() {
        back.setOnClickListener(this)
        search.setOnClickListener(this)
        live_clear.setOnClickListener(this)
        live_goods_comfirm.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> {
                finish()
            }
            // Empties the keyword, then reloads from page 1, so apiRequest sends no keyword.
            R.id.live_clear -> {
                if (!StringUtils.isEmpty(keword.text.toString())) {
                    keword.text.clear()
                }
                startRefresh(swipe_refresh)
                initData(true)
            }
            R.id.search -> {
                startRefresh(swipe_refresh)
                initData(true)
            }
            R.id.live_goods_comfirm -> {

                // A missing "class" extra becomes "", so it goes to the else branch.
                val type = intent.getStringExtra("class") ?: ""
                when (type) {
                    "linkAdd" -> {
                        if (mLinkList.size > 0) {
                            // With "linkAdd" the selection is posted back to whoever is already
                            // registered, and this screen closes. Otherwise it is posted sticky,
                            // so LinkGoodsAct can still receive it after it starts and registers.
                            // This screen then stays open.
                            EventBus.getDefault().post(mLinkList)
                            finish()
                        } else {
                            ToastUtils.showShort("请选择绑定的商品")
                        }
                    }
                    else -> {
                        if (mLinkList.size > 0) {
                            EventBus.getDefault().postSticky(mLinkList)
                            startActivity(Intent(activity, LinkGoodsAct::class.java))
                        } else {
                            ToastUtils.showShort("请选择绑定的商品")
                        }
                    }
                }

            }
        }
    }

    private fun initRecycle() {
        // Pull-to-refresh is disabled. The spinner is only started from code through startRefresh.
        swipe_refresh.isEnabled = false
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        startRefresh(swipe_refresh)
        initData(true)
        // Each load-more request asks initData for the next page.
        adapter.setOnLoadMoreListener({
            initData(false)
        }, recycler_view)

    }

    /**
     * Replaces any earlier ids with the skuCodes of the new list. The ids only check rows that
     * apiRequest loads afterwards. Rows already on screen keep their current isCheck.
     */
    @Subscribe(sticky = true)
    fun skuLinked(linkList: MutableList<Goods.RowsBean>) {
        if (linkListId.size > 0) {
            linkListId.clear()
        }
        for (i in 0 until linkList.size) {
            linkListId.add(linkList[i].skuCode)
        }
        adapter.notifyDataSetChanged()
    }

    override fun onRefresh() {
        initData(true)
    }

    private fun initData(isRefresh: Boolean) {
        // A refresh restarts at page 1 and drops loaded rows when its rows arrive, but mLinkList is
        // kept, so selections survive a new search.
        if (isRefresh) {
            page = 1
        } else {
            page += 1
        }
        apiRequest(isRefresh, page.toString())


    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {

        // offset carries the page number (1, 2, …), not a row offset. status is always "1", and
        // keyword is sent only when the field is not empty.
        var map: HashMap<String, Any> = HashMap()
        map["offset"] = offset
        map["status"] = "1"

        if (keword.text != null && !StringUtils.isEmpty(keword.text.toString())) {
            map["keyword"] = keword.text.toString()
        }

        ApiStore.create().skuAll(map).enqueue(object : Callback<ResponseBody> {

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                // The spinner stops on every response. When the body is null, as Retrofit gives
                // for non-2xx codes, nothing below runs.
                stopRefresh(swipe_refresh)
                val result: String? = response.body()?.string()
                Logger.d("商品 success:$result")
                if (result != null) {
                    try {
                        val jsonPared = JSONObject(result)
                        // The JSON "status" field chooses the branch. 200 carries goods and 201
                        // carries an error message. Any other value changes nothing.
                        when (jsonPared.getInt("status")) {
                            200 -> {
                                val info = Gson().fromJson(result, Goods::class.java)

                                // If rows is null, this throws. The catch below prints the trace
                                // and fails a pending load-more.
                                if (info.rows!!.size > 0) {

                                    if (isRefresh) {
                                        mutableList.clear()
                                    }
                                    mutableList.addAll(info.rows!!)

                                    // Checks each new row that is already selected or whose
                                    // skuCode was delivered through skuLinked and not yet applied.
                                    for (row in info.rows!!) {
                                        // If a row is already selected, the new instance replaces
                                        // the old one in mLinkList. mLinkList then holds the same
                                        // object that mutableList shows, so unchecking that row
                                        // removes the right entry. Removing the id from linkListId
                                        // means each received skuCode checks at most one arriving
                                        // row.
                                        val idx = mLinkList.indexOfFirst { it.skuCode == row.skuCode }
                                        if (idx >= 0) {
                                            row.run { isCheck = true }
                                            mLinkList[idx] = row
                                        } else if (linkListId.remove(row.skuCode)) {
                                            row.run { isCheck = true }
                                            mLinkList.add(row)
                                        }
                                    }
                                    Logger.d("=mutableList=========" + Gson().toJson(mutableList))

                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE

                                    // Assumes 10 rows per page and rounds up. For example, total
                                    // 25 gives 3 pages and total 20 gives 2.
                                    totalPage = if (info.total % 10 == 0) info.total / 10 else info.total / 10 + 1

                                    if (totalPage == 1) {
                                        adapter.setNewData(info.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(info.rows)
                                        } else {
                                            adapter.addData(info.rows!!)
                                        }
                                    }

                                    //  判断是否是最后一页
                                    if (info.total > 10 && info.rows!!.size >= 10) {
                                        if (info.rows!!.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }
                                    // Both listeners are set again after each successful load.
                                    // Their positions index mutableList, which has the same rows
                                    // in the same order as the adapter.
                                    adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                                        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

                                            // Toggles the row's isCheck and adds it to or removes
                                            // it from mLinkList. The whole list is then redrawn so
                                            // the checkbox reflects the new state.
                                            when (mutableList[position].isCheck) {
                                                false -> {
                                                    mutableList[position].isCheck = true
                                                    mLinkList.add(mutableList[position])
                                                    Logger.d("add_cb_list===" + mLinkList.size)
                                                }
                                                true -> {
                                                    mutableList[position].isCheck = false
                                                    mLinkList.remove(mutableList[position])
                                                    Logger.d("remove_cb_list===" + mLinkList.size)
                                                }
                                            }
                                            this@LiveGoodsAct.adapter.notifyDataSetChanged()
                                        }
                                    })

                                    adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                                        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                                            when (view!!.id) {
                                                // Tapping the checkbox itself, reported through
                                                // addOnClickListener in the adapter, applies the
                                                // same toggle but does not call
                                                // notifyDataSetChanged.
                                                R.id.cb_goods -> {
                                                    when (mutableList[position].isCheck) {
                                                        false -> {
                                                            mutableList[position].isCheck = true
                                                            mLinkList.add(mutableList[position])
                                                            Logger.d("add_cb_list===" + mLinkList.size)
                                                        }
                                                        true -> {
                                                            mutableList[position].isCheck = false
                                                            mLinkList.remove(mutableList[position])
                                                            Logger.d("remove_cb_list===" + mLinkList.size)
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    })

                                } else if (isRefresh) {

                                    // An empty first page swaps the list for the no_data view. An
                                    // empty later page just ends load-more.
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                } else {
                                    adapter.loadMoreEnd()
                                }
                            }
                            201 -> {
                                val info = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                                if (!isRefresh) {
                                    // Steps page back so the next load-more asks for the same page
                                    // again.
                                    page -= 1
                                    adapter.loadMoreFail()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (!isRefresh) {
                            // A parse error, or a null rows field (caught from the `!!`), is
                            // handled like a failed request. The trace is printed, and a pending
                            // load-more rolls page back and fails.
                            page -= 1
                            adapter.loadMoreFail()
                        }
                    }
                }
            }

            // This handles network or conversion failures. The message is shown and logged, and a
            // load-more rolls page back just as a 201 response does.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("商品 fail :" + t.message)
                ToastUtils.showShort(t.message)
                stopRefresh(swipe_refresh)
                if (!isRefresh) {
                    page -= 1
                    adapter.loadMoreFail()
                }
            }

        })
    }

}
