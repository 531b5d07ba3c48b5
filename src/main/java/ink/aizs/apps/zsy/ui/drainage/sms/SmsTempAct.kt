/*
 * Shows SMS template categories as a horizontal tab strip and, below it, the templates of the
 * chosen category as a paged list with pull-to-refresh. Tapping a template posts it on the default
 * EventBus under the tag "sms_temp" and closes the screen. onStart fetches the categories with
 * smsType and starts the list with initRecycle. A tab click stores the tab's name in nameStr and
 * reruns initRecycle, so the next request filters by that name. initData manages the shared page
 * counter, smsTemp sends the request and drives the adapter's load-more state, and failLoadMore
 * moves the counter back when a next-page load fails.
 */
package ink.aizs.apps.zsy.ui.drainage.sms

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.drainage.sms.SmsTempBean
import ink.aizs.apps.zsy.data.bean.drainage.sms.SmsTypeBean
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.my.LoginAct
import okhttp3.ResponseBody
import org.json.JSONObject
import org.simple.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

/**
 * Implements OnRefreshListener so the swipe layout's pull gesture calls onRefresh, which reloads
 * from page one.
 */
class SmsTempAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Both adapters are created once with the activity and only reattached to their RecyclerViews;
     * the network callbacks replace or append their data.
     */
    val typeAdpt: TypeAdpt = TypeAdpt()
    val tempAdpt: TempAdpt = TempAdpt()
    /**
     * Collects the rows of every successful load since the last refresh, and initData clears it on
     * refresh.
     */
    private var mutableList: MutableList<SmsTempBean.RowsBean> = mutableListOf()
    /**
     * Category filter sent as "type". It stays empty until a tab is clicked, so the first load
     * sends an empty type, while the "推荐" tab leaves the parameter out.
     */
    var nameStr = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sms_temp_act)
        setKtToolbar("短信模版")
        // The category list scrolls sideways like tabs, and its data arrives later from smsType.
        findViewById<RecyclerView>(R.id.tab_layout).layoutManager = LinearLayoutManager(
            activity, LinearLayoutManager.HORIZONTAL, false
        )
        findViewById<RecyclerView>(R.id.tab_layout).adapter = typeAdpt
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the screen becomes visible, so coming back to it reloads the categories
        // and the first page of templates.
        smsType()
        initRecycle()
    }

    private fun initRecycle() {
        // initRecycle also runs after each tab click: it reattaches the adapter, reloads page one
        // and registers the listeners again, replacing the earlier ones.
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(activity)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = tempAdpt
        initData(true)
        // The adapter calls this when the list is scrolled to its end, to fetch the next page.
        tempAdpt.setOnLoadMoreListener({ initData(false) }, findViewById(R.id.recycler_view))
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeResources(R.color.colorAccent)
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
    }

    override fun onRefresh() {
        initData(true)
    }

    /**
     * On refresh the list is cleared and page reset to 1 before the request, so the new rows
     * replace the old ones. Otherwise page moves one forward. mutableList keeps every loaded row;
     * a click reads its row from the adapter's own data by position.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            if (mutableList.size > 0) {
                mutableList.clear()
            }
            page = 1
        } else {
            page += 1
        }
        smsTemp(isRefresh, page.toString())
    }

    /**
     * Fetches the categories. Only status 200 changes the tabs; 201 shows the server message, 403
     * opens the login screen, and other statuses or parse errors are only logged.
     */
    private fun smsType() {
        val call: Call<ResponseBody> = ApiStore.create().drainageSmsType()
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val jsonResult = response.body()?.string()
                Logger.d("type----success:$jsonResult")
                if (jsonResult != null) {
                    try {
                        val data = JSONObject(jsonResult)
                        when (data.getInt("status")) {
                            200 -> {
                                val bean = Gson().fromJson(jsonResult, SmsTypeBean::class.java)
                                val data2 = mutableListOf<SmsTypeBean.RowsBean>()
                                // An extra first entry is placed before the server rows, so tab
                                // positions are one higher than positions in bean.rows; only the
                                // name of each server row is copied.
                                val rowsBean1 = SmsTypeBean.RowsBean()
                                rowsBean1.name = "推荐"
                                data2.add(0, rowsBean1)
                                for (index in 0 until bean.rows.size) {
                                    val rowsBean = SmsTypeBean.RowsBean()
                                    rowsBean.name = bean.rows[index].name
                                    data2.add(rowsBean)
                                }
                                typeAdpt.setNewData(data2)
                                // A click highlights the tab through index and rebinds all tabs,
                                // then reloads the template list with the new filter.
                                typeAdpt.setOnItemClickListener { _, _, position ->
                                    typeAdpt.index = position
                                    typeAdpt.notifyDataSetChanged()
                                    // the tab list starts with the extra "推荐" entry, so read from it
                                    nameStr = data2[position].name
                                    initRecycle()
                                }
                            }
                            201 -> {
                                val msgBean = Gson().fromJson(jsonResult, ErrorInfo::class.java)
                                ToastUtils.showShort(msgBean.errorMessage)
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
            }
        })
    }

    /**
     * offset carries the page number as text, not a row offset. For example, the third load-more
     * after a refresh sends "4".
     */
    private fun smsTemp(isRefresh: Boolean, offset: String) {
        // The spinner starts here and is stopped first thing in both callbacks, whatever the
        // outcome.
        startRefresh(findViewById(R.id.swipe_refresh))
        val params: MutableMap<String, String> = HashMap()
        params["offset"] = offset
        if (nameStr != "推荐") {
            params["type"] = nameStr
        }
        val call: Call<ResponseBody> = ApiStore.create().drainageSmsTemp(params)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(findViewById(R.id.swipe_refresh))
                Logger.d("fail :" + t.message)
                failLoadMore(isRefresh)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(findViewById(R.id.swipe_refresh))
                val jsonResult = response.body()?.string()
                Logger.d("temp---success:$jsonResult")
                if (jsonResult != null) {
                    try {
                        val data = JSONObject(jsonResult)
                        when (data.getInt("status")) {
                            200 -> {
                                val bean = Gson().fromJson(jsonResult, SmsTempBean::class.java)
                                // An empty result hides the list and shows the no-data text
                                // instead.
                                if (bean.rows.size > 0) {
                                    mutableList.addAll(bean.rows)
                                    findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.no_data).visibility = View.GONE
                                    // Pages hold 10 rows, so this rounds up: a total of 25 gives
                                    // 25/10+1 = 3 pages, and a total of 20 gives 2.
                                    totalPage = if (bean.total % 10 == 0) {
                                        (bean.total / 10)
                                    } else {
                                        (bean.total / 10 + 1)
                                    }
                                    // With a single page the rows always replace the list; with
                                    // more pages a refresh replaces and a load-more appends.
                                    if (totalPage == 1) {
                                        tempAdpt.setNewData(bean.rows)
                                    } else
                                        if (isRefresh) {
                                            tempAdpt.setNewData(bean.rows)
                                        } else {
                                            tempAdpt.addData(bean.rows)
                                        }
                                    // Decides whether more pages may follow. With total 25, page 1
                                    // with 10 rows gives loadMoreComplete, and page 3 with 5 rows
                                    // fails rows >= 10, giving loadMoreEnd. With total 20, page 2
                                    // with 10 rows equals totalPage, giving loadMoreEnd. A total
                                    // of 10 or less always ends.
                                    if (bean.total > 10 && bean.rows.size >= 10) {
                                        if (bean.rows.size % 10 == 0 && page == totalPage) {
                                            tempAdpt.loadMoreEnd()
                                        } else {
                                            tempAdpt.loadMoreComplete()
                                        }
                                    } else {
                                        tempAdpt.loadMoreEnd()
                                    }
                                    // The row is read from the adapter's data, which matches what
                                    // is displayed; it goes to whatever subscribes to the
                                    // "sms_temp" tag.
                                    tempAdpt.setOnItemClickListener { _, _, position ->
                                        EventBus.getDefault().post(tempAdpt.data[position], "sms_temp")
                                        finish()
                                    }
                                } else {
                                    findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                                    findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                                }
                            }
                            // The error and login statuses also undo a load-more through
                            // failLoadMore, so the page counter does not skip ahead.
                            201 -> {
                                val msgBean = Gson().fromJson(jsonResult, ErrorInfo::class.java)
                                ToastUtils.showShort(msgBean.errorMessage)
                                failLoadMore(isRefresh)
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                                failLoadMore(isRefresh)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        failLoadMore(isRefresh)
                    }
                }
            }
        })
    }

    /**
     * Only load-more attempts are undone: page steps back so the next scroll retries the same
     * page, and the adapter shows its failed-load state. A failed refresh leaves page at 1.
     */
    private fun failLoadMore(isRefresh: Boolean) {
        if (!isRefresh) {
            page -= 1
            tempAdpt.loadMoreFail()
        }
    }

    companion object {
        const val TAG = "SmsTempAct"
    }
}
