/*
 * Handles the paged model-list response for DrainageFra. It stops the swipe spinner, then on
 * status 200 adds ModelBean rows to the fragment's mutableList and adapter, derives totalPage at
 * ten rows per page, and sets the adapter's load-more state. isRefresh is set per callback
 * instance and decides two things: whether rows replace or extend the adapter, and whether an
 * empty page shows the no-data view. Status 403 opens LoginAct, and other statuses change nothing.
 */
package ink.aizs.apps.zsy.person.ui.drainage

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.drainage.ModelBean
import ink.aizs.apps.zsy.person.ui.drainage.model.ModelDetailAct
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApiRequestCallback(private val fra: DrainageFra, private var isRefresh: Boolean) :
        Callback<ResponseBody> {

    /**
     * view is null once the fragment's view is gone, so the spinner is stopped only while a layout
     * exists; the error itself is only logged.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        Logger.d("DrainageFrafail :" + t.message)
        fra.view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.let { fra.stopRefresh(it) }
    }

    override fun onResponse(
            call: Call<ResponseBody>,
            response: Response<ResponseBody>
    ) {
        // The spinner stops before parsing, so it also stops for non-200 statuses and for bodies
        // that fail to parse.
        fra.view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.let { fra.stopRefresh(it) }
        // The body can only be consumed once
        val result = response.body()?.string()
        Logger.d("DrainageFra-----success:" + result)
        result?.let { json ->
            try {
                val jsonObject = JSONObject(json)
                // getInt throws if status is missing or not a number. The catch below swallows
                // that, as it does requireView failing after the view is destroyed.
                val status = jsonObject.getInt("status")
                when (status) {
                    200 -> {
                        val bean = Gson().fromJson(json, ModelBean::class.java)
                        if (bean.rows.size > 0) {
                            fra.requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                            fra.requireView().findViewById<TextView>(R.id.no_data).visibility = View.GONE
                            fra.mutableList.addAll(bean.rows)
                            // Ceiling division at ten rows per page: total 30 gives 3 pages, total
                            // 31 gives 4.
                            if (bean.total % 10 == 0) {
                                fra.totalPage = bean.total / 10
                            } else {
                                fra.totalPage = bean.total / 10 + 1
                            }
                            // With one page the rows always replace the list, whatever isRefresh
                            // says.
                            if (fra.totalPage == 1) {
                                fra.adapter.setNewData(bean.rows)
                            } else {
                                if (isRefresh) {
                                    fra.adapter.setNewData(bean.rows)
                                } else {
                                    fra.adapter.addData(bean.rows)
                                }
                            }
                            // Example with total 25: page 3 returns 5 rows, the outer test fails,
                            // and loading ends. Example with total 30: page 3 of 3 returns 10
                            // rows, so loadMoreEnd; page 2 of 3 returns 10 rows, so
                            // loadMoreComplete lets the next page load.
                            if (bean.total > 10 && bean.rows.size >= 10) {
                                if (bean.rows.size % 10 == 0 && fra.page == fra.totalPage
                                ) {
                                    fra.adapter.loadMoreEnd()
                                } else {
                                    fra.adapter.loadMoreComplete()
                                }
                            } else {
                                fra.adapter.loadMoreEnd()
                            }

                            // Clicks read the tapped row from the adapter, which still shows it
                            // while a refresh has emptied mutableList.
                            fra.adapter.setOnItemClickListener { adapter, view, position ->
                                val intent = Intent(fra.activity, ModelDetailAct::class.java)
                                intent.putExtra("id", fra.adapter.data[position].id.toString())
                                fra.startActivity(intent)
                            }
                        } else if (isRefresh) {
                            fra.requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                            fra.requireView().findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                        } else {
                            fra.adapter.loadMoreEnd()
                        }
                    }
                    // A 403 sends the user to LoginAct without touching the list or its load-more
                    // state.
                    403 -> {
                        val intent = Intent(fra.activity, LoginAct::class.java)
                        intent.putExtra("class", "logOff")
                        intent.putExtra("status", 403)
                        fra.startActivity(intent)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
