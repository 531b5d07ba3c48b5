/*
 * Drives the member list and member detail screens against the server that ServerTest provides.
 * Each test logs in, creates members and sales over ApiStore, then starts an activity and polls
 * its views until the server's data shows. The tests cover list order and balance text, the click
 * through to MemberDetailAct with the member's id, the detail's credit and order tabs, an address
 * built from province and city alone, the drawer's balance and birthday filters, a group account,
 * and a lapsed uid that sends the user to LoginAct with status 403.
 */
package ink.aizs.apps.zsy.person.ui.member.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPStaticUtils
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.bean.home.xf.XfAddBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.xj.bean.XjAddSubmitBean
import ink.aizs.apps.zsy.person.ui.member.addMember
import ink.aizs.apps.zsy.person.ui.member.detail.MemberDetailAct
import ink.aizs.apps.zsy.person.ui.member.detail.OrderRecordAdpt
import ink.aizs.apps.zsy.row
import ink.aizs.apps.zsy.rows
import ink.aizs.apps.zsy.text
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The member list and a member's detail with its records. */
class MemberListTest : ServerTest() {

    @Test
    fun theListShowsTheShopsMembersAndOpensOnesDetail() {
        login()
        // addMember returns the new member's id as a String. The third argument is the opening
        // balance, which the list later shows as 余额¥100.0 and the detail as 100.0元.
        val id = addMember("王芳", "13911112222", 100.0)
        val other = addMember("李雷", "13933334444")
        // crmId takes the id as an Int, so the id from addMember must be numeric. Only the 58.0
        // sale is checked later, on the first member's order records.
        for ((crm, price) in listOf(id to 58.0, other to 9.0))   // a cashier's sale to each
            ApiStore.create().xjSubmitAndSave(XjAddSubmitBean().apply { crmId = crm.toInt(); totalPrice = price }).execute()
        val list = start(MemberListAct::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.recycler_view)
        // The rows are read only after both have loaded. The member added second is expected at
        // row 0.
        waitFor("two members") { rv.rows() == 2 }
        assertEquals("李雷", rv.row(0).text(R.id.crm_name))   // newest first
        // Row 1 is therefore the first member, whose balance text puts the prefix before the 100.0
        // given to addMember.
        assertEquals("余额¥100.0", rv.row(1).text(R.id.crm_money))

        rv.row(1).performClick()
        // nextStarted yields the intent that the click fired. It must name MemberDetailAct and
        // carry the member's id under the "id" extra.
        val open = nextStarted()!!
        assertEquals(MemberDetailAct::class.java.name, open.component!!.className)
        assertEquals(id, open.getStringExtra("id"))
        // The detail is started from that same intent, so it loads the member the list passed on.
        val detail = start(MemberDetailAct::class.java, open)
        waitFor("the member") { detail.findViewById<android.widget.TextView>(R.id.crm_name).text == "王芳" }
        assertEquals("13911112222", detail.window.decorView.text(R.id.mobile))
        assertEquals("100.0元", detail.window.decorView.text(R.id.crm_balance))
        // no_data becoming visible shows that the default tab, the credit records, came back empty
        // for this member.
        waitFor("no credit records") { detail.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, rv.visibility)   // a shop without member levels still sees its list

        // Switching to the order tab swaps the adapter on the same RecyclerView. The wait
        // therefore checks both the adapter type and the row count.
        detail.click(R.id.order_record)
        val orders = detail.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("her one order") { orders.adapter is OrderRecordAdpt && orders.rows() == 1 }
        assertEquals("¥58.0", orders.row(0).text(R.id.m_d_right))
        // Only the prefix of the order number is checked, because the rest comes from the server.
        assertTrue(orders.row(0).text(R.id.m_d_mid).startsWith("XS"))
    }

    @Test
    fun aMemberWithOnlyProvinceAndCityShowsThatAddress() {
        login()
        val bean = XfAddBean().apply { name = "王芳"; mobile = "13911112222"; gender = "1"; province = "浙江省"; city = "杭州市" }
        // The raw xfAdd response is parsed by hand, and the new id is read from rows.id.
        val id = org.json.JSONObject(ApiStore.create().xfAdd(bean).execute().body()!!.string()).getJSONObject("rows").getString("id")
        // The detail is started from a bare intent carrying only the id, without going through the
        // list.
        val detail = start(MemberDetailAct::class.java, android.content.Intent().putExtra("id", id))
        waitFor("the member") { detail.text(R.id.crm_name) == "王芳" }
        // With no district or street given, the address is province and city joined with nothing
        // between them.
        assertEquals("浙江省杭州市", detail.text(R.id.crm_address))
    }

    @Test
    fun theDrawersBalanceRangeReachesTheServer() {
        login()
        addMember("王芳", "13911112222", 100.0)
        addMember("李雷", "13933334444")
        val list = start(MemberListAct::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("two members") { rv.rows() == 2 }
        // Only the lower balance bound is typed. The member with 100 passes a start of 50 and the
        // one without a balance does not, which leaves one row.
        list.type(R.id.balance_start, "50")
        list.click(R.id.confirm)
        waitFor("the one with a balance") { rv.rows() == 1 }
        assertEquals("王芳", rv.row(0).text(R.id.crm_name))
    }

    @Test
    fun theDrawersBirthdayRangeReachesTheServer() {
        login()
        for ((name, day) in listOf("王芳" to "1990-03-08", "李雷" to "1995-10-01"))
            // Each mobile number ends with the last four characters of the birthday, so the two
            // numbers differ; 1990-03-08 gives 13911113-08.
            ApiStore.create().xfAdd(XfAddBean().apply { this.name = name; mobile = "1391111${day.takeLast(4)}"; birthday = day }).execute()
        val list = start(MemberListAct::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("two members") { rv.rows() == 2 }
        list.findViewById<android.widget.TextView>(R.id.birthday_start).text = "1990-01-01"   // as the date pickers write them
        list.findViewById<android.widget.TextView>(R.id.birthday_end).text = "1990-12-31"
        list.click(R.id.confirm)
        // Only the 1990 birthday falls inside 1990-01-01 to 1990-12-31.
        waitFor("the one born in 1990") { rv.rows() == 1 }
        assertEquals("王芳", rv.row(0).text(R.id.crm_name))
    }

    @Test
    fun aGroupAccountListsItsMembersThroughTheGroupCalls() {
        // The group flag logs in a different account with its own phone and password. The member
        // added after that login must still be listed.
        login("13700000002", "secret2", group = true)
        addMember("王芳", "13911112222")
        val rv = start(MemberListAct::class.java).findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the member") { rv.rows() == 1 }
        assertEquals("王芳", rv.row(0).text(R.id.crm_name))
    }

    @Test
    fun aLapsedSessionOpensLogIn() {
        login()
        // Overwriting the saved uid with a value the server does not know makes the list's request
        // fail.
        SPStaticUtils.put("uid", "lapsed")
        start(MemberListAct::class.java)
        var next: android.content.Intent? = null
        // The login screen only starts after that request comes back, so the wait keeps asking
        // nextStarted and keeps the first intent that is not null.
        waitFor("log in") { next = nextStarted(); next != null }
        assertEquals(LoginAct::class.java.name, next!!.component!!.className)
        assertEquals(403, next!!.getIntExtra("status", 0))
    }
}
