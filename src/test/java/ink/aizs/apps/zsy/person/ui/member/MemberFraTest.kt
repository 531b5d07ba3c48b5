/*
 * Tests the member tab of MainActivity against the test server. memberTab() opens the tab,
 * switches away until the pager drops the tab's view, then switches back until the view is
 * rebuilt. The test therefore runs on a recreated view of the same fragment. It adds a member
 * through XfAddAct, waits for the tab's counts to follow, and checks that the list row starts
 * MemberListAct.
 */
package ink.aizs.apps.zsy.person.ui.member

import android.content.Intent
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.ui.MainActivity
import ink.aizs.apps.zsy.person.ui.home.xf.XfAddAct
import ink.aizs.apps.zsy.person.ui.member.list.MemberListAct
import org.junit.Assert.assertEquals
import org.junit.Test

/** The member dashboard, MainActivity's fourth tab. */
class MemberFraTest : ServerTest() {

    /**
     * Starts MainActivity with the intent that login() returns.
     */
    private fun memberTab(home: Intent): MemberFra {
        val main = start(MainActivity::class.java, home)
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        navigation.selectedItemId = R.id.navigation_vip
        waitFor("the member tab") { main.supportFragmentManager.fragments.any { it is MemberFra && it.view != null } }
        val tab = main.supportFragmentManager.fragments.first { it is MemberFra } as MemberFra
        navigation.selectedItemId = R.id.navigation_drainage   // the pager drops the tab's view, keeping the tab
        waitFor("the member tab's view dropped") { tab.view == null }
        navigation.selectedItemId = R.id.navigation_vip
        waitFor("the member tab again") { tab.view != null }
        return tab
    }

    /**
     * Reads a count from the tab's current view; requireView throws while the view is dropped.
     */
    private fun MemberFra.count(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun theCountsShowTheShopsMembersAndFollowANewMember() {
        val tab = memberTab(login())
        // A shop with no members shows 0 in the total count.
        waitFor("the counts") { tab.count(R.id.vip_all) == "0" }

        tab.requireView().findViewById<android.view.View>(R.id.vip_menu).performClick()
        // XfAddAct is started from the intent the menu tap started.
        val add = start(XfAddAct::class.java, nextStarted()!!)
        add.type(R.id.xf_name, "王芳")
        add.type(R.id.xf_phone, "13911112222")
        add.click(R.id.xf_save)
        // The tab updates without a manual refresh. The one new member counts in vip_all, vip_now,
        // vip_week and vip_month, and not in vip_yes.
        waitFor("the new member") { tab.count(R.id.vip_all) == "1" }
        assertEquals("1", tab.count(R.id.vip_now))
        assertEquals("0", tab.count(R.id.vip_yes))
        assertEquals("1", tab.count(R.id.vip_week))
        assertEquals("1", tab.count(R.id.vip_month))

        tab.requireView().findViewById<android.view.View>(R.id.ll_vip_list).performClick()
        assertEquals(MemberListAct::class.java.name, nextStarted()!!.component!!.className)
    }
}
