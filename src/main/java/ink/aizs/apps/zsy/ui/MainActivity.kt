/*
 * Hosts the main screen. On creation it starts the push SDK, makes the status bar immersive and
 * fills a view pager with four fragments for work, orders, members and the user's own page. A
 * bottom navigation bar drives the pager. Each tab selection swaps that tab's icon to its pressed
 * version, resets the other three to their plain icons and moves the pager to the matching page.
 * The order of the fragment list must match the page indices used in the listener, so adding or
 * reordering a tab means changing both.
 */
package ink.aizs.apps.zsy.ui

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.github.zackratos.ultimatebar.UltimateBar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.igexin.sdk.PushManager
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.base.BaseFragmentPagerAdapter
import ink.aizs.apps.zsy.service.QSVIPIntentService
import ink.aizs.apps.zsy.service.QSVIPPushService
import ink.aizs.apps.zsy.ui.member.MemberFra
import ink.aizs.apps.zsy.ui.my.MyFra
import ink.aizs.apps.zsy.ui.order.OrderDisboardFra
import ink.aizs.apps.zsy.ui.work.WorkFra
import ink.aizs.apps.zsy.utils.Utils
import kotlinx.android.synthetic.main.main_act.*

/**
 * 主面板
 *
 */
class MainActivity : BaseActivity() {

    // Holds the pager pages in tab order, where indices 0 to 3 match home, order, vip and my in
    // the navigation listener.
    private val mFragments = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_act)
        // Push is initialized with the application context before the intent service that receives
        // its messages is registered.
        PushManager.getInstance().initialize(this.applicationContext, QSVIPPushService::class.java)
        PushManager.getInstance().registerPushIntentService(this.applicationContext, QSVIPIntentService::class.java)
        UltimateBar.with(activity).create().immersionBar()
        mFragments.apply {
            add(WorkFra.instance())
            add(OrderDisboardFra.instance())
            add(MemberFra.instance())
            add(MyFra.instance())
        }
        // The adapter takes this same list, so the pager shows the fragments in the order they
        // were added.
        val mAdapter = BaseFragmentPagerAdapter(supportFragmentManager, mFragments)
        view_pager.offscreenPageLimit
        view_pager.adapter = mAdapter
        navigation.apply {
            setTextSize(12f)
            enableAnimation(false)
            // A null tint keeps each mipmap icon's own colours, which the swap between pressed and
            // plain icons below relies on.
            itemIconTintList = null
            labelVisibilityMode = 1
            setCurrentItem(0)
            // Page 0 is shown first, so the home icon starts in its pressed state to match it.
            menu.findItem(R.id.navigation_home).setIcon(R.mipmap.navigation_home_press)
            setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {

                override fun onNavigationItemSelected(item: MenuItem): Boolean {
                    // Each branch leaves exactly one icon pressed by resetting the other three,
                    // then shows the matching page. Returning true lets the bar mark the item as
                    // selected.
                    when (item.itemId) {
                        R.id.navigation_home -> {
                            item.setIcon(R.mipmap.navigation_home_press)
                            menu.findItem(R.id.navigation_order).setIcon(R.mipmap.navigation_order)
                            menu.findItem(R.id.navigation_vip).setIcon(R.mipmap.navigation_vip)
                            menu.findItem(R.id.navigation_my).setIcon(R.mipmap.navigation_my)
                            view_pager.setCurrentItem(0)
                            Utils.changStatusIconColor(getActivity(), false)
                            return true
                        }
                        R.id.navigation_order -> {
                            item.setIcon(R.mipmap.navigation_order_press)
                            menu.findItem(R.id.navigation_home).setIcon(R.mipmap.navigation_home)
                            menu.findItem(R.id.navigation_vip).setIcon(R.mipmap.navigation_vip)
                            menu.findItem(R.id.navigation_my).setIcon(R.mipmap.navigation_my)
                            view_pager.setCurrentItem(1)
                            Utils.changStatusIconColor(getActivity(), false)
                            return true
                        }
                        R.id.navigation_vip -> {
                            item.setIcon(R.mipmap.navigation_vip_press)
                            menu.findItem(R.id.navigation_home).setIcon(R.mipmap.navigation_home)
                            menu.findItem(R.id.navigation_order).setIcon(R.mipmap.navigation_order)
                            menu.findItem(R.id.navigation_my).setIcon(R.mipmap.navigation_my)
                            view_pager.setCurrentItem(2)
                            Utils.changStatusIconColor(getActivity(), false)
                            return true
                        }
                        R.id.navigation_my -> {
                            item.setIcon(R.mipmap.navigation_my_press)
                            menu.findItem(R.id.navigation_home).setIcon(R.mipmap.navigation_home)
                            menu.findItem(R.id.navigation_order).setIcon(R.mipmap.navigation_order)
                            menu.findItem(R.id.navigation_vip).setIcon(R.mipmap.navigation_vip)
                            Utils.changStatusIconColor(getActivity(), false)
                            view_pager.setCurrentItem(3)
                            return true
                        }

                    }
                    // An unknown item id returns false, so the bar keeps its current selection.
                    return false
                }
            })
        }

    }
}
