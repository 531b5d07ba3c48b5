/*
 * Shows a four-tab goods list, each tab a GoodsAllFra created with its own status code, and
 * toggles a management mode that reveals a bottom bar with a select-all box and two action
 * buttons. The activity talks to its fragments only over the default EventBus by tag: it posts
 * "cb_all", "sj", "xj", "show" and "clearList" and listens for "manage" and "allSelect". The
 * manage field and the menu item's title track the mode, manage() switches both, and setMargin
 * then resizes the pager. The options menu must be inflated before onClick or the subscribers
 * touch menuItem.
 */
package ink.aizs.apps.zsy.ui.home.goods

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.android.material.tabs.TabLayout

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.base.BaseFragmentPagerAdapter

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class GoodsAct : BaseActivity(), View.OnClickListener {
    private val titles = listOf("全部", "上架", "下架", "未上架")
    /**
     * True while management mode is on; manage() is the only method here that changes it.
     */
    var manage = false
    /**
     * Rebuilt in onStart, so the pager gets new fragment instances every time the activity becomes
     * visible.
     */
    private var fragments = ArrayList<Fragment>(4)
    /**
     * The first item of the inflated goods menu, assigned in onCreateOptionsMenu.
     */
    lateinit var menuItem: MenuItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.goods_act)
        // Registration must be paired with the unregister in onDestroy, or the bus keeps
        // delivering tagged events to a destroyed activity.
        EventBus.getDefault().register(this)
        setKtToolbar("商品")
        findViewById<CheckBox>(R.id.cb_all).setOnClickListener(this)
        findViewById<TextView>(R.id.sj).setOnClickListener(this)
        findViewById<TextView>(R.id.xj).setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        super.onStart()
        // Without this clear, each return to the foreground would append four more fragments.
        if (fragments.size > 0) {
            fragments.clear()
        }
        for (i in 0 until titles.size) {
            when (i) {
                // Tab order matches titles: index 0 uses "-1", 1 uses "1", 2 uses "3", 3 uses "0".
                0 -> fragments.add(GoodsAllFra.instance("-1"))
                1 -> fragments.add(GoodsAllFra.instance("1"))
                2 -> fragments.add(GoodsAllFra.instance("3"))
                3 -> fragments.add(GoodsAllFra.instance("0"))
            }
        }

        val adapter = BaseFragmentPagerAdapter(this.supportFragmentManager, titles, fragments)
        findViewById<ViewPager>(R.id.view_pager).adapter = adapter
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cb_all -> {
                // Sends the box's new checked state to subscribers of "cb_all".
                EventBus.getDefault().post(findViewById<CheckBox>(R.id.cb_all).isChecked, "cb_all")
            }
            R.id.sj -> {
                EventBus.getDefault().post("sj", "sj")
                // Passing true leaves management mode after the action is broadcast.
                manage(true, menuItem)
            }
            R.id.xj -> {
                EventBus.getDefault().post("xj", "xj")
                manage(true, menuItem)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menuInflater.inflate(R.menu.goods, menu)
        menuItem = menu.getItem(0)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.manage -> {
                // Passes the current flag, so false enters management mode and true leaves it; one
                // tap toggles.
                manage(manage, item)
            }
            R.id.add -> {
                startActivity(Intent(activity, GoodsAddAct::class.java))
                // Leaves management mode before the add screen is shown.
                manage(true, menuItem)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    @Subscriber(tag = "manage")
    fun manageEvent(manage: Boolean) {
        // Runs the mode change on the pager's message queue 100 ms later instead of inside the bus
        // callback.
        findViewById<ViewPager>(R.id.view_pager).postDelayed({
            manage(manage, menuItem)
        }, 100)
    }

    @Subscriber(tag = "allSelect")
    fun allEvent() {
        findViewById<CheckBox>(R.id.cb_all).isChecked = true
    }


    /**
     * The argument means "leave management": true hides the bar, checks the box and clears manage;
     * false shows the bar, asks fragments to clear their lists, unchecks the box and sets manage.
     */
    private fun manage(manageB: Boolean, item: MenuItem) {
        if (manageB) {
            item.title = "管理"
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
            findViewById<View>(R.id.view_h).visibility = View.GONE
            EventBus.getDefault().post(false, "show")
            findViewById<CheckBox>(R.id.cb_all).isChecked = true
            manage = false
        } else {
            item.title = "完成"
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
            findViewById<View>(R.id.view_h).visibility = View.VISIBLE
            EventBus.getDefault().post(true, "show")
            EventBus.getDefault().post(true, "clearList")
            findViewById<CheckBox>(R.id.cb_all).isChecked = false
            manage = true
        }
        // After leaving, !manage is true and the bottom margin becomes 0; after entering it is
        // false and the margin becomes 50 dp.
        setMargin(!manage)
    }

    // Leaves room for the bottom bar while managing and keeps the pager below the toolbar and tabs
    private fun setMargin(isManage: Boolean) {
        var h = 50f
        if (isManage) {
            h = 0f
        }
        val params = RelativeLayout.LayoutParams(findViewById<ViewPager>(R.id.view_pager).layoutParams)
        params.bottomMargin = ConvertUtils.dp2px(h)
        // Uses the measured heights, so these views must already be laid out or the margin comes
        // out 0.
        params.topMargin = SizeUtils.getMeasuredHeight(findViewById(R.id.tab_layout)) + SizeUtils.getMeasuredHeight(findViewById(R.id.kt_toolbar))

        findViewById<ViewPager>(R.id.view_pager).layoutParams = params
    }
}
