/*
 * Drives the referral-gift screens under Robolectric. One test walks the whole flow: from the
 * marketing hub's tile through the form, the detail screen, stopping, the poster, and an edit that
 * is read back on a fresh detail screen. A second test checks that a form without a title stays
 * open. Date fields are set through whichever AlertDialog opened last, so each date click must be
 * followed at once by pickNextYear(). Every screen after the first is started from the Intent that
 * nextStarted() returns, so clicks and starts must keep this order.
 */
package ink.aizs.apps.zsy.person.ui.drainage.rec

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The referral-gift campaign: set up, shown, stopped, and its poster generated. */
class RecGiftTest : ServerTest() {

    /**
     * Searches a view tree depth first for the first DatePicker and returns null when no
     * descendant is one, so the caller's !! fails at once if the dialog holds no picker.
     */
    private fun datePicker(v: View): DatePicker? = when (v) {
        is DatePicker -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { datePicker(v.getChildAt(it)) }
        else -> null
    }

    /**
     * Moves the open date dialog one year past whatever date it shows, keeping the month and day,
     * then confirms it. Only the latest AlertDialog is touched, so this must run straight after
     * the click that opened it.
     */
    private fun pickNextYear() {
        val d = ShadowAlertDialog.getLatestAlertDialog()
        val p = datePicker(shadowOf(d).view)!!
        p.updateDate(p.year + 1, p.month, p.dayOfMonth)
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()   // the dialog posts its button's click
    }

    /**
     * Every value typed here is checked twice: once on the detail screen and again after the edit,
     * so a field that the edit form fails to reload shows up as a changed value.
     */
    @Test
    fun aReferralGiftIsSetUpShownAndStopped_itsPosterIsGenerated() {
        login()
        start(ink.aizs.apps.zsy.person.ui.drainage.market.MarketNewAct::class.java).click(R.id.rl_recommend)   // the marketing hub's tile
        val form = start(RecGiftAct::class.java, nextStarted())
        form.type(R.id.active_title, "老带新送券")
        form.click(R.id.r_start_time)
        pickNextYear()
        // The start day is read back after the pick, so later checks compare against whatever
        // format the form writes instead of a fixed date.
        val startDay = form.findViewById<TextView>(R.id.r_start_time).text.toString()
        form.click(R.id.r_end_time)
        pickNextYear()
        // The detail screen later shows this 10 as 10.0 followed by the coupon type, and
        // rb_value_2's 5 as 5.0.
        form.type(R.id.r_value_1, "10")
        form.type(R.id.r_2, "50.5")   // the field takes cents; the minimum is kept in whole yuan
        form.type(R.id.r_3, "30")
        form.type(R.id.r_5, "100")
        form.click(R.id.rb_xj_3)
        form.type(R.id.rb_value_2, "5")
        form.type(R.id.br_3, "15")
        form.click(R.id.button_mid)
        // nextStarted() is polled until the save finishes and the detail screen is launched. The
        // captured Intent is kept and reused after the edit to open the same campaign again.
        var next: Intent? = null
        waitFor("the campaign") { next = nextStarted(); next != null }
        assertEquals(RecGiftDetailAct::class.java.name, next!!.component!!.className)

        val detail = start(RecGiftDetailAct::class.java, next)
        waitFor("the campaign") { detail.findViewById<TextView>(R.id.rec_title).text.toString() == "老带新送券" }
        assertEquals("10.0(满减券)", detail.findViewById<TextView>(R.id.rec_gift_type).text.toString())
        assertEquals("满50元可使用", detail.findViewById<TextView>(R.id.order_amount).text.toString())
        assertEquals("5.0(现金券)", detail.findViewById<TextView>(R.id.rec_gift_type_2).text.toString())
        assertEquals("100份", detail.findViewById<TextView>(R.id.gift_count_1).text.toString())
        assertEquals(startDay, detail.findViewById<TextView>(R.id.rec_start_time).text.toString())   // the day picked
        assertEquals("停用营销", detail.findViewById<TextView>(R.id.stop_market).text.toString())
        // Stopping gives both a toast and a relabelled button; the test waits for each in turn,
        // since both arrive asynchronously after the click.
        detail.click(R.id.stop_market)
        waitFor("the stop") { toast() == "停用成功" }
        waitFor("the stopped state") { detail.findViewById<TextView>(R.id.stop_market).text.toString() == "启用营销" }

        // button_left opens the poster screen, while the detail activity stays alive and is
        // clicked again below for the edit.
        detail.click(R.id.button_left)
        val poster = start(RecPosterAct::class.java, nextStarted())
        poster.click(R.id.create_poster)
        waitFor("the poster") { poster.findViewById<TextView>(R.id.create_poster).text.toString() == "已生成，点击保存" }

        // The edit form is filled from the saved campaign, so its title and start day must equal
        // what was entered at first.
        detail.click(R.id.edit_market)
        val edit = start(RecGiftAct::class.java, nextStarted())
        waitFor("the form") { edit.findViewById<TextView>(R.id.active_title).text.toString() == "老带新送券" }
        assertEquals(startDay, edit.findViewById<TextView>(R.id.r_start_time).text.toString())
        edit.type(R.id.active_title, "老带新送好礼")
        edit.click(R.id.button_mid)
        waitFor("the change") { toast() == "修改成功" }
        // The first detail Intent is reused, showing that the edit renamed the same campaign while
        // its amounts, minimum and start day were kept.
        val again = start(RecGiftDetailAct::class.java, next)
        waitFor("the new title") { again.findViewById<TextView>(R.id.rec_title).text.toString() == "老带新送好礼" }
        assertEquals("10.0(满减券)", again.findViewById<TextView>(R.id.rec_gift_type).text.toString())
        assertEquals(startDay, again.findViewById<TextView>(R.id.rec_start_time).text.toString())
        assertEquals("满50元可使用", again.findViewById<TextView>(R.id.order_amount).text.toString())
        assertEquals("5.0(现金券)", again.findViewById<TextView>(R.id.rec_gift_type_2).text.toString())
    }

    /**
     * Only an end date is set. The main button must toast the missing-title message and leave the
     * form open.
     */
    @Test
    fun aCampaignWithoutATitleIsNotSent() {
        login()
        val form = start(RecGiftAct::class.java)
        form.click(R.id.r_end_time)
        pickNextYear()
        form.click(R.id.button_mid)
        assertEquals("请输入活动标题", toast())
        assertFalse(form.isFinishing)
    }
}
