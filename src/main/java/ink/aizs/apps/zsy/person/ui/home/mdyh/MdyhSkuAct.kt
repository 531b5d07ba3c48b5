/*
 * An Android screen that lists stock items from a paged remote query, lets the user tick items and
 * set quantities, and hands the loaded list to the next screen. initData resets or advances the
 * page number and calls apiRequest, whose Retrofit callback fills mutableList, feeds the adapter
 * and decides whether load-more goes on. Row click handlers change entries of mutableList in place
 * and then call summary, which recomputes totalCount, selectList and the button label. An EventBus
 * subscriber swaps in a RowsBean by id when one is posted, so registration in onCreate is paired
 * with unregistration in onDestroy.
 */
package ink.aizs.apps.zsy.person.ui.home.mdyh

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.mdyh.MdyhSkuBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

import kotlinx.android.synthetic.main.mdyh_sku_act.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MdyhSkuAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {
    val adapter = MdyhSkuAdpt()
    /**
     * Sum of selectQty over every loaded row, rebuilt by summary; while it is 0, button_next
     * refuses to move on.
     */
    var totalCount = 0
    /**
     * All rows loaded since the last refresh, in load order; the adapter's click positions are
     * used directly as indexes into this list.
     */
    var mutableList: MutableList<MdyhSkuBean.RowsBean> = ArrayList()
    /**
     * Rebuilt by summary to hold only the rows whose isSelect is true.
     */
    var selectList: MutableList<MdyhSkuBean.RowsBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mdyh_sku_act)
        EventBus.getDefault().register(this)
        initRecycle()

        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<ImageView>(R.id.clear).setOnClickListener(this)
        findViewById<TextView>(R.id.search).setOnClickListener(this)
        findViewById<TextView>(R.id.button_next).setOnClickListener(this)
        // The keyboard's Done action runs the same refresh search as the search button; returning
        // false leaves the action unconsumed, so the system still handles it as well.
        keyword.setOnEditorActionListener { v, actionId, event ->
            if ((actionId == EditorInfo.IME_ACTION_DONE)) {
                startRefresh(swipe_refresh)
                initData(true)
            }
            false
        }

        // When the soft keyboard hides, focus is moved to rl_root so the keyword field no longer
        // holds it.
        SoftKeyBoardListener.setListener(getActivity(), object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardHide(height: Int) {
                //隐藏焦点
                rl_root.isFocusable = true
                rl_root.isFocusableInTouchMode = true
                rl_root.requestFocus()
            }

            override fun keyBoardShow(height: Int) {
            }

        })
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> finish()
            R.id.clear -> {
                // Only empties the text; no new search is started, so the shown rows stay until
                // the next search.
                if (keyword.text != null) {
                    if (!StringUtils.isEmpty(keyword.text.toString()))
                        keyword.text.clear()
                }
            }
            R.id.search -> {
                startRefresh(swipe_refresh)
                initData(true)
            }
            R.id.button_next -> {

                // A count of 0 means no row has a positive quantity, for example when everything
                // was unticked.
                if (totalCount == 0) {
                    ToastUtils.showShort("请选择商品")
                } else {
                    startActivity(Intent(getActivity(), MdyhSkuAddAct::class.java))
                    // The list is posted sticky after the next screen is started; EventBus keeps
                    // the last sticky event of this type, so the new screen can still receive it
                    // when it registers later.
                    EventBus.getDefault().postSticky(mutableList)
                    Logger.d("传递的数据-mutableList===" + Gson().toJson(mutableList))
                }
            }
        }
    }

    private fun initRecycle() {
        // The pull gesture is turned off, so the widget here only shows loading progress through
        // startRefresh and stopRefresh.
        swipe_refresh.isEnabled = false
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.adapter = adapter

        startRefresh(swipe_refresh)
        initData(true)

        // Reaching the end of the list requests the next page through initData(false).
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                initData(false)
            }
        }, recycler_view)
    }

    override fun onRefresh() {
        initData(true)
    }

    private fun initData(isRefresh: Boolean) {

        // A refresh drops the loaded rows and calls summary so the count and label go back to 0
        // before the request; the page is reset to 1.
        if (isRefresh) {
            if (mutableList.size > 0) {
                mutableList.clear()
            }
            summary()
            setPage(1)
        } else {
            // Load-more advances the page before the request; onFailure steps it back so a retry
            // asks for the same page again.
            setPage(getPage() + 1)
        }

        // The page number, not a row position, is what is sent as the offset parameter.
        apiRequest(isRefresh, getPage().toString())
    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String, Any>()
        // The two filters are always sent; the keyword is added only when the field is non-empty.
        map["hideNoInvFlag"] = true
        map["status"] = "-1"
        map["offset"] = offset
        if (!StringUtils.isEmpty(keyword.text.toString()))
            map["keyword"] = keyword.text.toString()

        ApiStore.create().mdyhSkuList(map)
                .enqueue(object : Callback<ResponseBody> {

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        // The indicator stops on any failure; only a failed load-more undoes the
                        // page step and marks the footer as failed.
                        stopRefresh(swipe_refresh)
                        Logger.d("fail :" + t.message)
                        if (!isRefresh) {
                            setPage(getPage() - 1)
                            adapter.loadMoreFail()
                        }
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        stopRefresh(swipe_refresh)
                        // The body is read as text; a null body does nothing beyond stopping the
                        // indicator.
                        val data = response.body()?.string()
                        Logger.d("success:$data")
                        if (data != null) {
                            try {
                                // Branches on the status field inside the JSON, not on the HTTP
                                // code; other values are ignored, and any parse exception is
                                // caught and only printed.
                                val status = JSONObject(data).getInt("status")
                                when (status) {
                                    200 -> {
                                        val bean = Gson().fromJson(data, MdyhSkuBean::class.java)

                                        // When a refresh has no rows, the list is hidden and the
                                        // no-data view is shown; an empty later page ends load-more.
                                        if (bean.rows.size > 0) {
                                            mutableList.addAll(bean.rows)
                                            recycler_view.visibility = View.VISIBLE
                                            no_data.visibility = View.GONE
                                            // Total pages is total divided by 10, rounded up:
                                            // total 25 gives 2 + 1 = 3 pages, total 20 gives
                                            // exactly 2.
                                            if (bean.total % 10 == 0) {
                                                setTotalPage(bean.total / 10)
                                            } else {
                                                setTotalPage(bean.total / 10 + 1)
                                            }
                                            // A single-page result or a refresh replaces the
                                            // adapter's data, and any later page is appended.
                                            if (getTotalPage() == 1) {
                                                adapter.setNewData(bean.rows)
                                            } else if (isRefresh) {
                                                adapter.setNewData(bean.rows)
                                            } else {
                                                adapter.addData(bean.rows)
                                            }

                                            // Worked cases: total 8 ends at once; total 20 with
                                            // page 1 of 10 rows keeps loading, and page 2 of 10
                                            // rows ends because page equals total pages; total 25
                                            // with page 3 of 5 rows ends because fewer than 10
                                            // came back.
                                            if (bean.total > 10) {
                                                if (bean.rows.size >= 10) {
                                                    if (bean.rows.size % 10 == 0 && getPage() == getTotalPage()) {
                                                        adapter.loadMoreEnd()
                                                    } else {
                                                        adapter.loadMoreComplete()
                                                    }
                                                } else {
                                                    adapter.loadMoreEnd()
                                                }
                                            } else {
                                                adapter.loadMoreEnd()
                                            }
                                            // The listeners are set again after every non-empty
                                            // page; each reads and changes mutableList through the
                                            // tapped position.
                                            adapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
                                                override fun onItemChildClick(adapter: BaseQuickAdapter<*, out BaseViewHolder>?, view: View, position: Int) {
                                                    when (view.id) {
                                                        // Ticking sets quantity 1 and unticking sets 0, so
                                                        // rows that are not selected add nothing to
                                                        // totalCount.
                                                        R.id.cb -> {
                                                            if (!mutableList[position].isSelect) {
                                                                mutableList[position].isSelect = true
                                                                mutableList[position].selectQty = 1
                                                                Logger.d("add_mutableList===" + "")
                                                            } else {
                                                                mutableList[position].isSelect = false
                                                                mutableList[position].selectQty = 0
                                                                Logger.d("remove_mutableList===" + "")
                                                            }
                                                        }
                                                        // Adding also selects the row if needed, so an
                                                        // unticked row at 0 becomes selected with quantity
                                                        // 1.
                                                        R.id.mdyh_add -> {
                                                            if (!mutableList[position].isSelect) {
                                                                mutableList[position].isSelect = true
                                                            }
                                                            mutableList[position].selectQty++
                                                            Logger.d("mdyh_add===" + mutableList[position].selectQty)
                                                        }
                                                        R.id.mdyh_sub -> {
                                                            // A quantity of 1 is the lower bound for the minus
                                                            // button; a toast is shown instead of going to 0.
                                                            if (mutableList[position].selectQty == 1) {
                                                                ToastUtils.showShort("不能再减少了")
                                                            } else {
                                                                mutableList[position].selectQty--
                                                                Logger.d("mdyh_sub===" + mutableList[position].selectQty)
                                                            }
                                                        }
                                                    }
                                                    summary()
                                                    // The qualified name is needed because the
                                                    // callback's own adapter parameter shadows the
                                                    // field; every row is redrawn so checkboxes and
                                                    // quantities match mutableList.
                                                    this@MdyhSkuAct.adapter.notifyDataSetChanged()
                                                }
                                            }
                                            // Tapping the row itself toggles selection the same
                                            // way the checkbox does.
                                            adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                                                override fun onItemClick(adapter: BaseQuickAdapter<*, out BaseViewHolder>?, view: View, position: Int) {

                                                    if (mutableList[position].isSelect) {
                                                        mutableList[position].isSelect = false
                                                        mutableList[position].selectQty = 0
                                                        Logger.d("add_mutableList===" + "")
                                                    } else {
                                                        mutableList[position].isSelect = true
                                                        mutableList[position].selectQty = 1
                                                        Logger.d("remove_mutableList===" + "")
                                                    }
                                                    summary()
                                                    this@MdyhSkuAct.adapter.notifyDataSetChanged()
                                                }
                                            }

                                        } else if (isRefresh) {
                                            // A refresh with no rows swaps the list for the
                                            // no-data view.
                                            recycler_view.visibility = View.GONE
                                            no_data.visibility = View.VISIBLE
                                        } else {
                                            adapter.loadMoreEnd()
                                        }
                                    }
                                    201 -> {
                                        // 数据错误
                                        val info = Gson().fromJson<ErrorInfo>(data, ErrorInfo::class.java)
                                        ToastUtils.showShort(info.errorMessage)
                                    }
                                    403 -> {
                                        // A 403 status opens the login screen with status 403 as
                                        // an extra, and this screen stays on the back stack.
                                        val intent = Intent(getActivity(), LoginAct::class.java)
                                        intent.putExtra("status", 403)
                                        startActivity(intent)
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
     * Recomputes everything from mutableList on each call. For rows with quantities 2, 1 and 0,
     * totalCount is 3 and the label shows 3.
     */
    fun summary() {
        if (selectList.size > 0) {
            selectList.clear()
        }
        totalCount = 0
        for (i in 0 until mutableList.size) {
            totalCount += mutableList[i].selectQty
            if (mutableList[i].isSelect) {
                selectList.add(mutableList[i])
            } else {
                selectList.remove(mutableList[i])
            }
        }
        button_next.text = "下一步（已选${totalCount}件）"
    }

    /**
     * Runs on EventBus's default posting thread. Each entry with a matching id is replaced, and
     * summary and a redraw follow even when no id matched.
     */
    @Subscribe
    fun ss(s: MdyhSkuBean.RowsBean) {
        Logger.d("v====s=" + Gson().toJson(s))
        for (i in 0 until mutableList.size) {
            if (mutableList[i].id == s.id) {
                mutableList[i] = s
            }
        }
        summary()
        Logger.d("mutableList===" + Gson().toJson(mutableList))
        adapter.notifyDataSetChanged()
    }

    companion object {
        const val TAG = "MdyhSkuAct::java.class"
    }
}
