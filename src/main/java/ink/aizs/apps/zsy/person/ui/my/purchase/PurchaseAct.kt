/*
 * Builds a tabbed purchases screen. Each title gets a PurchaseFra created with its own status
 * code, and titles and fragments go to one pager adapter. The TabLayout is then linked to the
 * ViewPager.
 */
package ink.aizs.apps.zsy.person.ui.my.purchase

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.base.BaseFragmentPagerAdapter

/**
 * Describe 我的采购
 */
class PurchaseAct : BaseActivity() {
    /**
     * The tab order here must match the when branches below, because the index picks each
     * fragment's status code.
     */
    val titles = listOf<String>("全部", "待支付", "待使用", "已使用", "退换货")
    var fragments: MutableList<Fragment> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.purchase_act)
        setKtToolbar("我的采购", true)

        // Index i gives titles[i] its fragment, so labels and pages stay in step. The codes are
        // not consecutive: tab 2 passes "3", tab 3 passes "5", and tab 0 passes an empty string.
        for (i in titles.indices) {
            when(i) {
                0 -> fragments.add(PurchaseFra.instance(""))//全部
                1 -> fragments.add(PurchaseFra.instance("1"))//待支付
                2 -> fragments.add(PurchaseFra.instance("3"))//待使用
                3 -> fragments.add(PurchaseFra.instance("5"))//已使用
                4 -> fragments.add(PurchaseFra.instance("9"))//退换货
            }
        }


        //设置adapter
        val adapter = BaseFragmentPagerAdapter(
            supportFragmentManager,
            titles,
            fragments
        )
        findViewById<ViewPager>(R.id.view_pager).adapter = adapter

        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager))
    }
}
