/*
 * Shows SMS templates in a paged list under a horizontal row of type tabs, and lets the user pick
 * one. Tab names are fetched through SmsTypeCallback, and each template page is requested by
 * smsTemp and applied by SmsTempCallback. Both callbacks read and write this activity's adapters,
 * row list, nameStr and the page counters kept by the base class.
 */
package ink.aizs.apps.zsy.person.ui.drainage.sms

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.drainage.sms.SmsTempBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import kotlinx.android.synthetic.main.sms_temp_act.*

/**
 * 短信模板
 */
class SmsTempAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    val typeAdpt = TypeAdpt()
    val tempAdpt = TempAdpt()
    internal var mutableList: MutableList<SmsTempBean.RowsBean> = mutableListOf()
    // Selected tab name. The tab click handler in SmsTypeCallback sets it, and smsTemp reads it to
    // choose the type filter.
    var nameStr = ""

    companion object {
        const val TAG: String = "SmsTempAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sms_temp_act)
        setKtToolbar("短信模版")

        tab_layout.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        tab_layout.adapter = typeAdpt
    }

    // Runs on every start, so returning to this screen fetches the tabs again and reloads the
    // first template page for the current nameStr.
    override fun onStart() {
        super.onStart()
        smsType()
        initRecycle()
    }

    // Also called from the tab click handler, and it always starts with a refresh.
    fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = tempAdpt
        initData(true)
        tempAdpt.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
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

    // A refresh clears the collected rows and restarts at page 1. A load-more advances one page
    // before the request, e.g. page 2 becomes 3.
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            if (mutableList.size > 0) {
                mutableList.clear()
            }
            setPage(1)
        } else {
            setPage(page + 1)
        }
        // The page number itself, not an item count, is sent as offset.
        smsTemp(isRefresh, page.toString())
    }

    // A failed load-more steps back, so the next one asks for the same page again.
    internal fun loadMoreFailed() {
        setPage(page - 1)
        tempAdpt.loadMoreFail()
    }

    private fun smsType() {
        ApiStore.create().drainageSmsType().enqueue(SmsTypeCallback(this@SmsTempAct))
    }

    private fun smsTemp(isRefresh: Boolean, offset: String) {
        startRefresh(swipe_refresh)
        val map = HashMap<String, String>()
        map["offset"] = offset
        // "推荐" means no type filter, and any other name is sent as the type.
        if (nameStr != "推荐") {
            map["type"] = nameStr
        }
        ApiStore.create().drainageSmsTemp(map).enqueue(SmsTempCallback(this@SmsTempAct, isRefresh))
    }
}
