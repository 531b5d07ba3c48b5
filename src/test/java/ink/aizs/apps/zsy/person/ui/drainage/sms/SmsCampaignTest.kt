/*
 * Covers the SMS campaign screens. The main test composes a campaign by opening each picker from
 * the form's last started Intent through pick(). It checks the values each picker writes back,
 * then opens the preview, which counts one recipient and offers only a deposit while the balance
 * is 0. Further tests filter members by a birthday range and a last-purchase end date, page the
 * coupon list, count a 70-character text as one message, and check the order in which missing
 * fields are refused.
 */
package ink.aizs.apps.zsy.person.ui.drainage.sms

import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.list
import ink.aizs.apps.zsy.person.data.bean.drainage.sms.SmsAddBean
import ink.aizs.apps.zsy.person.data.bean.home.coupon.CouponAddBean
import ink.aizs.apps.zsy.person.data.bean.home.xf.XfAddBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.drainage.tapRow
import ink.aizs.apps.zsy.row
import ink.aizs.apps.zsy.rows
import ink.aizs.apps.zsy.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** SMS marketing campaign. */
class SmsCampaignTest : ServerTest() {

    /**
     * Opens a picker from the Intent the previous click recorded, waits for exactly one row, taps
     * it and runs done, then asserts that the picker finishes.
     */
    private fun <T> pick(cls: Class<T>, list: Int, done: (T) -> Unit) where T : android.app.Activity {
        val act = start(cls, nextStarted())
        val rv = act.findViewById<RecyclerView>(list)
        waitFor("the list of ${cls.simpleName}") { rv.adapter!!.itemCount == 1 }
        rv.tapRow(0)
        done(act)
        assertTrue(act.isFinishing)
    }

    @Test
    fun composeACampaign_thePreviewCountsItAndAsksForCredits() {
        server.addRecord("scrm/m/ai/push/temp", """{"type":"节日","introduction":"周末全场八折"}""")   // the vendor's templates
        login()
        // One member and one coupon give each picker exactly the one row that pick() waits for.
        ApiStore.create().xfAdd(XfAddBean().apply { name = "王五"; mobile = "13900000009" }).execute()
        ApiStore.create().couponAdd(CouponAddBean().apply {
            name = "满100减10"; type = 1; amount = 10.0; orderAmount = 100.0; allCount = 50; perCount = 1
            beginTime = "2026-01-01"; endTime = "2026-12-31"
        }).execute()

        val sms = start(MarketSmsAct::class.java)
        sms.type(R.id.push_title, "周末促销")
        sms.click(R.id.m_sms_user)
        // The member list also needs sms_select after the row tap, while templates and coupons
        // pass an empty done.
        pick(VipListAct::class.java, R.id.recycler_view) { it.click(R.id.sms_select) }
        assertEquals("1人", sms.findViewById<TextView>(R.id.m_sms_user).text.toString())

        sms.click(R.id.m_sms_content)
        pick(SmsTempAct::class.java, R.id.recycler_view) {}
        assertEquals("周末全场八折", sms.findViewById<TextView>(R.id.m_sms_content_et).text.toString())

        sms.click(R.id.m_sms_coupon)
        pick(CouponListAct::class.java, R.id.recycler_view) {}
        assertEquals("已添加", sms.findViewById<TextView>(R.id.m_sms_coupon).hint.toString())

        sms.click(R.id.m_sms_send_type)
        // The send-type choice is a dialog with an rv list; row 0 is the immediate-send option
        // shown below.
        ShadowDialog.getLatestDialog().tapRow(R.id.rv, 0)
        assertEquals("立即推送", sms.findViewById<TextView>(R.id.m_sms_send_type).text.toString())

        sms.type(R.id.m_sms_author, "小店")
        sms.click(R.id.button_mid)
        var next: android.content.Intent? = null
        waitFor("the preview") { next = nextStarted(); next != null }
        assertEquals(SmsPreviewAct::class.java.name, next!!.component!!.className)

        val preview = start(SmsPreviewAct::class.java, next)
        assertEquals("目标用户：1人", preview.findViewById<TextView>(R.id.crm_count).text.toString())
        assertEquals("发送时间：立即发送", preview.findViewById<TextView>(R.id.send_time).text.toString())
        assertTrue(preview.findViewById<TextView>(R.id.sms_content).text.startsWith("周末全场八折，详情"))
        // No credits were bought, so the balance reads 0. The deposit button shows and the send
        // button is hidden.
        waitFor("the balance") { preview.findViewById<TextView>(R.id.sms_balance).text.toString() == "剩余短信：0条" }
        assertEquals(View.VISIBLE, preview.findViewById<View>(R.id.deposit).visibility)
        assertEquals(View.GONE, preview.findViewById<View>(R.id.send_sms).visibility)
        preview.click(R.id.deposit)
        assertEquals(SmsDepositAct::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun theMembersBirthdayRangeFiltersTheRecipients() {
        login()
        for ((name, day) in listOf("王五" to "1990-03-08", "赵六" to "1995-10-01"))
            // One member born in 1990 and one in 1995; the 1990 range below must keep only the
            // first.
            ApiStore.create().xfAdd(XfAddBean().apply { this.name = name; mobile = "1390000${day.takeLast(4)}"; birthday = day }).execute()
        val vip = start(VipListAct::class.java)
        waitFor("two members") { vip.list().rows() == 2 }
        vip.findViewById<TextView>(R.id.vip_birthday_1).text = "1990-01-01"   // as the date pickers write them
        vip.findViewById<TextView>(R.id.vip_birthday_2).text = "1990-12-31"
        // The filter runs on the main button and reads the two birthday fields set above.
        vip.click(R.id.button_mid)
        waitFor("the one born in 1990") { vip.list().rows() == 1 }
        assertEquals("王五", vip.list().row(0).text(R.id.tv_vip_name))
    }

    @Test
    fun theLastPurchaseRangesEndFiltersTheRecipients() {
        login()
        // Two member records for 13800000001 whose last purchase falls in January and in March; an
        // end of 2026-02-01 keeps only January.
        server.addRecord("13800000001", "scrm/mcrm", """{"name":"王五","mobile":"13900000001","zjrq":"2026-01-10"}""")
        server.addRecord("13800000001", "scrm/mcrm", """{"name":"赵六","mobile":"13900000002","zjrq":"2026-03-10"}""")
        val vip = start(VipListAct::class.java)
        waitFor("two members") { vip.list().rows() == 2 }
        vip.findViewById<TextView>(R.id.vip_consume_time_2).text = "2026-02-01"   // as the date picker writes it
        vip.click(R.id.button_mid)
        waitFor("the one who last bought in January") { vip.list().rows() == 1 }
        assertEquals("王五", vip.list().row(0).text(R.id.tv_vip_name))
    }

    @Test
    fun theCouponListsSecondPageAddsItsCouponsOnce() {
        login()
        // Eleven coupons make a first page of 10 and a second page of 1.
        for (i in 1..11) ApiStore.create().couponAdd(CouponAddBean().apply {
            name = "满100减$i"; type = 1; amount = i.toDouble(); orderAmount = 100.0; allCount = 50; perCount = 1
            beginTime = "2026-01-01"; endTime = "2026-12-31"
        }).execute()
        val coupons = start(CouponListAct::class.java).list()
        waitFor("the first page") { coupons.rows() == 10 }
        coupons.row(9)   // scrolled to the end: the next page is asked for
        waitFor("the second page") { coupons.rows() > 10 }
        // Exactly 11 shows that the second page was appended once and replaced nothing.
        assertEquals(11, coupons.rows())
    }

    @Test
    fun aSeventyCharacterTextToOneNumberCountsAsOneMessage() {
        login()
        // Seventy characters to a single number, with pushTimeType 1, are handed to the preview
        // through the sms extra, and the sign goes in a separate extra.
        val sms = SmsAddBean().apply { smsContent = "周".repeat(70); mobile = "13900000009"; pushTimeType = 1 }
        val intent = Intent(RuntimeEnvironment.getApplication(), SmsPreviewAct::class.java)
                .putExtra("sms", sms as Parcelable).putExtra("sign", "小店")
        val preview = start(SmsPreviewAct::class.java, intent)
        assertEquals("1条", preview.text(R.id.sms_count))
    }

    @Test
    fun aCampaignNeedsItsNameAndItsRecipients() {
        login()
        val sms = start(MarketSmsAct::class.java)
        // With nothing filled, the name is checked first and then the recipients. A null
        // nextStarted() shows that no preview was opened.
        sms.click(R.id.button_mid)
        assertEquals("请输入活动名称", toast())

        sms.type(R.id.push_title, "周末促销")
        sms.click(R.id.button_mid)
        assertEquals("请选择目标用户", toast())

        assertEquals(null, nextStarted())
    }
}
