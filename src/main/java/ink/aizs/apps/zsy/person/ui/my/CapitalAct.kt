/*
 * Shows the funds screen as two tabs, one fragment per entry in titles, paired by index through
 * BaseFragmentPagerAdapter. The tab layout follows the pager, and each page change replaces the
 * intro text above the pages. The options menu reuses menu_delete, renames its first item, and
 * opens WaterBillAct from it.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.base.BaseFragmentPagerAdapter
import kotlinx.android.synthetic.main.capital_act.*

class CapitalAct : BaseActivity(), ViewPager.OnPageChangeListener, View.OnClickListener {
    override fun onClick(v: View) {
        when(v.id){

        }
    }

    // Tab labels in page order. Index i labels fragments[i].
    val titles =  listOf("流水记录","提现记录")

    // Must stay in the same order as titles. It is filled in onCreate before the adapter is built.
    var fragments =  mutableListOf<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.capital_act)
        setKtToolbar("资金",true)
        fragments.add(WaterBillFra.instance())
        fragments.add(WithDrawBillFra.instance())
        view_pager.adapter = BaseFragmentPagerAdapter(supportFragmentManager,titles,fragments)
        tab_layout.setupWithViewPager(view_pager)
        view_pager.addOnPageChangeListener(this)
        withdraw.setOnClickListener(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_delete,menu)
        // Assumes menu_delete has at least one item. Only that first item is retitled.
        val item = menu.getItem(0)
        item.title = "账单"
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.delete->
                startActivity(Intent(activity,WaterBillAct::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    // Position 0 is the WaterBillFra page and 1 is the WithDrawBillFra page, matching the add
    // order in onCreate.
    override fun onPageSelected(position: Int) {
        when(position){
            0->tb_intro.text = "以下为近期流水记录"
            1->tb_intro.text = "以下为近期提现记录"
        }
    }


}
