/*
 * Shows a paged, pull-to-refresh list of member levels and lets the user enable, disable or delete
 * each one. A refresh or a load-more goes through initData, which moves the page counter and calls
 * apiRequest. Its callback reads the JSON status, fills mutableList and the adapter, and sets the
 * load-more state from the reported total. Each request picks the group or plain endpoint from the
 * stored mdvipType value. Item-button taps confirm in a dialog and then call start, stop or
 * delete; start and stop reload from page 1, while delete removes the row from both the adapter
 * and mutableList.
 */
package ink.aizs.apps.zsy.person.ui.member.level

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseFragment
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.member.CrmLevelBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.swipe_recycler_view.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements OnRefreshListener so the swipe gesture lands in onRefresh; page and totalPage, used
 * throughout, are not declared in this class.
 */
class MemberLevelFra : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        /**
         * Stores str under the key "str" in the arguments; apiRequest sends it as the status
         * filter only when it is non-null and non-empty, otherwise levels are listed without a
         * status filter.
         */
        fun instance(str: String): MemberLevelFra {
            var fragment = MemberLevelFra()
            var bundle = Bundle()
            bundle.putString("str", str)
            fragment.arguments = bundle
            return fragment
        }

        const val TAG = "LevelFra"
    }

    /**
     * mutableList mirrors the rows the adapter shows and is what the item-click handlers index by
     * position, so both must change together.
     */
    val adapter = MemberLevelAdpt()
    var mutableList: MutableList<CrmLevelBean.RowsBean> = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.swipe_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecycle()
    }

    /**
     * Must run after onCreateView, since the synthetic swipe_refresh and recycler_view lookups
     * need the inflated layout. The first load starts before the load-more listener is attached;
     * the listener then asks for the next page each time the list reaches its end.
     */
    private fun initRecycle() {
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        initData(true)
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            initData(false)
        }, recycler_view)
    }

    override fun onRefresh() {
        initData(true)
    }

    /**
     * Only load-more advanced page, so only it is undone: page steps back so the next load-more
     * asks for the same page again, and the adapter shows its load-more failure state. A refresh
     * already set page to 1 and needs no undo.
     */
    private fun failLoadMore(isRefresh: Boolean) {
        if (!isRefresh) {
            page--
            adapter.loadMoreFail()
        }
    }

    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            // Refresh restarts from page 1, and its response replaces the list.
            page = 1
        } else {
            // Load-more asks for the page after the last one requested; failLoadMore reverses this
            // step on network failure, a null body, status 201 or status 403.
            page++
        }
        apiRequest(isRefresh, page.toString())
    }

    /**
     * offset carries the page number as a string, for example "2" for the second load-more-driven
     * page.
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        var map = HashMap<String, String>()
        map["offset"] = offset
        // arguments is read with !!, so the fragment must be created through instance or otherwise
        // be given arguments before this runs.
        if (arguments!!.getString("str") != null) {
            if (arguments!!.getString("str").toString() != "") {
                map["status"] = arguments!!.getString("str").toString()
            }
        }
        // mdvipType 1 selects the group endpoints; any other value, including a missing key, uses
        // the plain ones. delete, start and stop repeat the same switch.
        val request = if (SPStaticUtils.getInt("mdvipType") == 1) {
            ApiStore.create().groupCrmLevel(map)
        } else {
            ApiStore.create().crmLevel(map)
        }
        request.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("level-fail : " + t.message)
                ToastUtils.showShort(t.message)
                // stopRefresh runs in both callbacks, so neither outcome leaves the refresh
                // spinner running.
                stopRefresh(swipe_refresh)
                failLoadMore(isRefresh)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // string() reads the body once; a null body comes from Retrofit when the HTTP call
                // was not successful, and is treated as a failed load-more.
                val body = response.body()?.string()
                Logger.d("level-success:$body")
                if (body == null) {
                    failLoadMore(isRefresh)
                    return
                }
                try {
                    // The JSON status field carries the result: 200 brings data, 201 an error
                    // message, 403 a login redirect. Other codes do nothing here, and any parse
                    // exception is only printed.
                    val code = JSONObject(body).getInt("status")
                    when (code) {
                        200 -> {
                            // A refresh drops the earlier rows so mutableList holds only what this
                            // load returns.
                            if (isRefresh) mutableList.clear()
                            val gson = Gson()
                            val tmpBean = gson.fromJson(body, CrmLevelBean::class.java)
                            if (tmpBean.rows.size > 0) {
                                //有数据展示
                                mutableList.addAll(tmpBean.rows)
                                // Showing the list and hiding no_data here undoes the empty state
                                // left by an earlier load that returned no rows.
                                recycler_view.visibility = View.VISIBLE
                                no_data.visibility = View.GONE
                                // Pages hold 10 rows, rounded up: total 25 gives 25/10 + 1 = 3
                                // pages, total 30 gives exactly 3.
                                totalPage = if (tmpBean.total % 10 == 0) {
                                    tmpBean.total / 10
                                } else {
                                    tmpBean.total / 10 + 1
                                }
                                // With a single page the rows replace the adapter data, even on a
                                // load-more response.
                                if (totalPage == 1) {
                                    //只有一页
                                    adapter.setNewData(tmpBean.rows)
                                } else {
                                    if (isRefresh) {
                                        adapter.setNewData(tmpBean.rows)
                                    } else {
                                        adapter.addData(tmpBean.rows)
                                    }
                                }

                                // Load more stays open only when more than 10 rows exist and this
                                // page came back full. Example: total 25, page 1 with 10 rows
                                // calls loadMoreComplete; page 3 with 5 rows falls to loadMoreEnd.
                                // With total 30, page 3 with 10 rows meets page == totalPage and
                                // also ends.
                                if (tmpBean.total > 10 && tmpBean.rows.size >= 10) {
                                    if (tmpBean.rows.size % 10 == 0 && page == totalPage) {
                                        adapter.loadMoreEnd()
                                    } else {
                                        adapter.loadMoreComplete()
                                    }
                                } else {
                                    adapter.loadMoreEnd() //不足一页，关闭加载更多
                                }

                                // The listener is set again on each successful page; it reads
                                // mutableList at the tapped position, so that list must stay in
                                // the adapter's order.
                                adapter.setOnItemChildClickListener { mAdapter, view, position ->
                                    when (view.id) {
                                        R.id.ll_level_start -> {
                                            var text = ""
                                            // Status 1 leads to stop and 99 to start; any other
                                            // status builds the message without a verb, and the
                                            // confirm button then calls neither.
                                            when (mutableList[position].status) {
                                                1 -> {
                                                    text = "停用"
                                                }
                                                99 -> {
                                                    text = "启用"
                                                }
                                            }
                                            AlertDialog.Builder(activity).setMessage("确定" + text + "该等级么？")
                                                .setPositiveButton("确定") { _, _ ->
                                                    when (mutableList[position].status) {
                                                        1 -> {
                                                            stop(mutableList[position].id.toString())
                                                        }
                                                        99 -> {
                                                            start(mutableList[position].id.toString())
                                                        }
                                                    }
                                                }.setNegativeButton("取消") { dialog, _ ->
                                                    dialog.dismiss()
                                                }.show()
                                        }
                                        R.id.ll_level_delete -> {
                                            // delete also receives the position so the row can be
                                            // removed locally without a reload.
                                            AlertDialog.Builder(activity).setMessage("确定删除该等级么")
                                                .setPositiveButton("确定") { _, _ ->
                                                    delete(mutableList[position].id.toString(), position)
                                                }.setNegativeButton("取消") { dialog, _ ->
                                                    dialog.dismiss()
                                                }.show()
                                        }
                                    }
                                }
                            } else {
                                //没有数据
                                recycler_view.visibility = View.GONE
                                // An empty page, including a load-more past the end, hides the
                                // list and shows no_data.
                                no_data.visibility = View.VISIBLE
                            }
                        }
                        // 201 carries an error payload parsed as ErrorInfo; its message is shown
                        // and a pending load-more is rolled back.
                        201 -> {
                            val gson = Gson()
                            val errorInfo = gson.fromJson(body, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                            failLoadMore(isRefresh)
                        }
                        // 403 rolls back a pending load-more, then opens LoginAct with status 403
                        // in the extras.
                        403 -> {
                            failLoadMore(isRefresh)
                            val intent = Intent(activity, LoginAct::class.java)
                            intent.putExtra("status", 403)
                            startActivity(intent)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

        })
    }

    /**
     * Removes one level on the server and, on status 200, drops the row at position from the
     * adapter instead of reloading the list. proShow and proDismiss bracket the call, and both
     * callbacks dismiss before anything else.
     */
    fun delete(id: String, position: Int) {
        proShow()
        val request = if (SPStaticUtils.getInt("mdvipType") == 1) {
            ApiStore.create().groupCrmLevelDelete(id)
        } else {
            ApiStore.create().crmLevelDelete(id)
        }
        request.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("LevelFrafail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val body = response.body()?.string()
                Logger.d("LevelFrasuccess:$body")
                if (body == null) return
                try {
                    val code = JSONObject(body).getInt("status")
                    when (code) {
                        200 -> {
                            ToastUtils.showShort("删除成功")
                            adapter.remove(position)
                            // keep the list used by the item clicks in step with the adapter
                            if (position < mutableList.size) {
                                mutableList.removeAt(position)
                            }
                        }
                        201 -> {
                            val gson = Gson()
                            val errorInfo = gson.fromJson(body, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                        403 -> {
                            val intent = Intent(activity, LoginAct::class.java)
                            intent.putExtra("status", 403)
                            startActivity(intent)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

        })
    }

    /**
     * Enables the level with this id; on status 200 it reloads from page 1 so the row shows its
     * new status, while 201 shows the server message and 403 opens LoginAct as in apiRequest.
     */
    fun start(id: String) {
        proShow()
        val request = if (SPStaticUtils.getInt("mdvipType") == 1) {
            ApiStore.create().groupCrmLevelEnable(id)
        } else {
            ApiStore.create().crmLevelEnable(id)
        }
        request.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("LevelFrafail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val body = response.body()?.string()
                Logger.d("LevelFrasuccess:$body")
                if (body == null) return
                try {
                    val code = JSONObject(body).getInt("status")
                    when (code) {
                        200 -> {
                            ToastUtils.showShort("启用成功")
                            // A full reload rather than a local edit, so page returns to 1 and
                            // mutableList and the adapter are rebuilt together.
                            initData(true)
                        }
                        201 -> {
                            val gson = Gson()
                            val errorInfo = gson.fromJson(body, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                        403 -> {
                            val intent = Intent(activity, LoginAct::class.java)
                            intent.putExtra("status", 403)
                            startActivity(intent)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

        })
    }

    /**
     * Same flow as start with the disable endpoints; on status 200 it also reloads from page 1.
     */
    fun stop(id: String) {
        proShow()
        val request = if (SPStaticUtils.getInt("mdvipType") == 1) {
            ApiStore.create().groupCrmLevelDisable(id)
        } else {
            ApiStore.create().crmLevelDisable(id)
        }
        request.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("LevelFrafail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val body = response.body()?.string()
                Logger.d("LevelFrasuccess:$body")
                if (body == null) return
                try {
                    val code = JSONObject(body).getInt("status")
                    when (code) {
                        200 -> {
                            ToastUtils.showShort("停用成功")
                            initData(true)
                        }
                        201 -> {
                            val gson = Gson()
                            val errorInfo = gson.fromJson(body, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                        403 -> {
                            val intent = Intent(activity, LoginAct::class.java)
                            intent.putExtra("status", 403)
                            startActivity(intent)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

        })
    }
}
