/*
 * Handles the Retrofit response for one page of the SpdbAct list, where isRefresh tells a
 * first-page reload apart from a load-more request. Every outcome first stops the swipe-refresh
 * spinner. A status-200 body fills spdbAct.mutableList and the adapter, derives totalPage from a
 * page size of 10, and ends or completes load-more using spdbAct.page. It then installs row and
 * row-button click handlers that read mutableList by adapter position, so mutableList and the
 * adapter must hold the same rows in the same order. A status-201 body is shown as a toast.
 */
package ink.aizs.apps.zsy.person.ui.work.spdb

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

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

class SpdbApiAllCallback(private val spdbAct: SpdbAct, private val isRefresh: Boolean) :
    Callback<ResponseBody> {
    /**
     * Transport-level failure with no body to inspect; only a load-more request has adapter state
     * to reset, through loadMoreFailed.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // Runs before any parsing so the spinner stops on every path, including bodies that later
        // fail to parse.
        spdbAct.stopRefresh(spdbAct.findViewById(R.id.swipe_refresh))
        Logger.d("spdb---fail :" + t.message)
        if (!isRefresh) spdbAct.loadMoreFailed()
    }

    override fun onResponse(
        call: Call<ResponseBody>,
        response: Response<ResponseBody>
    ) {
        spdbAct.stopRefresh(spdbAct.findViewById(R.id.swipe_refresh))
        // body() is null when Retrofit sees a non-2xx code, and string() consumes the OkHttp body,
        // so it is read once into this local.
        val stringResp = response.body()?.string()
        Logger.d("spdb---success:$stringResp")
        // A null body ends handling here: only the spinner is stopped, and load-more state is left
        // as it was.
        if (stringResp != null) {
            try {
                // The body is first read as a plain JSONObject just to pick a branch by status;
                // Gson parses the whole body only inside the matching branch. Any status other
                // than 200 or 201 does nothing.
                val jo = JSONObject(stringResp)
                when (jo.getInt("status")) {
                    200 -> {
                        val spdbBean = Gson().fromJson(stringResp, SpdbBean::class.java)
                        if (spdbBean.rows.size > 0) {
                            // A refresh clears first so mutableList holds only the new first page;
                            // a load-more appends, keeping list indexes equal to adapter
                            // positions.
                            if (isRefresh) spdbAct.mutableList.clear()
                            spdbAct.mutableList.addAll(spdbBean.rows)
                            val recyclerView = spdbAct.findViewById<RecyclerView>(R.id.recycler_view)
                            recyclerView.visibility = View.VISIBLE
                            val noDataView = spdbAct.findViewById<TextView>(R.id.no_data)
                            noDataView.visibility = View.GONE
                            // Ceiling of total / 10. For example, total 25 gives 25 / 10 + 1 = 3
                            // pages, and total 20 gives exactly 2.
                            spdbAct.totalPage = if (spdbBean.total % 10 == 0) {
                                spdbBean.total / 10
                            } else {
                                spdbBean.total / 10 + 1
                            }
                            // With a single page the adapter is replaced even on load-more. With
                            // several pages, a refresh replaces the data and a load-more appends
                            // the page.
                            if (spdbAct.totalPage == 1) {
                                spdbAct.adapter.setNewData(spdbBean.rows)
                            } else {
                                if (isRefresh) {
                                    spdbAct.adapter.setNewData(spdbBean.rows)
                                } else {
                                    spdbAct.adapter.addData(spdbBean.rows)
                                }
                            }
                            //只有当数据量超过10条，即超过一页时，底部才需要加载完成
                            if (spdbBean.total <= 10) {
                                // Example: total 8 means every row arrived in this response, so
                                // there is nothing further to request.
                                spdbAct.adapter.loadMoreEnd()
                            } else {
                                //当数据量大于10条时，判断当前是否已经加载到了最后一页
                                if (spdbBean.rows.size < 10) {
                                    // Example: total 25, third page returns 5 rows, so this short
                                    // page is the last one.
                                    spdbAct.adapter.loadMoreEnd()
                                } else {
                                    //本页数据量被10除尽时，只需要加载完就显示完了所有数据
                                    if (spdbBean.rows.size % 10 == 0) {
                                        //当加载的页数已经到了总页数的时，也需要显示加载完毕
                                        if (spdbAct.page == spdbAct.totalPage) {
                                            spdbAct.adapter.loadMoreEnd()
                                        } else {
                                            spdbAct.adapter.loadMoreComplete()
                                        }
                                    } else {
                                        // A page of 11 to 19 rows lands here and always allows
                                        // another load-more.
                                        spdbAct.adapter.loadMoreComplete()
                                    }
                                }
                            }
                            // Both listeners are set again on every non-empty load.
                            spdbAct.adapter.setOnItemClickListener { _, _, position ->
                                val intent = Intent(spdbAct.activity, SpdbDetailAct::class.java)
                                intent.putExtra(
                                    "id",
                                    spdbAct.mutableList[position].id.toString()
                                )
                                spdbAct.startActivity(intent)
                            }
                            spdbAct.adapter.setOnItemChildClickListener { _, view, position ->
                                when (view.id) {
                                    R.id.spdb_submit_sign -> {
                                        // The row's status is read when the button is tapped. Only
                                        // 1 (submit) and 15 (sign) open a dialog; any other status
                                        // ignores the tap.
                                        val status =
                                            spdbAct.mutableList[position].status
                                        when (status) {
                                            1 -> {
                                                // The negative button only dismisses. The positive
                                                // button calls spdbSubmit with the row id as a
                                                // String, then dismisses.
                                                AlertDialog.Builder(spdbAct.activity)
                                                    .setMessage("确定提交该调拨单么？")
                                                    .setNegativeButton("取消",
                                                        object : DialogInterface.OnClickListener {
                                                            override fun onClick(p0: DialogInterface?, p1: Int) {
                                                                p0?.dismiss()
                                                            }
                                                        })
                                                    .setPositiveButton("确定",
                                                        object : DialogInterface.OnClickListener {
                                                            override fun onClick(p0: DialogInterface?, p1: Int) {
                                                                // The id is looked up in mutableList when confirm is
                                                                // pressed, not when the button was tapped.
                                                                spdbAct.spdbSubmit(
                                                                    spdbAct.mutableList[position].id.toString()
                                                                )
                                                                p0?.dismiss()
                                                            }
                                                        })
                                                    .create()
                                                    .show()
                                            }
                                            15 -> {
                                                // Same dialog pattern as the status-1 branch, but
                                                // confirming calls spdbSign.
                                                AlertDialog.Builder(spdbAct.activity)
                                                    .setMessage("确定签收该调拨单么？")
                                                    .setNegativeButton("取消",
                                                        object : DialogInterface.OnClickListener {
                                                            override fun onClick(p0: DialogInterface?, p1: Int) {
                                                                p0?.dismiss()
                                                            }
                                                        })
                                                    .setPositiveButton("确定",
                                                        object : DialogInterface.OnClickListener {
                                                            override fun onClick(p0: DialogInterface?, p1: Int) {
                                                                spdbAct.spdbSign(
                                                                    spdbAct.mutableList[position].id.toString()
                                                                )
                                                                p0?.dismiss()
                                                            }
                                                        })
                                                    .create()
                                                    .show()
                                            }
                                        }
                                    }
                                    R.id.spdb_delete -> {
                                        // Confirming calls spdbDelete with the row id as a String;
                                        // cancelling only dismisses.
                                        AlertDialog.Builder(spdbAct.activity)
                                            .setMessage("确定删除该调拨单么？")
                                            .setNegativeButton("取消",
                                                object : DialogInterface.OnClickListener {
                                                    override fun onClick(p0: DialogInterface?, p1: Int) {
                                                        p0?.dismiss()
                                                    }
                                                })
                                            .setPositiveButton("确定",
                                                object : DialogInterface.OnClickListener {
                                                    override fun onClick(p0: DialogInterface?, p1: Int) {
                                                        spdbAct.spdbDelete(
                                                            spdbAct.mutableList[position].id.toString()
                                                        )
                                                        p0?.dismiss()
                                                    }
                                                })
                                            .create()
                                            .show()
                                    }
                                    R.id.spdb_cancel -> {
                                        // Confirming calls spdbCancel with the row id as a String;
                                        // cancelling only dismisses.
                                        AlertDialog.Builder(spdbAct.activity)
                                            .setMessage("确定作废该调拨单么？")
                                            .setNegativeButton("取消",
                                                object : DialogInterface.OnClickListener {
                                                    override fun onClick(p0: DialogInterface?, p1: Int) {
                                                        p0?.dismiss()
                                                    }
                                                })
                                            .setPositiveButton("确定",
                                                object : DialogInterface.OnClickListener {
                                                    override fun onClick(p0: DialogInterface?, p1: Int) {
                                                        spdbAct.spdbCancel(
                                                            spdbAct.mutableList[position].id.toString()
                                                        )
                                                        p0?.dismiss()
                                                    }
                                                })
                                            .create()
                                            .show()
                                    }
                                    R.id.spdb_edit -> {
                                        // Unlike the detail screen, SpdbAddAct receives the id in
                                        // its own type rather than as a String. The "tag" extra
                                        // carries the edit title text.
                                        val intent = Intent(spdbAct.activity, SpdbAddAct::class.java)
                                        intent.putExtra(
                                            "id",
                                            spdbAct.mutableList[position].id
                                        )
                                        intent.putExtra("tag", "商品调拨修改")
                                        spdbAct.startActivity(intent)
                                    }
                                }
                            }
                        } else if (isRefresh) {
                            // An empty refresh hides the list and shows the no-data view; an
                            // empty load-more page ends load-more. mutableList and the adapter
                            // are left unchanged.
                            val recyclerView = spdbAct.findViewById<RecyclerView>(R.id.recycler_view)
                            recyclerView.visibility = View.GONE
                            val noDataView = spdbAct.findViewById<TextView>(R.id.no_data)
                            noDataView.visibility = View.VISIBLE
                        } else {
                            spdbAct.adapter.loadMoreEnd()
                        }
                    }
                    201 -> {
                        // A 201 status carries an error payload; its errorMessage is shown as a
                        // short toast, and the list and adapter are left untouched.
                        val errorInfo = Gson().fromJson(stringResp, ErrorInfo::class.java)
                        ToastUtils.showShort(errorInfo.errorMessage)
                        // On refresh only the spinner stop above applies, so the list stays as it
                        // was.
                        if (!isRefresh) spdbAct.loadMoreFailed()
                    }

                }
            } catch (e: Exception) {
                // Any parse or JSON error is printed and fails a pending load-more; the UI
                // keeps its earlier state apart from the stopped spinner.
                e.printStackTrace()
                if (!isRefresh) spdbAct.loadMoreFailed()
            }
        }
    }
}
