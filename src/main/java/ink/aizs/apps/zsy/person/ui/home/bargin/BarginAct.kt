/*
 * Lists bargains with pull-to-refresh and paged load-more. On every resume it attaches BarginAdpt,
 * starts the spinner and requests page 1. A refresh resets page to 1 and empties mutableList,
 * while load-more advances page. Each request sends the page as "offset" and hands the reply to
 * BarginApiRequestCallback, which fills adapter and mutableList, sets totalPage, and calls
 * loadMoreFailed to undo a page advance on failure. The add menu item opens BarginAddAct.
 */
package ink.aizs.apps.zsy.person.ui.home.bargin

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.home.bargin.BarginBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore

import kotlinx.android.synthetic.main.swipe_recycler_view_toolbar.*

class BarginAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    companion object {
        const val TAG = "BarginAct"
    }


    // Shared with the callback, which replaces or appends its data and sets its load-more state.
    val adapter = BarginAdpt()
    // Collects rows across pages. It is emptied on refresh, and the callback appends to it.
    internal var mutableList: MutableList<BarginBean.RowsBean> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.swipe_recycler_view_toolbar)
        setKtToolbar("砍价")

    }

    override fun onResume() {
        super.onResume()
        // Setup runs on each resume, so coming back from another screen reloads page 1 and
        // re-registers the listeners.
        initRecycle()

    }


    private fun initRecycle() {

        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.adapter = adapter
        startRefresh(swipe_refresh)

        initData(true)
        // Each load-more request asks for the page after the current one.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { initData(false) }, recycler_view)
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        initData(true)

    }

    // A failed load-more steps back, so the next one asks for the same page again.
    internal fun loadMoreFailed() {
        page--
        adapter.loadMoreFail()
    }

    // For example, a load-more at page 2 moves page to 3 before the request. If the request fails,
    // loadMoreFailed puts it back to 2.
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            if (mutableList.size > 0) {
                mutableList.clear()
            }
            page = 1
        } else {
            page++
        }

        // The value sent under "offset" is the page number, such as "1", not a row count.
        apiRequest(isRefresh, page.toString())

    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.add) {
            startActivity(Intent(getActivity(), BarginAddAct::class.java))
        }
        // Returns the superclass result even after handling the add item.
        return super.onOptionsItemSelected(item)
    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {

        val map = HashMap<String, String>()
        map["offset"] = offset
        ApiStore.create().bargin(map).enqueue(BarginApiRequestCallback(this, isRefresh))


    }
}
