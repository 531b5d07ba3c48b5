/*
 * Drives the alliance coupon flow through its screens against the test server. couponForm reaches
 * the form from the join screen, and each test logs in before typing into that form. The first
 * test saves a full coupon and follows the result into YylmAct, its stop toggle and its two empty
 * lists. The second test shows that the form refuses to save without a server reply, and which
 * prompt comes first.
 */
package ink.aizs.apps.zsy.person.ui.drainage.yylm

import android.view.View
import android.widget.TextView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Cross-industry alliance (异业联盟). */
class AllianceTest : ServerTest() {

    /** DrainageFra opens the join screen while the shop has no alliance coupon; its edit button leads to the form. */
    private fun couponForm(): YylmMarketAct {
        val join = start(YylmJoinAct::class.java)
        join.click(R.id.market_edit)
        assertTrue(join.isFinishing)
        // Clicking the edit button must finish the join screen and start the next one carrying
        // "class" = "join". The form is started from that exact intent, so it receives the extra.
        val next = nextStarted()!!
        assertEquals("join", next.getStringExtra("class"))
        return start(YylmMarketAct::class.java, next)
    }

    @Test
    fun joinWithACoupon_theAllianceScreenShowsIt_andStopsIt() {
        login()
        val form = couponForm()
        form.type(R.id.coupon_name, "联盟满减券")
        // Worked example: 10 typed here comes back as "10.0" on YylmAct, and 7 in qy_3_value comes
        // back as the seven-day validity text.
        form.type(R.id.qy_1_value, "10")
        form.type(R.id.qy_2_value, "100")
        form.type(R.id.qy_3_value, "7")
        form.type(R.id.qy_5_value, "50")
        form.click(R.id.button_mid)
        waitFor("the saved coupon") { toast() == "添加成功" }
        val next = nextStarted()!!
        assertEquals(YylmAct::class.java.name, next.component!!.className)

        val yylm = start(YylmAct::class.java, next)
        waitFor("the coupon") { yylm.findViewById<TextView>(R.id.coupon_name).text.toString() == "联盟满减券" }
        assertEquals("领取后7天内可用", yylm.findViewById<TextView>(R.id.coupon_inv).text.toString())
        assertEquals("10.0", yylm.findViewById<TextView>(R.id.value).text.toString())
        assertEquals("停用营销", yylm.findViewById<TextView>(R.id.stop_market).text.toString())

        yylm.click(R.id.stop_market)
        waitFor("the stop") { toast() == "停用营销成功" }
        waitFor("the new label") { yylm.findViewById<TextView>(R.id.stop_market).text.toString() == "启用营销" }

        yylm.click(R.id.yylm_receive)
        val received = start(YylmReceiveAct::class.java, nextStarted())
        waitFor("no coupon received yet") { received.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }

        yylm.click(R.id.ll_lmth)
        val offers = start(YylmthAct::class.java, nextStarted())
        waitFor("no partner's offer yet") { offers.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
    }

    @Test
    fun aCouponWithoutNameOrThresholdIsRefused() {
        login()
        val form = couponForm()
        form.type(R.id.qy_1_value, "10")
        form.click(R.id.button_mid)
        assertEquals("请输入优惠券名称", toast())

        // qy_2_value stays empty this time. Once the name passes, the threshold prompt comes back
        // instead. Both prompts are asserted right after the click, with no wait.
        form.type(R.id.coupon_name, "联盟满减券")
        form.type(R.id.qy_3_value, "7")
        form.type(R.id.qy_5_value, "50")
        form.click(R.id.button_mid)
        assertEquals("请输入使用门槛", toast())
        assertTrue(!form.isFinishing)
    }
}
