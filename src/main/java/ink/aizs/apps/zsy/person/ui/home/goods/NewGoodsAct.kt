/*
 * Shows a paged, refreshable list of goods filtered by the tab the user picks, and lets the user
 * tick rows and put them on or take them off sale in bulk. A tab click sets mStatus, which each
 * list request sends as its status filter. initData moves the page counter held by the base class
 * and calls apiRequest, whose callback fills mutableList and the adapter together. The bulk
 * buttons collect the ticked rows' groupId values into checkList and pass them, joined by commas,
 * to skuSj or skuXj. After a success either one reloads page 1. An EventBus message tagged
 * "refApi" reloads page 1 the same way.
 */
package ink.aizs.apps.zsy.person.ui.home.goods

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.goods.Goods
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import kotlinx.android.synthetic.main.goods_act_new.*
import okhttp3.ResponseBody
import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

class NewGoodsAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Status filter sent with every list request. It starts at -1, the value the first tab also
     * sets, so the first load matches the first tab.
     */
    private var mStatus: Int = -1

    companion object {
        const val TAG: String = "NewGoodsAct::java.class"
    }

    val adapter: NewGoodsAdapter = NewGoodsAdapter()
    /**
     * Every row loaded so far across pages, in display order. Each row's isCheck flag is the tick
     * state the adapter shows.
     */
    var mutableList: MutableList<Goods.RowsBean> = mutableListOf()
    /**
     * groupId strings of the ticked rows. It is rebuilt on each press of a bulk button.
     */
    var checkList: MutableList<String> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.goods_act_new)
        // The registration is paired with the unregister in onDestroy, so refApi can only be
        // called while this screen exists.
        EventBus.getDefault().register(this)
        setKtToolbar("商品")
        tab_layout.addTab(tab_layout.newTab().setText("全部"))
        tab_layout.addTab(tab_layout.newTab().setText("已上架"))
        tab_layout.addTab(tab_layout.newTab().setText("已下架"))
        tab_layout.addTab(tab_layout.newTab().setText("未上架"))
        // Clicking a tab maps its index to a status: index 0 sends -1, 1 sends 1, 2 sends 3 and 3
        // sends 0. Each click then reloads from page 1.
        for (i in 0 until tab_layout.tabCount) {
            val tab = tab_layout.getTabAt(i) ?: return
            val c = tab.javaClass
            try {
                // the tab's view is not exposed, so it is read by reflection to catch clicks
                var f = c.getDeclaredField("view")
                f.setAccessible(true)
                val view = f.get(tab) as View
                // The index stored here is what the click handler switches on, since the listener
                // object has no other link to its tab.
                view.tag = i
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        when (view.tag as Int) {
                            0 -> mStatus = -1
                            1 -> mStatus = 1
                            2 -> mStatus = 3
                            3 -> mStatus = 0
                        }
                        startRefresh(swipe_refresh)
                        initData(true)
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        initRecycle()
        edit_source.setOnClickListener(this)
        check_all.setOnClickListener(this)
        sj.setOnClickListener(this)
        xj.setOnClickListener(this)

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.edit_source -> startActivity(Intent(getActivity(), GoodsAddAct::class.java))
            // The check_all box sets isCheck to its own state on every loaded row. A full redraw
            // is then needed because many rows may change.
            R.id.check_all -> {
                if (check_all.isChecked) {
                    for (i in 0 until mutableList.size) {
                        mutableList[i].isCheck = true
                    }
                } else {
                    for (i in 0 until mutableList.size) {
                        mutableList[i].isCheck = false
                    }
                }
                adapter.notifyDataSetChanged()
            }
            R.id.sj -> {
                // The list is cleared first, so rows unticked since the last press are not sent
                // again.
                if (checkList.size > 0) {
                    checkList.clear()
                }
                for (i in 0 until mutableList.size) {
                    if (mutableList[i].isCheck) {
                        // groupId is sent even though the joined value is named skuIds.
                        checkList.add(mutableList[i].groupId.toString())
                    }
                }
                if (checkList.size > 0) {
                    val builder = AlertDialog.Builder(getActivity())
                    builder.setMessage("确定上架所选中的商品么？")
                    val dialog = builder.create()
                    builder.setNegativeButton("取消", { _, _ ->
                        dialog.dismiss()
                    }).setPositiveButton("确定", { _, _ ->
                        val skuIds: String = TextUtils.join(",", checkList)
                        skuSj(skuIds)
                        dialog.dismiss()
                    })
                    builder.show()
                } else {
                    ToastUtils.showShort("请选择要上架的商品")
                }
            }
            R.id.xj -> {
                if (checkList.size > 0) {
                    checkList.clear()
                }
                for (i in 0 until mutableList.size) {
                    if (mutableList[i].isCheck) {
                        // Same collection as for the on-sale button. Only the endpoint called
                        // after confirming differs.
                        checkList.add(mutableList[i].groupId.toString())
                    }
                }
                if (checkList.size > 0) {
                    val builder = AlertDialog.Builder(getActivity())
                    builder.setMessage("确定下架所选中的商品么？")
                    val dialog = builder.create()
                    builder.setNegativeButton("取消", { _, _ ->
                        dialog.dismiss()
                    }).setPositiveButton("确定", { _, _ ->
                        val skuIds: String = TextUtils.join(",", checkList)
                        skuXj(skuIds)
                        dialog.dismiss()
                    })
                    builder.show()
                } else {
                    ToastUtils.showShort("请选择要下架的商品")
                }
            }
        }
    }

    private fun initRecycle() {
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.adapter = adapter
        startRefresh(swipe_refresh)
        initData(true)
        // Scrolling to the end asks for the next page through initData(false).
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            initData(false)
        }, recycler_view)

    }

    override fun onRefresh() {
        initData(true)
    }

    /**
     * A refresh resets the page to 1. Load-more adds one, so from page 2 the request asks for page
     * 3.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            setPage(1)
        } else {
            setPage(getPage() + 1)
        }
        apiRequest(isRefresh, getPage().toString())
    }

    private fun apiRequest(isRefresh: Boolean, page: String) {
        val hashMap: HashMap<String, Any> = hashMapOf()
        // The "offset" key carries the page number as a string, not a count of rows.
        hashMap["offset"] = page
        hashMap["status"] = mStatus
        val call: Call<ResponseBody>
        // The stored mdvipType value chooses the endpoint. When it equals 1, groupSku is called;
        // otherwise skuAll is.
        if (SPStaticUtils.getInt("mdvipType") == 1) {
            call = ApiStore.create().groupSku(hashMap)
        } else {
            call = ApiStore.create().skuAll(hashMap)
        }
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("商品 fail :" + t.message)
                stopRefresh(swipe_refresh)
                // A failed load-more steps the page back, so the next attempt asks for the same
                // page again. A failed refresh leaves the page at 1.
                if (!isRefresh) {
                    setPage(getPage() - 1)
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // The body is read once here. A null body skips all handling below, apart from the
                // refresh spinner already stopped above.
                var json: String? = response.body()?.string()
                Logger.d("商品 success:" + json)
                try {
                    if (json != null) {
                        // The branch is chosen by the "status" field inside the JSON, not by the
                        // HTTP code. 200 loads rows, 201 shows the server's message, and any other
                        // value is ignored.
                        when (JSONObject(json).getInt("status")) {
                            200 -> {
                                val mInfo = Gson().fromJson(json, Goods::class.java)
                                if (isRefresh) {
                                    // Clearing only on refresh lets load-more append later pages
                                    // after the earlier ones.
                                    mutableList.clear()
                                }
                                if (mInfo.rows.size > 0) {
                                    // On refresh, mutableList has just been cleared, so it
                                    // keeps the same rows in the same order as the adapter. The
                                    // item click handlers below rely on this when they index by
                                    // adapter position.
                                    mutableList.addAll(mInfo.rows)
                                    isCheckAll()
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                    // Total pages assume 10 rows per page: a total of 25 gives 2 +
                                    // 1 = 3 pages, and a total of 30 gives exactly 3.
                                    if (mInfo.total % 10 === 0) {
                                        setTotalPage(mInfo.total / 10)
                                    } else {
                                        setTotalPage(mInfo.total / 10 + 1)
                                    }
                                    if (getTotalPage() === 1) {
                                        // With a single page the adapter's data is always
                                        // replaced, whether this was a refresh or not.
                                        adapter.setNewData(mInfo.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(mInfo.rows)
                                        } else {
                                            adapter.addData(mInfo.rows)
                                        }
                                    }

                                    // Paging ends when the total fits in one page or the page came
                                    // back short. For a total of 25, page 3 returns 5 rows and
                                    // ends. For a total of 30, page 3 returns 10 rows, equals the
                                    // page count and ends, while page 2 just completes.
                                    if (mInfo.total > 10 && mInfo.rows.size >= 10) {
                                        if (mInfo.rows.size % 10 === 0 && getPage() === getTotalPage()) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }

                                    // These listeners are set again on each successful load. The
                                    // position is used as an index into mutableList, which holds
                                    // all pages loaded so far.
                                    adapter.setOnItemClickListener { _, _, position ->
                                        val intent = Intent(getActivity(), GoodsDetailAct::class.java)
                                        intent.putExtra("good", mutableList[position])
                                        startActivity(intent)
                                    }

                                    adapter.setOnItemChildClickListener { _, view, position ->
                                        when (view.id) {
                                            R.id.fl_check, R.id.cb_show -> {
                                                // Tapping the row's check area flips its flag.
                                                // isCheckAll then keeps the header box in step, for
                                                // example unticking it as soon as any row is
                                                // cleared.
                                                mutableList[position].isCheck = !mutableList[position].isCheck
                                                adapter.notifyDataSetChanged()
                                                isCheckAll()
                                            }
                                        }
                                    }

                                } else {
                                    // This view swap happens when a 200 response carries no rows.
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                }
                            }
                            201 -> {
                                val errorMsg = Gson().fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(errorMsg.errorMessage)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })

    }

    /**
     * The comma-joined ids are sent to skuEnabled whatever mdvipType is. On success the list is
     * reloaded from page 1 so the rows show their new state.
     */
    private fun skuSj(id: String) {
        proShow()
        ApiStore.create().skuEnabled(
                id
        ).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("商品 fail :" + t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                var json: String? = response.body()?.string()
                Logger.d("商品 success:" + json)
                try {
                    if (json != null) {
                        when (JSONObject(json).getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("上架成功")
                                initData(true)
                            }
                            201 -> {
                                val errorMsg = Gson().fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(errorMsg.errorMessage)
                            }
                            403 -> {
                                // A status of 403 opens the login screen instead of showing a
                                // message.
                                startActivity(Intent(getActivity(), LoginAct::class.java))
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }

    /**
     * The endpoint is chosen by mdvipType in the same way as in apiRequest. Unlike skuSj, this
     * method has no 403 branch.
     */
    private fun skuXj(id: String) {
        proShow()
        val call: Call<ResponseBody>
        if (SPStaticUtils.getInt("mdvipType") == 1) {
            call = ApiStore.create().groupSkuDisabled(id)
        } else {
            call = ApiStore.create().skuDisabled(id)
        }
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("商品 fail :" + t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                var json: String? = response.body()?.string()
                Logger.d("商品 success:" + json)
                try {
                    if (json != null) {
                        when (JSONObject(json).getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("下架成功")
                                // The list is reloaded from page 1 after the change, and check_all
                                // is then recomputed from the fresh rows.
                                initData(true)
                            }
                            201 -> {
                                val errorMsg = Gson().fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(errorMsg.errorMessage)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }


    /**
     * Counts the ticked rows and checks the header box only when all of them are ticked. An empty
     * list gives 0 of 0, so the box becomes checked.
     */
    fun isCheckAll() {
        var num = 0
        for (i in 0 until mutableList.size) {
            if (mutableList[i].isCheck) {
                num += 1
            }
        }
        check_all.isChecked = mutableList.size === num
    }

    /**
     * Any post tagged "refApi" reloads page 1 with the current status filter. The string payload
     * itself is not used.
     */
    @Subscriber(tag = "refApi")
    fun refApi(refApi: String) {
        initData(true)
    }
}
