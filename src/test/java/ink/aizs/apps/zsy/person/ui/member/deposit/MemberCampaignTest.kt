/*
 * Drives the stored-value campaign screens against the test server. MemberDepositListAct lists
 * running campaigns, MemberActivityAct makes or edits one, MemberActivityDetailAct shows and stops
 * one, and MemberDepositListHisAct lists stopped ones. The long test follows one campaign through
 * create, open, edit, stop and history, then adds two more while a running list is open. The other
 * two tests check that a gift above the charge, points past Int's range and a charge with cents
 * are refused by toast, with no campaign stored.
 */
package ink.aizs.apps.zsy.person.ui.member.deposit

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.row
import ink.aizs.apps.zsy.rows
import ink.aizs.apps.zsy.text
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** Stored-value campaigns: make one, see it listed, open, edit and stop it, then find it in the history. */
class MemberCampaignTest : ServerTest() {

    /**
     * Fills the form with the given title, charge and gift, plus 10 gift points and fixed start
     * and end dates. The dates are written straight into the TextViews, skipping the pickers.
     */
    private fun MemberActivityAct.fill(title: String, charge: String, gift: String) {
        type(R.id.act_title, title)
        type(R.id.act_amount, charge)
        type(R.id.send_amount, gift)
        type(R.id.send_credit, "10")
        findViewById<TextView>(R.id.start_time).text = "2026-01-01"   // as the date pickers write them
        findViewById<TextView>(R.id.end_time).text = "2026-12-31"
    }

    private fun android.app.Activity.shows(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aNewCampaignIsListedOpenedEditedStoppedAndKeptInTheHistory() {
        login()
        val list = start(MemberDepositListAct::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.recycler_view)
        // The list starts empty, with the empty view shown.
        waitFor("the empty list") { list.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
        list.click(R.id.deposit_act)
        // MemberActivityAct is started from the intent the deposit_act tap started.
        val make = start(MemberActivityAct::class.java, nextStarted())
        make.fill("充100送20", "100", "20")
        make.click(R.id.act_save)
        waitFor("saved") { toast() == "添加成功" }
        // The open list shows the new campaign without being restarted.
        waitFor("listed") { rv.rows() == 1 }
        assertEquals("充100送20", rv.row(0).text(R.id.title))

        rv.row(0).performClick()
        val open = nextStarted()!!
        assertEquals(MemberActivityDetailAct::class.java.name, open.component!!.className)
        val detail = start(MemberActivityDetailAct::class.java, open)
        waitFor("the campaign") { detail.shows(R.id.act_title) == "充100送20" }
        assertEquals("100元", detail.shows(R.id.act_amount))
        assertEquals("20元", detail.shows(R.id.act_send_amount))
        // A running campaign's status button offers to stop it.
        assertEquals("停止活动", detail.shows(R.id.act_status))

        detail.click(R.id.act_edit)
        val edit = start(MemberActivityAct::class.java, nextStarted())
        // The edit screen loads the campaign's fields before the gift is changed.
        waitFor("the campaign to edit") { edit.shows(R.id.act_title) == "充100送20" }
        edit.type(R.id.send_amount, "30")
        edit.click(R.id.act_save)
        waitFor("updated") { toast() == "修改成功" }
        // The detail screen, still open, shows the edited gift of 30.
        waitFor("the new gift") { detail.shows(R.id.act_send_amount) == "30元" }

        detail.click(R.id.act_status)
        // Stopping flips the status button to its enable text. The campaign then leaves the
        // running list and shows in the history with gift 30.
        waitFor("stopped") { toast() == "停用成功" && detail.shows(R.id.act_status) == "启用活动" }
        val current = start(MemberDepositListAct::class.java)
        waitFor("no running campaign") { current.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
        val history = start(MemberDepositListHisAct::class.java)
        val old = history.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the history") { old.rows() == 1 }
        assertEquals("30", old.row(0).text(R.id.desc_2))

        for (n in 1..2) {                 // a list that has ended asks for no page past its end when a campaign is added
            val more = start(MemberActivityAct::class.java)
            more.fill("充${n}00送20", "${n}00", "20")
            more.click(R.id.act_save)
            val listed = current.findViewById<RecyclerView>(R.id.recycler_view)
            // Each save must reach the open running list, so after the n-th save it shows n rows.
            waitFor("listed") { listed.isShown && listed.rows() == n }
        }
        // Lets a second of main-looper time pass so any late page load runs; the empty view must
        // still be hidden afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertEquals(View.GONE, current.findViewById<View>(R.id.no_data).visibility)
    }

    @Test
    fun aGiftAboveTheChargeIsRefused() {
        login()
        val make = start(MemberActivityAct::class.java)
        make.fill("送太多", "100", "150")
        make.click(R.id.act_save)
        assertEquals("赠送金额不能大于充值金额", toast())
        // A total of 0 from memberRechargeList shows the refused form stored nothing.
        assertEquals(0, org.json.JSONObject(ApiStore.create().memberRechargeList(hashMapOf()).execute().body()!!.string()).getInt("total"))
    }

    @Test
    fun anAmountWithCentsOrPointsPastTheirRangeAreRefused() {   // amounts and points are whole numbers
        login()
        val make = start(MemberActivityAct::class.java)
        make.fill("充100送20", "100", "20")
        // 3000000000 is past Int's maximum of 2147483647, so the points field is refused.
        make.type(R.id.send_credit, "3000000000")
        make.click(R.id.act_save)
        assertEquals("请输入赠送积分", toast())
        // Refilling resets the points to 10, leaving the charge with cents as the only fault.
        make.fill("充100.5送20", "100.5", "20")
        make.click(R.id.act_save)
        assertEquals("请输入充值金额", toast())
        assertEquals(0, org.json.JSONObject(ApiStore.create().memberRechargeList(hashMapOf()).execute().body()!!.string()).getInt("total"))
    }
}
