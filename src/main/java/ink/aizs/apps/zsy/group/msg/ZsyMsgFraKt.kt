/*
 * Shows a message screen whose pull-to-refresh loads no data: each refresh only runs a spinner,
 * and a task posted on the toolbar stops it after a fixed delay. The first time the fragment
 * becomes visible, it registers itself as the refresh listener, starts the spinner and waits 2000
 * ms before revealing the content. Later pulls through onRefresh wait 1000 ms. Each wait begins
 * with ZsyActivity.onNavigationClickListener(true); the task then calls it with false when it
 * stops the spinner or finds the view gone.
 */
package ink.aizs.apps.zsy.group.msg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.gyf.immersionbar.ImmersionBar
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.ZsyActivity
import ink.aizs.apps.zsy.person.base.BaseLazyFragment

class ZsyMsgFraKt : BaseLazyFragment(), SwipeRefreshLayout.OnRefreshListener {


    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(activity!!)
                .titleBar(requireView().findViewById<Toolbar>(R.id.toolbar))
                .init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.title).text = "消息"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zsy_msg_fra, container, false)
    }

    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        Logger.d("onFirstUserVisible-ChatFragment")
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
        //启动时自动刷新
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = true
        ZsyActivity.onNavigationClickListener(true)
        // The task runs on the main thread after 2000 ms. The fragment's view may be destroyed by
        // then, and requireView would throw, so the null check still passes false before leaving.
        requireView().findViewById<Toolbar>(R.id.toolbar).postDelayed({
            if (view == null) {
                ZsyActivity.onNavigationClickListener(false)
                return@postDelayed
            }
            //不在刷新中时返回
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh) != null && requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing) {
                // ll_content is made visible only here, on the first refresh; onRefresh leaves its
                // visibility as it is.
                requireView().findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
                ZsyActivity.onNavigationClickListener(false)
            }
        }, 2000)
    }


    companion object {
        fun instance(): ZsyMsgFraKt {
            return ZsyMsgFraKt()
        }
    }

    override fun onRefresh() {
        ZsyActivity.onNavigationClickListener(true)
        // This is the same check-then-stop as the first refresh, with a 1000 ms wait.
        // SwipeRefreshLayout has already turned the spinner on when the user pulled, so nothing
        // sets isRefreshing to true here.
        requireView().findViewById<Toolbar>(R.id.toolbar).postDelayed({
            if (view == null) {
                ZsyActivity.onNavigationClickListener(false)
                return@postDelayed
            }
            //不在刷新中时返回
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh) != null && requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
                ZsyActivity.onNavigationClickListener(false)
            }
        }, 1000)
    }

}
