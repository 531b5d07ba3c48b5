/*
 * Handles the Retrofit result of one paged list request for SpdbAct, either a refresh (isRefresh
 * true) or a load-more page, stopping the swipe spinner on every outcome. A status 200 body is
 * parsed into SpdbBean, its rows are merged into act.mutableList and act.adapter, and the
 * adapter's load-more state is set from the total count. A 201 body shows the server's error
 * message, and errors during a load-more call act.loadMoreFailed. On a non-empty page it also
 * installs inline listeners: a row tap opens SpdbDetailAct, and the row's buttons submit or sign,
 * edit, delete or cancel the record, all but edit behind a confirmation dialog.
 */
package ink.aizs.apps.zsy.person.ui.work.spdb

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.work.spdb.SpdbBean

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SpdbActApiOutCallback(private val act: SpdbAct,
                            private val isRefresh: Boolean) : Callback<ResponseBody> {

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // Stopping the spinner here covers network failures as well as responses.
        act.stopRefresh(act.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
        Logger.d("fail :" + t.message)
        if (!isRefresh) act.loadMoreFailed()
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        act.stopRefresh(act.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))

        // body() is null for non-2xx HTTP responses, and then nothing below runs.
        val res = response.body()?.string()
        Logger.d("success:" + res)
        if (res != null) {
            try {
                // A missing "status" throws, is printed and fails a pending load-more. Codes
                // other than 200 and 201 change nothing.
                val code = JSONObject(res).getInt("status")
                when (code) {
                    200 -> {
                        val dcdbBean = Gson().fromJson(res, SpdbBean::class.java)
                        if (dcdbBean.rows.size > 0) {
                            // Refresh starts the list over; load-more keeps earlier rows and
                            // appends.
                            if (isRefresh) act.mutableList.clear()
                            act.mutableList.addAll(dcdbBean.rows)
                            act.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                            act.findViewById<TextView>(R.id.no_data).visibility = View.GONE
                            // Page count with 10 rows per page, rounded up: total 41 gives 41/10 +
                            // 1 = 5.
                            act.totalPage = if (dcdbBean.total % 10 == 0) {
                                dcdbBean.total / 10
                            } else {
                                dcdbBean.total / 10 + 1
                            }
                            // A single page always replaces the adapter's data; otherwise refresh
                            // replaces and load-more appends.
                            if (act.totalPage == 1) {
                                //只有一页
                                act.adapter.setNewData(dcdbBean.rows)
                            } else {
                                if (isRefresh) {
                                    act.adapter.setNewData(dcdbBean.rows)
                                } else {
                                    act.adapter.addData(dcdbBean.rows)
                                }
                            }
                            // Example: total 30, page 3 returns 10 rows and page equals totalPage
                            // 3, so load-more ends; on page 2 it completes instead. Fewer than 10
                            // rows, or total of 10 or less, always ends it.
                            if (dcdbBean.total > 10 && dcdbBean.rows.size >= 10) {
                                //有更多
                                if (dcdbBean.rows.size % 10 == 0 && act.page == act.totalPage) {//最后一页
                                    act.adapter.loadMoreEnd()
                                } else {
                                    act.adapter.loadMoreComplete()
                                }
                            } else {
                                act.adapter.loadMoreEnd()
                            }
                            // The tapped position indexes act.mutableList to find the row's id.
                            act.adapter.setOnItemClickListener { _, _, position ->
                                val intent = Intent(act.activity, SpdbDetailAct::class.java)
                                // The detail screen receives the id as a string under the "id"
                                // extra.
                                intent.putExtra("id", act.mutableList[position].id.toString())
                                act.startActivity(intent)
                            }
                            act.adapter.setOnItemChildClickListener { _, view, position ->
                                when (view.id) {
                                    R.id.spdb_submit_sign -> {
                                        // Row status picks the button's action: 1 offers submit,
                                        // 15 offers sign, and any other status does nothing.
                                        when (act.mutableList[position].status) {
                                            1 -> {
                                                AlertDialog.Builder(act.activity).setMessage("确定提交该调拨单么？").setNegativeButton("取消") { dialog, _ ->
                                                    dialog.dismiss()
                                                }.setPositiveButton("确定") { dialog, _ ->
                                                    act.spdbSubmit(act.mutableList[position].id.toString())
                                                    // The request runs before the dialog is dismissed;
                                                    // the row is looked up again by position at confirm
                                                    // time.
                                                    dialog.dismiss()
                                                }.create().show()
                                            }
                                            15 -> {
                                                AlertDialog.Builder(act.activity).setMessage("确定签收该调拨单么？").setNegativeButton("取消") { dialog, _ ->
                                                    dialog.dismiss()
                                                }.setPositiveButton("确定") { dialog, _ ->
                                                    act.spdbSign(act.mutableList[position].id.toString())
                                                    dialog.dismiss()
                                                }.create().show()
                                            }
                                        }
                                    }
                                    R.id.spdb_edit -> {
                                        val intent = Intent(act.activity, SpdbAddAct::class.java)
                                        // Unlike the other actions, this id is put without
                                        // toString, so SpdbAddAct must read it with the id's own
                                        // type; the "tag" extra marks the screen as an edit.
                                        intent.putExtra("id", act.mutableList[position].id)
                                        intent.putExtra("tag", "商品调拨修改")
                                        act.startActivity(intent)
                                    }
                                    R.id.spdb_delete -> {
                                        AlertDialog.Builder(act.activity).setMessage("确定删除该调拨单么？").setNegativeButton("取消") { dialog, _ ->
                                            dialog.dismiss()
                                        }.setPositiveButton("确定") { dialog, _ ->
                                            act.spdbDelete(act.mutableList[position].id.toString())
                                            // Delete only runs when the user confirms; cancelling
                                            // just closes the dialog.
                                            dialog.dismiss()
                                        }.create().show()
                                    }
                                    R.id.spdb_cancel -> {
                                        AlertDialog.Builder(act.activity).setMessage("确定作废该调拨单么？").setNegativeButton("取消") { dialog, _ ->
                                            dialog.dismiss()
                                        }.setPositiveButton("确定") { dialog, _ ->
                                            act.spdbCancel(act.mutableList[position].id.toString())
                                            // Cancelling the record likewise needs confirmation
                                            // and passes the id as a string.
                                            dialog.dismiss()
                                        }.create().show()
                                    }
                                }
                            }
                        } else if (isRefresh) {
                            // An empty refresh hides the list and shows the no-data view; an
                            // empty load-more page ends load-more.
                            act.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                            act.findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                        } else {
                            act.adapter.loadMoreEnd()
                        }
                    }
                    201 -> {
                        val mErrorBean = Gson().fromJson(res, ErrorInfo::class.java)
                        ToastUtils.showShort(mErrorBean.errorMessage)
                        // A 201 on refresh only shows the message; on load-more it also marks the
                        // load as failed.
                        if (!isRefresh) act.loadMoreFailed()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                if (!isRefresh) act.loadMoreFailed()
            }
        }
    }
}
