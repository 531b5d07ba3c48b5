/*
 * A home-style fragment that inflates its layout, titles its toolbar, and fakes loading with timed
 * callbacks. The first time it becomes visible to the user, it starts the swipe spinner and
 * reveals the content area 2000 ms later. A pull-to-refresh updates a text view after 3000 ms.
 * Each loading period is bracketed by TestAct.onNavigationClickListener(true) at the start and
 * (false) when the spinner is cleared. The delayed blocks are posted on the toolbar and first
 * check that the fragment still has a view.
 */
package ink.aizs.apps.zsy.ui.test.work

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseLazyFragment
import ink.aizs.apps.zsy.ui.test.TestAct

class WorkFraKt : BaseLazyFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * The title is set here because the views exist only after onCreateView has inflated
     * fragment_home.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.title).text = "首页"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets this fragment take part in the host's options menu.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        Logger.d("onFirstUserVisible-HomeFragment")
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
        // Starting in the refreshing state keeps the spinner visible until the delayed block below
        // clears it.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = true
        TestAct.onNavigationClickListener(true)
        requireView().findViewById<Toolbar>(R.id.toolbar)!!.postDelayed({
            // If the view was destroyed within the 2000 ms, view is null and the block returns, so
            // requireView() never throws on a missing view.
            if (view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh) == null) {
                return@postDelayed
            }
            // Acts only while still refreshing, so content is revealed and the flag reset just
            // once per load.
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing) {
                requireView().findViewById<ConstraintLayout>(R.id.constraint_content).visibility = View.VISIBLE
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
                TestAct.onNavigationClickListener(false)
            }

        }, 2000)
    }

    /**
     * Called on a pull gesture; SwipeRefreshLayout has already set isRefreshing, which the delayed
     * check relies on.
     */
    override fun onRefresh() {
        TestAct.onNavigationClickListener(true)
        requireView().findViewById<Toolbar>(R.id.toolbar)!!.postDelayed({
            // Same guard as above, for the 3000 ms delay.
            if (view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh) == null) {
                return@postDelayed
            }
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing) {
                requireView().findViewById<TextView>(R.id.home_fra).setText("刷新后的数据HOME")
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
                TestAct.onNavigationClickListener(false)
            }

        }, 3000)
    }

    companion object {
        /**
         * Plain factory with no arguments or bundle.
         */
        fun instance(): WorkFraKt = WorkFraKt()
    }
}
