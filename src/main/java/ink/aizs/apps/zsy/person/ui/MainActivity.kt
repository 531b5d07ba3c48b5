/*
 * Hosts five fragments in a view pager driven by a bottom navigation bar, along with push setup, a
 * network-state notice and a double-press-to-exit back key. onCreate fills mFragments in a fixed
 * order and hands the list to the pager adapter. It then wires the navigation listener, which maps
 * each menu id to the pager index of the same position and swaps the pressed and plain icons by
 * hand. The activity registers with the network monitor in onStart and unregisters in onDestroy,
 * and timeStart is the only state kept between back presses.
 */
package ink.aizs.apps.zsy.person.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem

import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.ToastUtils
import com.github.zackratos.ultimatebar.UltimateBar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.igexin.sdk.PushManager
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.base.BaseFragmentPagerAdapter
import ink.aizs.apps.zsy.person.service.QSVIPIntentService
import ink.aizs.apps.zsy.person.service.QSVIPPushService
import ink.aizs.apps.zsy.person.ui.drainage.DrainageFra
import ink.aizs.apps.zsy.person.ui.member.MemberFra
import ink.aizs.apps.zsy.person.ui.my.MyFra
import ink.aizs.apps.zsy.person.ui.order.OrderDisboardFra
import ink.aizs.apps.zsy.person.ui.work.WorkFra
import ink.aizs.apps.zsy.person.utils.Utils
import ink.aizs.apps.zsy.person.utils.network.NetWorkMonitorManager
import ink.aizs.apps.zsy.person.utils.network.NetWorkState
import ink.aizs.apps.zsy.person.widget.ViewPagerEx

import kotlinx.android.synthetic.main.main_act.*

class MainActivity : BaseActivity() {

    // Order matters: indexes 0 to 4 here are the pager pages that the navigation listener selects
    // for drainage, home, order, vip and my.
    private val mFragments = arrayListOf<Fragment>()
    // Time in milliseconds of the last back press that showed the exit prompt; starting at 0 means
    // the first press is always more than 2000 ms later, so it only prompts.
    private var timeStart = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_act)

        //个推Sdk初始化
        PushManager.getInstance().initialize(applicationContext, QSVIPPushService::class.java)
        // The intent service is registered right after the push SDK is initialized, and both calls
        // use the application context rather than the activity.
        PushManager.getInstance().registerPushIntentService(applicationContext, QSVIPIntentService::class.java)

        UltimateBar.with(activity).create().immersionBar() // 适配沉浸式状态栏

        mFragments.add(DrainageFra.instance())
        mFragments.add(WorkFra.instance())
        mFragments.add(OrderDisboardFra.instance())
        mFragments.add(MemberFra.instance())
        mFragments.add(MyFra.instance())

        // Built after all five fragments are added, so the adapter receives the complete list.
        val adapter = BaseFragmentPagerAdapter(supportFragmentManager, mFragments)
        view_pager.offscreenPageLimit
        view_pager.adapter = adapter

        navigation.setTextSize(12f)
        navigation.enableAnimation(false)
        // With tinting turned off, the mipmap images swapped in the listener keep their own
        // colours for the pressed and plain states.
        navigation.setItemIconTintList(null) // 设置图标颜色
        navigation.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED// 可以使 tab  文字不改变大小
        // This runs before the listener is attached, so no listener code fires here, and the next
        // line sets the drainage pressed icon by hand to match page 0.
        navigation.currentItem = 0
        navigation.menu.findItem(R.id.navigation_drainage).setIcon(R.mipmap.navigation_drainage_press)


        // Every branch follows the same steps: it gives the tapped item its pressed icon, resets
        // the other four to plain, moves the pager to the matching index and calls
        // changStatusIconColor with false. Returning true lets the bar mark the item as selected.
        // For example, tapping navigation_vip shows navigation_vip_press and pager page 3, which
        // holds the MemberFra instance.
        navigation.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.navigation_drainage -> {

                        item.setIcon(R.mipmap.navigation_drainage_press)
                        navigation.menu.findItem(R.id.navigation_home).setIcon(R.mipmap.navigation_home)
                        navigation.menu.findItem(R.id.navigation_order).setIcon(R.mipmap.navigation_order)
                        navigation.menu.findItem(R.id.navigation_vip).setIcon(R.mipmap.navigation_vip)
                        navigation.menu.findItem(R.id.navigation_my).setIcon(R.mipmap.navigation_my)

                        view_pager.setCurrentItem(0)

                        Utils.changStatusIconColor(activity, false)

                        return true
                    }
                    R.id.navigation_home -> {
                        item.setIcon(R.mipmap.navigation_home_press)
                        navigation.menu.findItem(R.id.navigation_drainage).setIcon(R.mipmap.navigation_drainage)
                        navigation.menu.findItem(R.id.navigation_order).setIcon(R.mipmap.navigation_order)
                        navigation.menu.findItem(R.id.navigation_vip).setIcon(R.mipmap.navigation_vip)
                        navigation.menu.findItem(R.id.navigation_my).setIcon(R.mipmap.navigation_my)

                        view_pager.setCurrentItem(1)

                        Utils.changStatusIconColor(activity, false)

                        return true
                    }
                    R.id.navigation_order -> {

                        item.setIcon(R.mipmap.navigation_order_press)
                        navigation.menu.findItem(R.id.navigation_drainage).setIcon(R.mipmap.navigation_drainage)
                        navigation.menu.findItem(R.id.navigation_home).setIcon(R.mipmap.navigation_home)
                        navigation.menu.findItem(R.id.navigation_vip).setIcon(R.mipmap.navigation_vip)
                        navigation.menu.findItem(R.id.navigation_my).setIcon(R.mipmap.navigation_my)

                        view_pager.setCurrentItem(2)

                        Utils.changStatusIconColor(activity, false)

                        return true
                    }
                    R.id.navigation_vip -> {

                        item.setIcon(R.mipmap.navigation_vip_press)
                        navigation.menu.findItem(R.id.navigation_drainage).setIcon(R.mipmap.navigation_drainage)
                        navigation.menu.findItem(R.id.navigation_home).setIcon(R.mipmap.navigation_home)
                        navigation.menu.findItem(R.id.navigation_order).setIcon(R.mipmap.navigation_order)
                        navigation.menu.findItem(R.id.navigation_my).setIcon(R.mipmap.navigation_my)

                        view_pager.setCurrentItem(3)

                        Utils.changStatusIconColor(activity, false)

                        return true
                    }
                    R.id.navigation_my -> {

                        item.setIcon(R.mipmap.navigation_my_press)
                        navigation.menu.findItem(R.id.navigation_drainage).setIcon(R.mipmap.navigation_drainage)
                        navigation.menu.findItem(R.id.navigation_home).setIcon(R.mipmap.navigation_home)
                        navigation.menu.findItem(R.id.navigation_order).setIcon(R.mipmap.navigation_order)
                        navigation.menu.findItem(R.id.navigation_vip).setIcon(R.mipmap.navigation_vip)

                        Utils.changStatusIconColor(activity, false)

                        view_pager.setCurrentItem(4)

                        return true
                    }
                }
                // Any id not listed falls through to false, so the bar does not select that item
                // and the pager stays where it is.
                return false
            }
        })

    }

    override fun onStart() {
        super.onStart()
        // Registering this activity lets the monitor deliver network changes; the same instance is
        // passed to unregister in onDestroy.
        NetWorkMonitorManager.getInstance().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        NetWorkMonitorManager.getInstance().unregister(this)
    }

    fun onNetWorkStateChange(netWorkState: NetWorkState) {
        // Whatever state arrives, its name is logged and the same fixed network-error toast is
        // shown, so the state never changes the message.
        Logger.d("onNetWorkStateChange >>> :" + netWorkState.name)
        ToastUtils.showShort("网络异常，请检查网络")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the down event of the back key is handled here; every other key or action goes to
        // the superclass at the end.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            var timeEnd = System.currentTimeMillis()
            Logger.d("timeEnd:" + timeEnd)
            // Example: a prompt at 10,000 ms stores timeStart as 10,000. A press at 11,500 gives
            // 1,500, which is not over 2000, so the activity finishes. A press at 12,500 instead
            // gives 2,500, prompts again and restarts the window from 12,500.
            if (timeEnd - timeStart > 2000) {
                timeStart = timeEnd
                if (timeEnd == timeEnd) {
                    ToastUtils.showShort("再按一次返回键退出")
                }
                Logger.d("timeStart:" + timeStart)
                // Returning true consumes the press, so the default back handling does not close
                // the activity on the first press.
                return true
            } else {
                // On a second press within the window, finish closes the activity and the method
                // then returns false.
                finish()
            }
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

}
