/*
 * Default helpers that BaseActivity and BaseFragment share to toggle a swipe-refresh spinner; a
 * null layout is ignored and the state is written only when it changes.
 */
package ink.aizs.apps.zsy.person.base

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

interface BaseInterface {

    fun startRefresh(swipeRefresh: SwipeRefreshLayout?) {
        if (swipeRefresh != null && !swipeRefresh.isRefreshing)
            swipeRefresh.isRefreshing = true
    }

    fun stopRefresh(swipeRefresh: SwipeRefreshLayout?) {
        if (swipeRefresh != null && swipeRefresh.isRefreshing)
            swipeRefresh.isRefreshing = false
    }
}
