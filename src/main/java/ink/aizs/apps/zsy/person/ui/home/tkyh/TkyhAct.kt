/*
 * Shows a two-tab screen. It builds one fragment per title, hands the titles and fragments to a
 * pager adapter, and then links the tab strip to the view pager.
 */
package ink.aizs.apps.zsy.person.ui.home.tkyh

import android.os.Bundle
import androidx.fragment.app.Fragment
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.base.BaseFragmentPagerAdapter
import kotlinx.android.synthetic.main.tab_act.*

class TkyhAct : BaseActivity() {

    companion object {
        const val TAG = "TkyhAct"
    }

    private val titles = listOf("特惠套餐", "优惠券")
    // Filled in onCreate in the same order as titles, so index i of both lists describes one tab.
    private val fragments = ArrayList<Fragment>(2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tab_act)
        setKtToolbar("拓客优惠")

        // The index picks the fragment type; each is created with an empty argument.
        for (i in 0 until titles.size) {
            when (i) {
                0 -> fragments.add(TkyhYhtcFra.instance(""))
                1 -> fragments.add(TkyhYhqFra.instance(""))
            }
        }

        // With the adapter attached first, setupWithViewPager can create its tabs from the
        // adapter's pages.
        val adapter = BaseFragmentPagerAdapter(supportFragmentManager, titles, fragments)
        view_pager.adapter = adapter
        tab_layout.setupWithViewPager(view_pager)
    }

}
