/*
 * Shows a coupon management screen with four tabs, each backed by a CouponFra built from a code
 * string, paged by a ViewPager and labelled by a TabLayout. onCreate builds the fragment list in
 * the same order as titles, because the pager adapter pairs each title with the fragment at the
 * same index. The options menu adds an entry that opens CouponAddAct.
 */
package ink.aizs.apps.zsy.person.ui.home.coupon

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.base.BaseFragmentPagerAdapter
import ink.aizs.apps.zsy.person.ui.home.goods.adapter.GoodsAdapter

class CouponAct : BaseActivity() {

    companion object {
        const val TAG = "CouponAct"
    }

    private val titles = listOf("未开始", "进行中", "已停用", "已过期")
    private var fragments = ArrayList<Fragment>(4)

    val adapter = GoodsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tab_act)

        setKtToolbar("优惠券")

        // The loop index picks the code passed to CouponFra.instance. fragments must end with
        // exactly one entry per title, in title order, or the tabs and pages fall out of step.
        for (i in 0 until titles.size) {
            when (i) {
                0 -> {
                    fragments.add(CouponFra.instance("3"))
                }
                1 -> {
                    fragments.add(CouponFra.instance("1"))
                }
                2 -> {
                    fragments.add(CouponFra.instance("3"))
                }
                3 -> {
                    fragments.add(CouponFra.instance("9"))
                }
            }
        }

        val adapter = BaseFragmentPagerAdapter(
            supportFragmentManager,
            titles,
            fragments
        )

        val viewPager = findViewById<ViewPager>(R.id.view_pager)

        viewPager.adapter = adapter
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        // Creates one tab per adapter page, takes each label from the adapter's titles, and keeps
        // the selected tab and visible page in sync both ways.
        tabLayout.setupWithViewPager(viewPager)

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Only R.id.add gets extra handling here. Every item, including add, is still passed to super,
     * and super's result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.add -> {
                startActivity(Intent(activity, CouponAddAct::class.java))
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
