/*
 * Shows member levels in a three-tab screen, with one MemberLevelFra per tab, each built with a
 * different status filter string. The fragments and titles go into BaseFragmentPagerAdapter, the
 * adapter is set on the view pager, and the tab layout is then bound to that pager.
 */
package ink.aizs.apps.zsy.person.ui.member.level

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.base.BaseFragmentPagerAdapter

/**
 * 会员等级管理 Activity
 */
class MemberLevelAct : BaseActivity() {
    private val titles = listOf("全部", "已启用", "已停用")
    /**
     * Must be filled in the same order as titles, because the adapter receives both lists and
     * titles index i is meant to label fragment i.
     */
    private val fragments = ArrayList<Fragment>(3)

    companion object {
        const val TAG = "LevelAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tab_act)
        setKtToolbar("会员等级")
        // one page per status filter: all, enabled ("1"), disabled ("99")
        for (i in titles.indices) {
            when(i){
                0->fragments.add(MemberLevelFra.instance(""))
                1->fragments.add(MemberLevelFra.instance("1"))
                2->fragments.add(MemberLevelFra.instance("99"))
            }
        }
        val mAdapter = BaseFragmentPagerAdapter(supportFragmentManager, titles, fragments)

        findViewById<ViewPager>(R.id.view_pager).adapter = mAdapter
        val mTabLayout = findViewById<TabLayout>(R.id.tab_layout)
        // Runs after the adapter is attached, so the tab layout binds to a pager that already has
        // its pages.
        mTabLayout.setupWithViewPager(findViewById(R.id.view_pager))
    }
}
