/*
 * Lists the current member stored-value activities, fetched with status 1 in pages of 10, with
 * pull-to-refresh, load-more, and buttons leading to the deposit and activity screens. onCreate
 * registers the activity on the default EventBus, builds the list through initRecycle and hooks up
 * the two buttons. A "refDepAct" event runs initRecycle again, which reloads from page 1. initData
 * sets the page counter and apiRequest fetches that page, keeping mutableList and the adapter
 * aligned so a tapped position maps to an activity id. The options menu leads to the historical
 * activities list.
 */
package ink.aizs.apps.zsy.person.ui.member.deposit

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.member.MemberActBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.member_deposit_list_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MemberDepositListAct : BaseActivity(), View.OnClickListener,
      SwipeRefreshLayout.OnRefreshListener
{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.member_deposit_list_act)
        // Registration here is paired with unregister in onDestroy so the bus stops delivering
        // events to a destroyed activity.
        EventBus.getDefault().register(this)
        setKtToolbar("会员储值活动")
        initRecycle()

        deposit.setOnClickListener(this)
        deposit_act.setOnClickListener(this)
    }

    // Any post under tag refDepAct lands here, and the string payload is ignored. Rebuilding the
    // list reassigns the adapter and listeners, then requests page 1.
    @Subscriber(tag = "refDepAct")
    fun refDepActEvent(str: String) {
        startRefresh(swipe_refresh)
        initRecycle()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    // Both buttons only start other screens; no result is read back here.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.deposit -> {
                startActivity(Intent(activity, MemberDepositAct::class.java))
            }
            R.id.deposit_act -> {
                startActivity(Intent(activity, MemberActivityAct::class.java))
            }
        }
    }

    // Holds the shown rows in adapter order so click positions map to ids; it is cleared only by a
    // refresh that returns rows.
    private var mutableList = mutableListOf<MemberActBean.RowsBean>()
    val adapter = MemberDepositListAdpt()

    // The adapter is attached before the first request so the reply has somewhere to go; calling
    // this again re-binds the same adapter and listeners.
    private fun initRecycle(){
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        startRefresh(swipe_refresh)
        initData(true)

        adapter.setOnLoadMoreListener({
            initData(false)
        }, recycler_view)

        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
    }


    override fun onRefresh() {
        initData(true)
    }

    // A refresh restarts at page 1; its rows replace the collected ones. Loading more advances page before
    // the request goes out.
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            page += 1
        }
        apiRequest(isRefresh, page.toString())
    }

    // Reuses the menu_delete resource; its first item is retitled so that it leads to past
    // activities.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_delete, menu)
        menu.getItem(0).title = "历史活动"
        return super.onCreateOptionsMenu(menu)
    }

    // Selecting the item with id delete opens MemberDepositListHisAct; the call still falls
    // through to the base handler.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.delete) {
            startActivity(Intent(activity, MemberDepositListHisAct::class.java))
        }
        return super.onOptionsItemSelected(item)
    }


    // status 1 is sent with every request; offset is the page number, so a load-more after page 2
    // sends "3".
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val params = HashMap<String, String>()
        params["offset"] = offset
        params["status"] = "1"
        val call = ApiStore.create().memberRechargeList(params)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("fail :" + t.message)
                // Only a load-more advanced page, so only it is rolled back, letting the footer
                // retry the same page.
                if (!isRefresh) {
                    page -= 1
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // The body stream can be consumed only once, so it is read into a string that is
                // parsed for status and again into the bean.
                val json = response.body()?.string()
                Logger.d("success:$json")

                if (json != null) {
                    try {
                        val status = JSONObject(json).getInt("status")
                        when (status) {
                            200 -> {
                                val data = Gson().fromJson(json, MemberActBean::class.java)
                                // Here the list is cleared only when the refresh returns rows; an
                                // empty reply keeps the old rows and shows the empty view.
                                if (data.rows.size > 0) {
                                    if (isRefresh && mutableList.size > 0) {
                                        mutableList.clear()
                                    }
                                    mutableList.addAll(data.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE

                                    // Ceiling of total over 10: total 11 gives 1 + 1 = 2 pages,
                                    // and total 40 gives 4.
                                    if (data.total % 10 == 0) {
                                        totalPage = data.total/10
                                    } else {
                                        totalPage = (data.total/10) + 1
                                    }

                                    // A single page or a refresh replaces the adapter contents;
                                    // later pages are appended after the rows already shown.
                                    if(totalPage == 1){
                                        adapter.setNewData(data.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(data.rows)
                                        } else {
                                            adapter.addData(data.rows)
                                        }
                                    }

                                    // With total 45 (5 pages), pages 1 to 4 return 10 rows each
                                    // and page != 5, so loadMoreComplete; page 5 returns 5 rows,
                                    // under 10, so loadMoreEnd. Totals of 10 or fewer end after
                                    // the first page.
                                    if (data.total > 10) {
                                        if (data.rows.size < 10){
                                            adapter.loadMoreEnd()
                                        } else {
                                            if (data.rows.size % 10 == 0) {
                                                if (page == totalPage) {
                                                    adapter.loadMoreEnd()
                                                } else {
                                                    adapter.loadMoreComplete()
                                                }
                                            } else {
                                                adapter.loadMoreComplete()
                                            }
                                        }
                                    } else{
                                        adapter.loadMoreEnd()
                                    }
                                    // Replaced on each successful page; it opens the activity
                                    // detail with the row id taken from mutableList at the clicked
                                    // position.
                                    adapter.setOnItemClickListener { _, _, position ->
                                        val intent = Intent(activity, MemberActivityDetailAct::class.java)
                                        intent.putExtra("id", mutableList[position].id.toString())
                                        startActivity(intent)
                                    }
                                } else {
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                }
                            }
                            // 201 shows the server's errorMessage as a toast.
                            201 -> {
                                val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            // 403 sends the user to the login screen, passing status 403.
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        // A reply that isn't JSON, or lacks status, ends here with only a printed
                        // trace; the spinner was already stopped.
                        e.printStackTrace()
                    }
                }
            }
        })
    }


    companion object {
        const val TAG = "MemberDepositAct"
    }
}
