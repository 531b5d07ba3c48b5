/*
 * Tests coupon creation, listing, detail and stopping against the test server. tab finds a
 * CouponAct tab fragment by its "str" argument, and pickSheet taps a row of the sheet a field
 * opens. fill uses both to complete the add form, setting an optional end date through the
 * DatePicker. The long test adds a 满减 coupon, shares it, opens its detail with one seeded taken
 * record, stops it, finds it under status 3, and then adds a 满折 coupon.
 */
package ink.aizs.apps.zsy.person.ui.home.coupon

import android.Manifest
import android.view.View
import android.widget.DatePicker
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.confirmDialog
import ink.aizs.apps.zsy.count
import ink.aizs.apps.zsy.find
import ink.aizs.apps.zsy.latestDialog
import ink.aizs.apps.zsy.row
import ink.aizs.apps.zsy.rows
import ink.aizs.apps.zsy.text
import java.text.SimpleDateFormat
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Coupons (CouponAct with its CouponFra tabs, CouponAddAct, CouponDetailAct with CouponDetailFra). */
class CouponTest : ServerTest() {

    /** The CouponAct tab that lists [status]. */
    private fun tab(act: CouponAct, status: String): View =
        act.supportFragmentManager.fragments.first { it.arguments?.getString("str") == status }.requireView()

    /**
     * Clicks the field, which opens a sheet, then taps row [pos] of that sheet's list.
     * latestDialog must be the sheet just opened, so no other dialog may open in between.
     */
    private fun pickSheet(act: CouponAddAct, field: Int, pos: Int) {
        act.click(field)
        latestDialog().findViewById<RecyclerView>(R.id.recycler_view).row(pos).performClick()
    }

    /** Fills the form; the end date is [days] after today when given. */
    private fun fill(add: CouponAddAct, endDays: Int?) {
        add.type(R.id.coupon_name, "满100减20")
        // Sheet positions as the tests assert them: discount type 0 shows "满减券", 1 gives the 折
        // listing, and 3 takes a gift name. Channel 2 shows "线下渠道".
        pickSheet(add, R.id.discount_type, 0)
        add.type(R.id.coupon_amount, "20")
        add.type(R.id.consume_amount, "100")
        add.type(R.id.all_count, "50")
        add.type(R.id.limit_count, "1")
        add.click(R.id.start_time)
        // The start date is confirmed as the picker presents it, and the detail's range later
        // shows it as today.
        confirmDialog()
        if (endDays != null) {
            add.click(R.id.end_time)
            // Worked example: endDays 30 sets the picker to 30 days after today, the same date the
            // detail's range assertion computes. With null, the end field stays unset.
            val end = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, endDays) }
            find(latestDialog().window!!.decorView, DatePicker::class.java)!!
                    .updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH))
            confirmDialog()
        }
        pickSheet(add, R.id.channel, 2)
    }

    @Test
    fun addACoupon_itIsListedAsRunning_itsDetailShowsIt_andStoppingMovesItToStopped() {
        login()
        val first = start(CouponAct::class.java)
        shadowOf(first).clickMenuItem(R.id.add)
        val add = start(CouponAddAct::class.java, nextStarted())
        fill(add, 30)
        assertEquals("满减券", add.window.decorView.text(R.id.discount_type))
        assertEquals("线下渠道", add.window.decorView.text(R.id.channel))
        add.click(R.id.coupon_save)
        waitFor("the coupon") { toast() == "新增成功" }
        assertTrue(add.isFinishing)

        val list = start(CouponAct::class.java)
        val running = tab(list, "1").findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the running coupons") { running.count() == 1 }
        // Storage permissions are granted before the share tap. The test then expects a fragment
        // tagged "优惠券分享" on the list.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        running.row(0).findViewById<View>(R.id.ll_coupon_share).performClick()
        waitFor("the share poster") { list.supportFragmentManager.findFragmentByTag("优惠券分享") != null }
        // Seeds one taken-coupon record with status 2. The detail's taken list shows it with its
        // customer name and the state "待使用".
        server.addRecord("13800000001", "ysb/app/yhj/collectList", """{"status":2,"crmName":"张三","crmMobile":"13900000000"}""")
        running.row(0).performClick()
        val detail = start(CouponDetailAct::class.java, nextStarted())
        waitFor("the detail") { detail.window.decorView.text(R.id.coupon_type) == "满100减20" }
        // a taken coupon's row shows the customer and the coupon's state
        val taken = detail.supportFragmentManager.fragments.first { it.arguments?.getString("str") == "" }.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the taken coupon") { taken.rows() == 1 }
        assertEquals("张三", taken.row(0).text(R.id.user_name))
        assertEquals("待使用", taken.row(0).text(R.id.name))
        val day = SimpleDateFormat("yyyy-MM-dd")
        val end = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 30) }.time
        assertEquals("20.0", detail.window.decorView.text(R.id.coupon_amount))
        assertEquals("元", detail.window.decorView.text(R.id.coupon_yuan))
        assertEquals("满100.0可用", detail.window.decorView.text(R.id.coupon_desc))
        // Worked example: the range is today and 30 days later, each as yyyy-MM-dd, joined by "-".
        // Amount 20 and threshold 100 display as "20.0" 元 and "满100.0可用".
        assertEquals(day.format(java.util.Date()) + "-" + day.format(end), detail.window.decorView.text(R.id.coupon_time_rang))

        detail.click(R.id.coupon_start_stop)
        waitFor("stopped") { toast() == "停用成功" }
        assertEquals("启用", detail.window.decorView.text(R.id.coupon_start_stop))

        val after = start(CouponAct::class.java)
        val stopped = tab(after, "3").findViewById<RecyclerView>(R.id.recycler_view)   // the first tab ("未开始") lists status 3 too
        waitFor("the stopped coupon") { stopped.count() == 1 }
        assertEquals("满100减20", stopped.row(0).text(R.id.coupon_name))
        // Stopping moves the coupon into the status-3 tab and empties the running tab, whose
        // no_data view becomes visible.
        waitFor("the running tab's empty view") { tab(after, "1").findViewById<View>(R.id.no_data).visibility == View.VISIBLE }

        // a 满折 coupon of 8 is listed as 8 折
        shadowOf(after).clickMenuItem(R.id.add)
        val discount = start(CouponAddAct::class.java, nextStarted())
        fill(discount, 30)
        // fill first picks type 0, and re-picking type 1 with amount 8 replaces it. The running
        // list then shows "8" with "折" instead of an amount in 元.
        pickSheet(discount, R.id.discount_type, 1)
        discount.type(R.id.coupon_amount, "8")
        discount.click(R.id.coupon_save)
        waitFor("the discount coupon") { toast() == "新增成功" }
        val listed = tab(start(CouponAct::class.java), "1").findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the running discount coupon") { listed.count() == 1 }
        assertEquals("8", listed.row(0).text(R.id.tv_money))
        assertEquals("折", listed.row(0).text(R.id.coupon_yuan))
    }

    @Test
    fun aGiftCouponIsSavedWithTheGiftNameItsAmountFieldAsksFor() {
        login()
        val add = start(CouponAddAct::class.java)
        fill(add, 30)
        pickSheet(add, R.id.discount_type, 3)
        // A gift coupon's amount field takes text, the gift name, and the save still succeeds.
        add.type(R.id.coupon_amount, "保温杯")
        add.click(R.id.coupon_save)
        waitFor("the gift coupon") { toast() == "新增成功" }
    }

    @Test
    fun aCouponWithoutAnEndDateIsRefused() {
        login()
        val add = start(CouponAddAct::class.java)
        // Everything but the end date is filled, so the end-date prompt is the one returned, and
        // the form stays open.
        fill(add, null)
        add.click(R.id.coupon_save)
        assertEquals("请输入结束时间", toast())
        assertFalse(add.isFinishing)
    }
}
