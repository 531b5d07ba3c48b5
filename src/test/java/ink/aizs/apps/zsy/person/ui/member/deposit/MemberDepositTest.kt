/*
 * Tests topping up a member's balance through MemberDepositAct against the test server. Members
 * and a campaign are added through the API. pickMember() chooses a member on DepositMemberListAct,
 * and the campaign is chosen on MemberDepositActListAct. After the deposit, the test follows the
 * success, history and order-detail screens and the member's deposit records. The second test
 * checks the refusals for no member, a lone decimal point and an amount over 5000.
 */
package ink.aizs.apps.zsy.person.ui.member.deposit

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.bean.member.MemberActAddBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.member.addMember
import ink.aizs.apps.zsy.person.ui.member.detail.MemberDetailAct
import ink.aizs.apps.zsy.person.ui.order.OrderDetailAct
import ink.aizs.apps.zsy.row
import ink.aizs.apps.zsy.rows
import ink.aizs.apps.zsy.text
import org.junit.Assert.assertEquals
import org.junit.Test

/** Topping up a member: pick the member and a campaign, pay in, see it in the history and in the member's records. */
class MemberDepositTest : ServerTest() {

    private fun android.app.Activity.shows(id: Int) = findViewById<TextView>(id).text.toString()

    /** Picks the member at [row] of DepositMemberListAct, opened from [form]. */
    private fun pickMember(form: MemberDepositAct, row: Int) {
        form.click(R.id.crm_name)
        val pick = start(DepositMemberListAct::class.java, nextStarted())
        val rv = pick.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the members") { rv.rows() == 2 }
        rv.row(row).performClick()
        pick.click(R.id.confirm)
    }

    @Test
    fun topUpAMemberWithACampaign_theDepositShowsInTheHistoryAndTheMembersRecords() {
        login()
        val id = addMember("王芳", "13911112222")
        addMember("李雷", "13933334444")
        // A campaign charging 100 with a gift of 20, added straight through the API.
        val campaign = MemberActAddBean()
        campaign.title = "充100送20"
        campaign.charge = 100
        campaign.giftCharge = 20
        campaign.giftIntegral = 10
        campaign.begin_time = "2026-01-01"
        campaign.end_time = "2026-12-31"
        ApiStore.create().memberRecharge(campaign).execute()

        val form = start(MemberDepositAct::class.java)
        pickMember(form, 1)   // the list is newest first
        waitFor("the member") { form.shows(R.id.vip_name) == "王芳" }
        form.click(R.id.act_name)
        val acts = start(MemberDepositActListAct::class.java, nextStarted())
        val rv = acts.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the campaigns") { rv.rows() == 1 }
        rv.row(0).findViewById<android.view.View>(R.id.cb_act).performClick()   // the row's checkbox chooses it
        acts.click(R.id.confirm)
        // Choosing the campaign fills the amount with its charge of 100.
        waitFor("the campaign's charge") { form.shows(R.id.amount) == "100" }
        assertEquals("充100送20", form.shows(R.id.act_name))
        form.click(R.id.act_name)   // reopened, confirmed without a tap: the chosen campaign stays
        val again = start(MemberDepositActListAct::class.java, nextStarted())
        waitFor("the campaigns again") { again.findViewById<RecyclerView>(R.id.recycler_view).rows() == 1 }
        again.click(R.id.confirm)
        assertEquals("充100送20", form.shows(R.id.act_name))

        form.click(R.id.deposit)
        var done: Intent? = null
        // The deposit call is asynchronous; the test polls until the form has started its next
        // screen.
        waitFor("the top-up") { done = nextStarted(); done != null }
        assertEquals(MemberDepositSuccessAct::class.java.name, done!!.component!!.className)
        val success = start(MemberDepositSuccessAct::class.java, done)
        assertEquals("\u00a5100", success.shows(R.id.deposit_amount))
        success.click(R.id.deposit_finish)
        val history = start(MemberDepositHisAct::class.java, nextStarted())
        val his = history.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the history") { his.rows() == 1 }
        assertEquals("王芳", his.row(0).text(R.id.deposit_name))
        // The balance after the top-up is 100 charged plus 20 gift = 120.0.
        assertEquals("余额：120.0", his.row(0).text(R.id.deposit_balance))
        his.row(0).performClick()
        val order = start(OrderDetailAct::class.java, nextStarted())
        // Tapping the history row opens the top-up's order detail, with its 100 total.
        waitFor("the top-up's detail") { order.shows(R.id.total_amount) == "¥100.0" }
        assertEquals("姓名：王芳", order.shows(R.id.name))

        // MemberDetailAct is started with the id that addMember returned for the member who was
        // topped up.
        val detail = start(MemberDetailAct::class.java, Intent(form, MemberDetailAct::class.java).putExtra("id", id))
        waitFor("the new balance") { detail.shows(R.id.crm_balance) == "120.0元" }
        detail.click(R.id.deposit_record)
        val records = detail.findViewById<RecyclerView>(R.id.recycler_view)
        // The adapter type is checked so that the counted row is a deposit record, not a row of
        // whatever the list held before the tap.
        waitFor("the deposit record") { records.adapter is ink.aizs.apps.zsy.person.ui.member.detail.DepositRecordAdpt && records.rows() == 1 }
        assertEquals("¥100.0", records.row(0).text(R.id.m_d_mid))
        // The record shows the 100 paid, with the 20 gift beside it.
        assertEquals("+¥20.0", records.row(0).text(R.id.m_d_mid_desc))
    }

    @Test
    fun aTopUpNeedsAMemberAndAtMost5000() {
        login()
        addMember("王芳", "13911112222")
        // This member starts with a balance of 100, which the form shows once the member is
        // picked.
        addMember("李雷", "13933334444", 100.0)
        val form = start(MemberDepositAct::class.java)
        form.type(R.id.amount, "100")
        form.click(R.id.deposit)
        // Without a picked member the deposit is refused, even with an amount typed.
        assertEquals("请选择会员", toast())

        // Row 0 is the second member added, the one carrying the 100 balance.
        pickMember(form, 0)
        waitFor("the member") { form.shows(R.id.vip_name) == "李雷" }
        assertEquals("余额100.0", form.shows(R.id.crm_amount))
        form.type(R.id.amount, ".")
        form.click(R.id.deposit)
        // A lone decimal point counts as no amount at all.
        assertEquals("请输入金额", toast())
        form.type(R.id.amount, "5000.01")
        form.click(R.id.deposit)
        // 5000.01 is just over the 5000 limit.
        assertEquals("金额不能超过5000", toast())
        // No refused attempt started the success screen.
        assertEquals(null, nextStarted())
    }
}
