/*
 * Checks the member search form and its result screen. The form does not search on its own; it
 * hands its criteria to MemberResultAct as intent extras, and the result screen queries the server
 * and lists the matches, which open MemberDetailAct. One test searches by name through the form,
 * one starts the result screen directly with source and tag extras over records seeded on the fake
 * server, one fills the source, tag and staff sheets from the shop's own records, and one checks
 * the warning for an inverted credit range.
 */
package ink.aizs.apps.zsy.person.ui.member.list

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.latestDialog
import ink.aizs.apps.zsy.person.ui.member.addMember
import ink.aizs.apps.zsy.person.ui.member.detail.MemberDetailAct
import ink.aizs.apps.zsy.row
import ink.aizs.apps.zsy.rows
import ink.aizs.apps.zsy.text
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** Member search and its results. */
class MemberSearchTest : ServerTest() {

    @Test
    fun searchingByNameFindsThatMemberAndOpensIt() {
        login()
        val id = addMember("王芳", "13911112222")
        addMember("李雷", "13933334444")
        val search = start(MemberSearchAct::class.java)
        search.type(R.id.vip_name, "王芳")
        search.click(R.id.confirm)
        // Confirming starts MemberResultAct, and its "class" extra must read memberSearch.
        val asked = nextStarted()!!
        assertEquals(MemberResultAct::class.java.name, asked.component!!.className)
        assertEquals("memberSearch", asked.getStringExtra("class"))

        val result = start(MemberResultAct::class.java, asked)
        val rv = result.findViewById<RecyclerView>(R.id.recycler_view)
        // The wait ends on either rows or the empty view. A search that finds nothing then fails
        // the next assertion instead of timing out.
        waitFor("the answer") { rv.rows() > 0 || result.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
        // Only one of the two members has the searched name.
        assertEquals(1, rv.rows())
        assertEquals("13911112222", rv.row(0).text(R.id.crm_mobile))
        rv.row(0).performClick()
        val open = nextStarted()!!
        assertEquals(MemberDetailAct::class.java.name, open.component!!.className)
        assertEquals(id, open.getStringExtra("id"))
    }

    @Test
    fun searchingBySourceAndTagSendsThem() {
        login()
        // These records are written straight into the fake server under the account's phone and
        // the scrm/mcrm path. Of the three, only the first has both source WEB and tag 老客.
        server.addRecord("13800000001", "scrm/mcrm", """{"name":"王芳","mobile":"13911112222","source":"WEB","tag":"老客"}""")
        server.addRecord("13800000001", "scrm/mcrm", """{"name":"李雷","mobile":"13933334444","source":"活动","tag":"老客"}""")
        server.addRecord("13800000001", "scrm/mcrm", """{"name":"韩梅","mobile":"13955556666","source":"WEB","tag":"新客"}""")
        // The intent is built by hand, with yhly carrying the source and hybq the tag, the same
        // extras the form fills in below.
        val asked = Intent(RuntimeEnvironment.getApplication(), MemberResultAct::class.java)
                .putExtra("class", "memberSearch").putExtra("yhly", "WEB").putExtra("hybq", "老客")
        val result = start(MemberResultAct::class.java, asked)
        val rv = result.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the answer") { rv.rows() > 0 || result.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
        assertEquals(1, rv.rows())
        assertEquals("13911112222", rv.row(0).text(R.id.crm_mobile))
    }

    @Test
    fun theSourceTagAndStaffSheetsListTheShopsOwnAndPickOne() {
        login()
        server.addRecord("13800000001", "scrm/category", """{"name":"WEB"}""")   // set up in the shop's back office
        server.addRecord("13800000001", "scrm/crm/portrait", """{"name":"老客"}""")
        server.addRecord("13800000001", "yd/employee", """{"name":"小王"}""")
        val search = start(MemberSearchAct::class.java)
        // Each click opens a dialog sheet listing the shop's single seeded record, and clicking
        // its row picks it. The loop moves on only after the sheet has loaded.
        for (sheet in listOf(R.id.vip_source, R.id.vip_portrait, R.id.vip_server)) {
            search.click(sheet)
            val rv = latestDialog().findViewById<RecyclerView>(R.id.rv)
            waitFor("the sheet's one row") { rv.adapter!!.itemCount == 1 }
            rv.row(0).performClick()
        }
        search.click(R.id.confirm)
        val asked = nextStarted()!!
        // The three picks arrive as the yhly, hybq and fpkf extras, in the same order the sheets
        // were clicked.
        assertEquals(listOf("WEB", "老客", "小王"), listOf("yhly", "hybq", "fpkf").map { asked.getStringExtra(it) })
    }

    @Test
    fun aCreditRangeUpsideDownIsPointedOut() {
        login()
        val search = start(MemberSearchAct::class.java)
        // A minimum of 100 above a maximum of 50 is an inverted range, which valueCompare must
        // answer with a toast.
        search.type(R.id.credit_min, "100")
        search.type(R.id.credit_max, "50")
        search.valueCompare()   // run when the keyboard closes
        assertEquals("积分最大值不能小于最小值", toast())
    }
}
