/*
 * Shows four package lists as swipeable tabs, and its menu's add item opens PackageAddAct.
 * onCreate creates one fragment per title, in the same order as `titles`. It then hands both lists
 * to one adapter, so the tab at position i shows `titles[i]` over `fragments[i]`.
 */
package ink.aizs.apps.zsy.person.ui.home.tktc

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.fragment.app.Fragment

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.base.BaseFragmentPagerAdapter

import kotlinx.android.synthetic.main.tab_act.*

class PackageAct : BaseActivity() {

    // The order is positional: index i labels the fragment created from `titles[i]` in onCreate.
    val titles = listOf("我的套餐", "友商套餐", "推荐套餐", "附近套餐")
    var fragments: MutableList<Fragment> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tab_act)

        setKtToolbar("拓客套餐")

        fragments.add(MyTcFra.instance(titles[0]))
        fragments.add(FriendsTcFra.instance(titles[1]))
        fragments.add(RecomTcFra.instance(titles[2]))
        fragments.add(NearTcFra.instance(titles[3]))

        val adapter = BaseFragmentPagerAdapter(supportFragmentManager, titles, fragments)
        view_pager.adapter = adapter
        // With four pages, a limit of 4 keeps every page's fragment alive, so switching tabs does
        // not recreate them.
        view_pager.offscreenPageLimit = 4
        // This builds the tabs from the adapter's page titles, so it has to run after the adapter
        // is assigned.
        tab_layout.setupWithViewPager(view_pager)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.add -> {
                startActivity(Intent(getActivity(), PackageAddAct::class.java))
            }
        }
        // The menu event is always passed on, and the result from super is returned.
        return super.onOptionsItemSelected(item)
    }
}
