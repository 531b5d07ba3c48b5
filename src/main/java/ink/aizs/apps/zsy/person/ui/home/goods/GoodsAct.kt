/*
 * Runs a four-tab product list screen whose pages are GoodsAllFra instances, each given a status
 * string, and switches those pages in and out of a bulk management mode. The activity and its
 * pages talk only through EventBus tags: it posts "sj", "xj", "cb_all", "show" and "clearList",
 * and it receives "manage" and "allSelect". The manage flag and menuItem hold the mode state
 * shared by menu taps, button clicks and subscribers. menuItem must be set by onCreateOptionsMenu
 * before any path that calls manage runs.
 */
package ink.aizs.apps.zsy.person.ui.home.goods

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SizeUtils

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.base.BaseFragmentPagerAdapter

import kotlinx.android.synthetic.main.goods_act.*

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class GoodsAct : BaseActivity(), View.OnClickListener {

    /**
     * Tab order matches the status strings built in onStart, so reordering titles means reordering
     * that when block too.
     */
    private val titles: List<String> = listOf("全部", "上架", "下架", "未上架")
    private val fragments: ArrayList<Fragment> = ArrayList(titles.size)
    lateinit var menuItem: MenuItem
    /**
     * True while management mode is on; it is passed to manage as exitManage, so each menu tap
     * flips the mode.
     */
    var manage: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.goods_act)
        EventBus.getDefault().register(this)
        setKtToolbar("商品")
        cb_all.setOnClickListener(this)
        sj.setOnClickListener(this)
        xj.setOnClickListener(this)
        edit_source.setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        super.onStart()
        // onStart runs every time the screen becomes visible, so the list is cleared to keep
        // exactly four fragments.
        if (fragments.size > 0) {
            fragments.clear()
        }
        for (i in titles.indices) {
            when (i) {
                // Tab index maps to a status string: 0→"-1", 1→"1", 2→"3", 3→"0".
                0 -> fragments.add(GoodsAllFra.instance("-1"))
                1 -> fragments.add(GoodsAllFra.instance("1"))
                2 -> fragments.add(GoodsAllFra.instance("3"))
                3 -> fragments.add(GoodsAllFra.instance("0"))
            }
        }
        val viewPagerAdapter = BaseFragmentPagerAdapter(
            supportFragmentManager,
            titles,
            fragments
        )
        view_pager.adapter = viewPagerAdapter
        tab_layout.setupWithViewPager(view_pager)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.edit_source -> // 添加
                startActivity(Intent(activity, GoodsAddAct::class.java))
            R.id.sj -> {
                EventBus.getDefault().post("sj", "sj")
                // After posting the action, the screen always leaves management mode.
                manage(true, menuItem)
            }
            R.id.xj -> {
                EventBus.getDefault().post("xj", "xj")
                manage(true, menuItem)
            }
            // The click has already toggled the checkbox, so its new state is what gets posted.
            R.id.cb_all -> EventBus.getDefault().post(cb_all.isChecked, "cb_all")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.goods, menu)
        // Only the first item, the manage toggle, stays visible and is kept for later title
        // changes.
        menu.getItem(1).isVisible = false
        menuItem = menu.getItem(0)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Example: manage false → manage(false) enters the mode and sets manage true, and the
            // next tap calls manage(true) to exit.
            R.id.manage -> manage(manage, item)
        }
        return super.onOptionsItemSelected(item)
    }

    @Subscriber(tag = "manage")
    fun manageEvent(manage: Boolean) {
        // The switch is queued on view_pager and runs 100 ms later, not within the event call.
        view_pager.postDelayed({ this@GoodsAct.manage(manage, menuItem) }, 100)
    }

    @Subscriber(tag = "allSelect")
    fun allEvent() {
        cb_all.isChecked = true
    }

    private fun manage(exitManage: Boolean, item: MenuItem) {
        if (exitManage) {
            item.title = "管理"
            ll_bottom.visibility = View.GONE
            view_h.visibility = View.GONE
            EventBus.getDefault().post(false, "show")
            cb_all.isChecked = true
            this.manage = false
        } else {
            item.title = "完成"
            ll_bottom.visibility = View.VISIBLE
            view_h.visibility = View.VISIBLE
            EventBus.getDefault().post(true, "show")
            EventBus.getDefault().post(true, "clearList")
            cb_all.isChecked = false
            this.manage = true
        }
        // On exit, manage is false, so the bottom margin becomes 0. On entry it becomes 50dp,
        // which leaves room for ll_bottom.
        setMargin(!manage)
    }

    private fun setMargin(bottomBarHidden: Boolean) {
        val bottom = if (bottomBarHidden) 0f else 50f
        // The top margin stacks the measured heights of the tab layout and toolbar so the pager
        // sits below both.
        val params = RelativeLayout.LayoutParams(view_pager.layoutParams)
        params.bottomMargin = ConvertUtils.dp2px(bottom)
        params.topMargin =
            SizeUtils.getMeasuredHeight(tab_layout) + SizeUtils.getMeasuredHeight(findViewById<Toolbar>(R.id.kt_toolbar))
        view_pager.layoutParams = params
    }
}
