/*
 * Handles replies to a bargain page request for BarginAct. Every reply first stops the refresh
 * spinner. The body's JSON "status" then selects a path: 403 opens login, 201 toasts the error
 * message, and 200 fills the list and sets the load-more state. A failed or rejected load-more
 * calls loadMoreFailed, so the page counter steps back. Other status values change nothing.
 */
package ink.aizs.apps.zsy.person.ui.home.bargin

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
import ink.aizs.apps.zsy.person.data.bean.home.bargin.BarginBean
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * isRefresh tells page-1 loads (which replace data) apart from load-more requests (which append).
 */
class BarginApiRequestCallback(private val act: BarginAct, private val isRefresh: Boolean) :
    Callback<ResponseBody> {
    /**
     * On a network failure the spinner stops, the message is toasted, and a load-more is marked
     * failed.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        act.stopRefresh(act.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
        Logger.d("BarginActfail :" + t.message)
        ToastUtils.showShort(t.message)
        if (!isRefresh) act.loadMoreFailed()
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        act.stopRefresh(act.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))

        // The body can be read only once, so it is kept as a string for both parsing passes.
        // Retrofit gives a null body for non-success HTTP codes, and then nothing more happens.
        val strGson = response.body()?.string()
        Logger.d("BarginActsuccess:" + strGson)

        if (strGson == null) {
            return
        }

        lateinit var intent: Intent
        try {
            val jsonObject = JSONObject(strGson)
            when (jsonObject.getInt("status")) {
                403 -> {
                    intent = Intent(act.getActivity(), LoginAct::class.java)
                    // The 403 value is passed to LoginAct as the "status" extra.
                    intent.putExtra("status", 403)
                    act.startActivity(intent)
                    if (!isRefresh) act.loadMoreFailed()
                }
                201 -> {
                    val errorInfo = Gson().fromJson(strGson, ErrorInfo::class.java)
                    ToastUtils.showShort(errorInfo.errorMessage)
                    if (!isRefresh) act.loadMoreFailed()
                }
                200 -> {
                    val barginBean = Gson().fromJson(strGson, BarginBean::class.java)

                    if (barginBean.rows.size > 0) {
                        act.mutableList.addAll(barginBean.rows)
                        act.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                        act.findViewById<TextView>(R.id.no_data).visibility = View.GONE

                        // totalPage is total divided by 10, rounded up: 25 gives 3 and 30 gives 3.
                        // A page size of 10 is assumed.
                        if (barginBean.total % 10 == 0) {
                            act.totalPage = barginBean.total / 10
                        } else {
                            act.totalPage = barginBean.total / 10 + 1
                        }

                        // With one page, or on refresh, the rows replace the adapter data;
                        // otherwise they are appended.
                        if (act.totalPage == 1) {
                            act.adapter.setNewData(barginBean.rows)
                        } else {

                            if (isRefresh) {
                                act.adapter.setNewData(barginBean.rows)
                            } else {
                                act.adapter.addData(barginBean.rows)
                            }
                        }

                        // Paging ends unless more than 10 rows exist and this page came back full.
                        // Total 30, page 3, 10 rows: end. Total 30, page 2: complete. Total 25,
                        // page 3, 5 rows: end. Total 8: end.
                        if (barginBean.total > 10 && barginBean.rows.size >= 10) {

                            if (barginBean.rows.size % 10 == 0 && act.page == act.totalPage) {
                                act.adapter.loadMoreEnd()
                            } else {
                                act.adapter.loadMoreComplete()
                            }
                        } else {
                            act.adapter.loadMoreEnd()
                        }
                        // Re-set on each successful load. The tapped row is read from the adapter,
                        // which still shows it while a refresh has emptied mutableList.
                        act.adapter.setOnItemClickListener { adapter, view, position ->


                            val intent = Intent(act.getActivity(), BarginDetailAct::class.java)
                            // The row id is passed to BarginDetailAct as a string extra.
                            intent.putExtra("id", act.adapter.data[position].id.toString())
                            act.startActivity(intent)

                        }
                    } else if (isRefresh) {
                        // An empty first page hides the list and shows the no_data view.
                        act.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                        act.findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE

                    } else {
                        // An empty later page ends load-more and keeps the rows already shown.
                        act.adapter.loadMoreEnd()
                    }
                }
            }
        } catch (e: Exception) {
            // Parse errors are printed and fail a pending load-more; the spinner was already
            // stopped above.
            e.printStackTrace()
            if (!isRefresh) act.loadMoreFailed()

        }
    }

}
