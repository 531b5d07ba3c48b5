/*
 * Lists the user's team members in pages of ten, with pull-to-refresh and load-more on scroll.
 * initData is the single entry point: a refresh resets page to 1 and a load-more advances it, and
 * both pass the page number to apiRequest. apiRequest fills the adapter from the response and then
 * tells it whether more pages remain. When a load-more fails, it rolls page back so the next
 * scroll asks for the same page again. The options menu adds a button that opens the invite
 * screen.
 */
package ink.aizs.apps.zsy.person.ui.my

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
import ink.aizs.apps.zsy.person.data.bean.my.MyTeam
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.adapter.MyTeamAdpt

import kotlinx.android.synthetic.main.swipe_recycler_view_toolbar.*

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import okhttp3.ResponseBody

class MyTeamAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    var adapter = MyTeamAdpt()
    /**
     * Collects every row received since the last refresh, and a refresh empties it before the
     * first page arrives.
     */
    private var mutableList: MutableList<MyTeam.RowsBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.swipe_recycler_view_toolbar)
        setKtToolbar("我的团队")
        initRecycle()
    }

    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.adapter = adapter
        // Page 1 is requested as soon as the list is set up, and later pages come only through the
        // load-more listener.
        initData(true)
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            initData(false)
        }, recycler_view)
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        initData(true)
    }

    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            if (mutableList.size > 0)
                mutableList.clear()
            page = 1
        } else {
            page++
        }
        apiRequest(isRefresh, page.toString())
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.add)
            startActivity(Intent(getActivity(), InviteTeamMemberAct::class.java))
        return super.onOptionsItemSelected(item)
    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String, String>()
        // The 1-based page number is sent under the key offset.
        map["offset"] = offset
        val call = ApiStore.create().myTeam(map)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("failure-t: " + t.message)
                // Only a load-more rolls page back and marks the load as failed, so a failed
                // refresh leaves page at 1.
                if (!isRefresh) {
                    page--
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                val result = response.body()?.string()
                Logger.d("团队: $result")
                result?.let {
                    try {
                        when (JSONObject(result).getInt("status")) {
                            200 -> {
                                val myTeam = Gson().fromJson(result, MyTeam::class.java)
                                if (myTeam.rows.size > 0) {
                                    mutableList.addAll(myTeam.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                    // Rounds total up to whole pages of ten: a total of 25 gives 2
                                    // + 1 = 3 pages, and a total of 30 gives exactly 3.
                                    totalPage = if (myTeam.total % 10 == 0) myTeam.total / 10 else myTeam.total / 10 + 1
                                    when {
                                        // A refresh or a single-page result replaces the adapter's
                                        // data, and a later page is appended.
                                        totalPage == 1 -> adapter.setNewData(myTeam.rows)
                                        isRefresh -> adapter.setNewData(myTeam.rows)
                                        else -> adapter.addData(myTeam.rows)
                                    }
                                    // 每页 10 条：已到最后一页时结束加载更多，否则本次加载完成
                                    if (myTeam.total > 10 && myTeam.rows.size >= 10) {
                                        // With a total of 25, page 1 returns 10 rows and loading
                                        // continues, while page 3 returns 5 rows, fails the size
                                        // check and ends loading. With a total of 30, page 3
                                        // returns 10 rows and ends because page equals totalPage.
                                        if (myTeam.rows.size % 10 == 0 &&
                                                page == totalPage)
                                            adapter.loadMoreEnd()
                                        else
                                            adapter.loadMoreComplete()
                                    } else
                                        adapter.loadMoreEnd()
                                } else {
                                    // A response with no rows hides the list and shows the no-data
                                    // view.
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                }
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> startActivity(Intent(getActivity(), LoginAct::class.java))
                        }
                    } catch (e: Exception) {
                        // For a load-more, a body that is not JSON or does not map to MyTeam is
                        // handled like a network failure.
                        e.printStackTrace()
                        if (!isRefresh) {
                            page--
                            adapter.loadMoreFail()
                        }
                    }
                }
            }
        })
    }
}
