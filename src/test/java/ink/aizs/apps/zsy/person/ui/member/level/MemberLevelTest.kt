/*
 * Tests disabling, enabling and deleting a member level on the three tab pages of MemberLevelAct
 * against the test server. Levels are added as server records, and the pages are taken from the
 * pager's adapter by index. confirm() taps a row control, checks the alert's question, then
 * accepts it. The second test performs the disable with a group account.
 */
package ink.aizs.apps.zsy.person.ui.member.level

import android.app.AlertDialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.base.BaseFragmentPagerAdapter
import ink.aizs.apps.zsy.row
import ink.aizs.apps.zsy.rows
import ink.aizs.apps.zsy.text
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog

/** Member levels. The app makes no level: the head office does (added on the stand-in); the shop
 *  disables, enables and deletes it on the level tabs (全部, 已启用, 已停用). */
class MemberLevelTest : ServerTest() {

    /**
     * Both helpers read from the page's current view, so they are called only once that view
     * exists.
     */
    private fun MemberLevelFra.list() = requireView().findViewById<RecyclerView>(R.id.recycler_view)
    private fun MemberLevelFra.empty() = requireView().findViewById<View>(R.id.no_data).visibility == View.VISIBLE

    /** Taps the row's control [id] and confirms the dialog it asks with. */
    private fun MemberLevelFra.confirm(id: Int, question: String) {
        list().row(0).findViewById<View>(id).performClick()
        // The tap opens an AlertDialog; its message must match the question before the positive
        // button is pressed.
        val d = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(question, org.robolectric.Shadows.shadowOf(d).message.toString())
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun aLevelIsDisabledEnabledAndDeleted() {
        login()
        server.addRecord("13800000001", "scrm/mcrmlevel", """{"name":"金卡","discount":9.5,"type":1,
            "cumulativeConsumptionAmount":1000,"giftIntegral":100,"useTypeDesc":"全场通用"}""")
        val act = start(MemberLevelAct::class.java)
        val pager = act.findViewById<ViewPager>(R.id.view_pager)
        val tabs = act.findViewById<TabLayout>(R.id.tab_layout)
        // Indexes follow the tab order given in the class comment.
        val page = { i: Int -> (pager.adapter as BaseFragmentPagerAdapter).getItem(i) as MemberLevelFra }
        // A newly added level shows on both the all page and the enabled page.
        waitFor("the level on 全部 and 已启用") { page(0).view != null && page(0).list().rows() == 1 && page(1).view != null && page(1).list().rows() == 1 }
        assertEquals("金卡", page(1).list().row(0).text(R.id.level_name))
        // An enabled level's row offers to disable it.
        assertEquals("停用", page(1).list().row(0).text(R.id.level_start))

        page(1).confirm(R.id.ll_level_start, "确定停用该等级么？")
        // After disabling, the enabled page is empty.
        waitFor("disabled") { toast() == "停用成功" && page(1).empty() }

        tabs.getTabAt(2)!!.select()
        // Selects the disabled tab and waits for its page's view, which then lists the level
        // offering to enable it.
        waitFor("the level on 已停用") { page(2).view != null && !page(2).empty() && page(2).list().rows() == 1 }
        assertEquals("启用", page(2).list().row(0).text(R.id.level_start))
        page(2).confirm(R.id.ll_level_start, "确定启用该等级么？")
        waitFor("enabled") { toast() == "启用成功" && page(2).empty() }

        tabs.getTabAt(1)!!.select()
        // Refreshes the enabled page by hand before checking that the level is back.
        page(1).onRefresh()   // pulled down
        waitFor("the level back on 已启用") { !page(1).empty() && page(1).list().row(0).text(R.id.level_start) == "停用" }
        page(1).confirm(R.id.ll_level_delete, "确定删除该等级么")
        // The row leaves the list at once; the refresh below checks that the server no longer
        // returns it.
        waitFor("deleted") { toast() == "删除成功" && page(1).list().rows() == 0 }
        page(1).onRefresh()
        waitFor("no level left on the server") { page(1).empty() }
    }

    @Test
    fun aGroupAccountDisablesALevelThroughTheGroupCalls() {
        // Logs in as a group account; the level record is added under that account's key.
        login("13700000002", "secret2", group = true)
        server.addRecord("13700000002", "scrm/mcrmlevel", """{"name":"银卡"}""")
        val pager = start(MemberLevelAct::class.java).findViewById<ViewPager>(R.id.view_pager)
        val enabled = (pager.adapter as BaseFragmentPagerAdapter).getItem(1) as MemberLevelFra
        waitFor("the level") { enabled.view != null && enabled.list().rows() == 1 }
        enabled.confirm(R.id.ll_level_start, "确定停用该等级么？")
        waitFor("disabled") { toast() == "停用成功" && enabled.empty() }
    }
}
