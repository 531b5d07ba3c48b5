/*
 * Shows a paged list of experience packages, with pull-to-refresh, load-more and a menu entry that
 * opens the add screen. Each resume wires up the list and asks for page 1. A swipe calls onRefresh
 * and reaching the list end calls initData(false); both go through initData, which sets the page
 * counter and passes it to apiRequest. The reply is handled by its status field: 200 fills
 * mutableList and the adapter, 201 toasts the error message, and 403 opens the login screen.
 */
package ink.aizs.apps.zsy.person.ui.home.tytc

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.tytc.Experience
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.tktc.PackageDetailMyAct
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.swipe_recycler_view_toolbar.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 体验套餐
 */
class ExperienceAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Rows received since the last refresh that returned data. Item clicks look up the package id
     * here by adapter position.
     */
    private var mutableList: MutableList<Experience.RowsBean> = ArrayList()
    val adapter: ExperienceAdpt = ExperienceAdpt()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.swipe_recycler_view_toolbar)
        setKtToolbar("体验套餐")
    }

    /**
     * Runs on every resume, so coming back from the add or detail screen reloads page 1 and sets
     * the listeners again.
     */
    override fun onResume() {
        super.onResume()
        initRecycle()
    }

    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        initData(true)
        // Bound to recycler_view, so the adapter calls initData(false) when the user scrolls to
        // the end while load-more is still open.
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                initData(false)
            }
        }, recycler_view)
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        initData(true)
    }

    /**
     * Moves the page counter before the request: refresh resets it to 1 and load-more adds one. A
     * failed load-more takes that step back in apiRequest.
     */
    private fun initData(isRefresh: Boolean) {
        // The spinner shows for load-more too, and either callback stops it.
        startRefresh(swipe_refresh)
        if (isRefresh) {
            // Refresh empties the local list when its first rows arrive, so it holds only rows
            // received since then, in adapter order.
            page = 1
        } else {
            page += 1
        }
        // The page number, not a row index, is sent as the offset parameter.
        apiRequest(isRefresh, this.page.toString())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.add) {
            startActivity(Intent(activity, ExpPackageAddAct::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val TAG = "ExperienceAct"
    }

    /**
     * The request runs asynchronously. On failure only load-more undoes its page step, because a
     * refresh has already set page to 1.
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String, String>()
        map["offset"] = offset
        ApiStore.create().experiencePackage(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d(TAG + "fail :" + t.message)
                ToastUtils.showShort(t.message)
                if (!isRefresh) {
                    page -= 1
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // When body() is null, no parsing runs and only the spinner is stopped.
                val resp = response.body()?.string()
                Logger.d(TAG + "success:" + resp)
                try {
                    if (resp != null) {
                        val json = JSONObject(resp)
                        // getInt throws if status is missing, and the catch below only prints it.
                        // Status values other than 200, 201 and 403 change nothing.
                        val status = json.getInt("status")
                        when (status) {
                            201 -> {
                                val errorBean = Gson().fromJson(resp, ErrorInfo::class.java)
                                ToastUtils.showShort(errorBean.errorMessage)
                            }
                            200 -> {
                                var bean = Gson().fromJson(resp, Experience::class.java)
                                // An empty page shows the no-data view on refresh, and ends
                                // load-more otherwise.
                                if (bean.rows.size > 0) {
                                    if (isRefresh && mutableList.size > 0) {
                                        mutableList.clear()
                                    }
                                    mutableList.addAll(bean.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                    // 10 items per page
                                    totalPage = if (bean.total % 10 == 0) {
                                        bean.total / 10
                                    } else {
                                        bean.total / 10 + 1
                                    }
                                    // With a single page or on refresh, the adapter data is
                                    // replaced. A later load-more page is appended.
                                    if (totalPage == 1) {
                                        adapter.setNewData(bean.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(bean.rows)
                                        } else {
                                            adapter.addData(bean.rows)
                                        }
                                    }
                                    // Load-more stays open only if the total is above 10 and this
                                    // page came back full. Example: with total 25, page 2 returns
                                    // 10 rows and page ≠ 3, so it completes; page 3 returns 5
                                    // rows, so it ends. With total 20, page 2 returns 10 rows and
                                    // page equals totalPage, so it ends.
                                    if (bean.total > 10 && bean.rows.size >= 10) {
                                        if (bean.rows.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }
                                    // Set again on every non-empty page. The position indexes
                                    // mutableList, not the adapter's own data.
                                    adapter.setOnItemClickListener { _, _, position ->
                                        val intent =
                                            Intent(activity, PackageDetailMyAct::class.java)
                                        intent.putExtra("id", mutableList[position].id.toString())
                                        intent.putExtra("class", "tytc")
                                        startActivity(intent)
                                    }
                                } else if (isRefresh) {
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                } else {
                                    adapter.loadMoreEnd()
                                }
                            }
                            // The list is left as it was. The login screen gets the 403 status as
                            // an extra.
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Parse errors end here. The spinner was already stopped above, and load-more
                    // is neither completed nor ended.
                    e.printStackTrace()
                }
            }
        })
    }
}
