/*
 * Shows a tabbed screen of coupon lists. onCreate builds one CouponFra per title, each given a
 * status code string, and hands the titles and fragments together to BaseFragmentPagerAdapter on
 * the view pager. It then links the tab layout to that pager. The options menu adds an add action
 * that opens CouponAddAct.
 */
package ink.aizs.apps.zsy.ui.home.coupon

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.fragment.app.Fragment

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.base.BaseFragmentPagerAdapter
import ink.aizs.apps.zsy.ui.home.goods.adapter.GoodsAdapter

import kotlinx.android.synthetic.main.tab_act.*

/**
 * 优惠券
 */
class CouponAct: BaseActivity() {
    private val titles = listOf("未开始", "进行中", "已停用", "已过期")
    private var fragments = ArrayList<Fragment>(4)
    val adapter = GoodsAdapter()
    companion object {
        const val TAG = "CouponAct"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tab_act)
        setKtToolbar("优惠券")
        // The loop index picks the status code, so fragments stay in the same order as titles; the
        // pager adapter pairs them by position.
        for (i in titles.indices) {
            when(i) {
                0 -> fragments.add(CouponFra.instance("3"))
                1 -> fragments.add(CouponFra.instance("1"))
                2 -> fragments.add(CouponFra.instance("3"))
                3 -> fragments.add(CouponFra.instance("9"))
                else -> {}
            }
        }
        val adapter = BaseFragmentPagerAdapter(this.supportFragmentManager, titles, fragments)
        view_pager.adapter = adapter
        // The tab layout takes its tab labels from the pager adapter's page titles.
        tab_layout.setupWithViewPager(view_pager)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.add -> startActivity(Intent(getActivity(), CouponAddAct::class.java))
            else -> {}
        }
        return super.onOptionsItemSelected(item)
    }
}
