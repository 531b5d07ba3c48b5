/*
 * Funnels two visibility paths into firstVisible, whose flag lets onFirstUserVisible run once per
 * instance: onViewCreated covers a fragment already visible, setUserVisibleHint one shown later.
 */
package ink.aizs.apps.zsy.person.base

import android.os.Bundle
import android.view.View

/**
 * 懒加载Fragment：第一次对用户可见时调用 onFirstUserVisible
 */
open class BaseLazyFragment : BaseFragment() {

    private var isFirstVisible = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (userVisibleHint) firstVisible()
    }

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Requiring the view means a hint that arrives before onViewCreated is left for
        // onViewCreated to handle.
        if (isVisibleToUser && view != null) firstVisible()
    }

    private fun firstVisible() {
        if (isFirstVisible) {
            isFirstVisible = false
            onFirstUserVisible()
        }
    }

    open fun onFirstUserVisible() {
    }
}
