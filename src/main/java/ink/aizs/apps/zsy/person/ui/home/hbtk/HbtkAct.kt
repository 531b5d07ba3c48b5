/*
 * Shows four tabs of HbtkFra, one per status, in a ViewPager linked to the TabLayout. Each
 * fragment is built with a status code string. The menu's add item opens HbtkAddAct.
 */
package ink.aizs.apps.zsy.person.ui.home.hbtk

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.fragment.app.Fragment

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.base.BaseFragmentPagerAdapter
import ink.aizs.apps.zsy.person.ui.home.goods.adapter.GoodsAdapter

import kotlinx.android.synthetic.main.tab_act.*

class HbtkAct : BaseActivity() {
    // The order of the titles must match the order of the fragments, because both lists go to
    // BaseFragmentPagerAdapter together.
    private val titles = listOf("未开始","进行中","已停用","已过期")
    private val fragments = ArrayList<Fragment>(4)
    val adapter = GoodsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tab_act)
        setKtToolbar("红包拓客")
        // Maps each tab index to its fragment argument: 0 gives "3", 1 gives "1", 2 gives "3" and
        // 3 gives "9".
        for (i in 0 until titles.size) {
            when (i) {
                0 ->fragments.add(HbtkFra.instance("3"))
                1 ->fragments.add(HbtkFra.instance("1"))
                2 ->fragments.add(HbtkFra.instance("3"))
                3 ->fragments.add(HbtkFra.instance("9"))
            }
        }
        // This local adapter shadows the adapter field. The pager uses this one.
        val adapter = BaseFragmentPagerAdapter(supportFragmentManager, titles, fragments)
        view_pager.adapter = adapter

        tab_layout.setupWithViewPager(view_pager)

    }

    companion object {
        const val TAG = "CouponAct"
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu);
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        if (item.itemId == R.id.add) {
            // The add menu item opens HbtkAddAct.
            startActivity(Intent(getActivity(), HbtkAddAct::class.java))
        }
        return super.onOptionsItemSelected(item)
    }
}
