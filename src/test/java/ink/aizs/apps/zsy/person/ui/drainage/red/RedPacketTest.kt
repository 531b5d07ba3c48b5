/*
 * Exercises the red-packet screens. Funding a new packet reaches WeChat Pay through a recording
 * IWXAPI proxy, yet the campaign count stays 0. A receiver count of 2 is refused. A packet created
 * directly through ApiStore is shown, its empty receiver list opened, then stopped and edited.
 * fill() types the fields the tests share and sets both dates through pickDate(), which relies on
 * the date dialog being the latest AlertDialog. campaigns() queries the market endpoint directly,
 * so checks on stored data bypass the UI.
 */
package ink.aizs.apps.zsy.person.ui.drainage.red

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.App
import ink.aizs.apps.zsy.person.data.bean.drainage.red.RedPacketAddBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy

/** The red-packet campaign: funding goes to WeChat Pay (and stays unpaid); a packet is shown, stopped, edited. */
class RedPacketTest : ServerTest() {

    /**
     * The same recursive DatePicker search as in the other campaign tests; it returns null when no
     * picker is found.
     */
    private fun datePicker(v: View): DatePicker? = when (v) {
        is DatePicker -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { datePicker(v.getChildAt(it)) }
        else -> null
    }

    /**
     * Sets the dialog to today plus plusDays on the device calendar, letting Calendar roll the
     * month and year (30 lands about a month ahead), then confirms.
     */
    private fun pickDate(plusDays: Int) {
        val d = ShadowAlertDialog.getLatestAlertDialog()
        val p = datePicker(shadowOf(d).view)!!
        val c = java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_MONTH, plusDays) }
        p.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH))
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()   // the dialog posts its button's click
    }

    /**
     * Fills a 30 total with the given receiver count, starting today and ending 30 days later, so
     * only qty differs between tests.
     */
    private fun fill(act: RedPacketAct, qty: String) {
        act.type(R.id.red_title, "开业红包")
        act.type(R.id.red_amount, "30")
        act.type(R.id.red_qty, qty)
        act.click(R.id.red_start_time)
        pickDate(0)
        act.click(R.id.red_end_time)
        pickDate(30)
    }

    /**
     * Reads the total field of the market listing, called with an empty filter map; it throws if
     * the body or that field is missing.
     */
    private fun campaigns() = JSONObject(ApiStore.create().market(hashMapOf()).execute().body()!!.string()).getInt("total")

    @Test
    fun fundingAPacketGoesToWeChatPay_andNoPacketExistsUntilPaid() {
        login()
        val sent = mutableListOf<BaseReq>()
        // Replaces the app's WeChat handle with a dynamic proxy. Each sendReq argument is
        // recorded, methods returning boolean answer true, and any other method returns null.
        App.iwxapi = Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, m, args ->
            if (m.name == "sendReq") sent.add(args[0] as BaseReq)
            if (m.returnType == java.lang.Boolean.TYPE) true else null
        } as IWXAPI
        val act = start(RedPacketAct::class.java)
        // A new packet's action button reads as pay; in edit mode the same button becomes save, as
        // checked later.
        assertEquals("支付", act.findViewById<TextView>(R.id.red_packet_add).text.toString())
        fill(act, "10")
        act.click(R.id.red_packet_add)
        // The payment sheet is the latest Dialog, and its total equals the 30 typed for the whole
        // packet.
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals("30", sheet.findViewById<TextView>(R.id.price_total).text.toString())
        sheet.findViewById<TextView>(R.id.pay_now).performClick()
        waitFor("WeChat Pay") { sent.isNotEmpty() }
        assertTrue((sent[0] as PayReq).prepayId.startsWith("wx"))
        // Nothing reports the payment back, so the packet is never created and the market total
        // stays 0.
        assertEquals(0, campaigns())
    }

    @Test
    fun fewerThanThreeReceiversIsRefused() {
        login()
        val act = start(RedPacketAct::class.java)
        fill(act, "2")
        act.click(R.id.red_packet_add)
        // Two receivers falls outside the inclusive range of 3 to 20 that the toast states.
        assertEquals("红包发放总人数必须介于(包括)3到20之间", toast())
    }

    @Test
    fun aPacketIsShownStoppedAndEdited() {
        login()
        val red = RedPacketAddBean()   // what RedPacketAct sends once WeChat reports the payment
        red.actName = "开业红包"
        red.totalAmount = 30.0
        red.totalNum = 10
        red.wishing = "恭喜发财"
        red.beginTime = "2026-01-01"
        red.endTime = "2099-01-01"
        red.status = 2
        // The new packet's id is read from rows.id in the response and passed to the detail screen
        // as the id extra.
        val id = JSONObject(ApiStore.create().redPacket(red).execute().body()!!.string()).getJSONObject("rows").getString("id")

        val detail = start(RedPacketDetailAct::class.java,
            Intent(RuntimeEnvironment.getApplication(), RedPacketDetailAct::class.java).putExtra("id", id))
        waitFor("the packet") { detail.findViewById<TextView>(R.id.red_title).text.toString() == "开业红包" }
        assertEquals("10个", detail.findViewById<TextView>(R.id.sku_price).text.toString())
        // With nobody having received the packet yet, the receiver list shows its empty view.
        detail.click(R.id.rl_receive)
        val receivers = start(RedReceiveListAct::class.java, nextStarted())
        waitFor("the receivers") { receivers.findViewById<TextView>(R.id.no_data).visibility == View.VISIBLE }

        assertEquals("停用营销", detail.findViewById<TextView>(R.id.stop_market).text.toString())
        detail.click(R.id.stop_market)
        waitFor("the stop") { toast() == "停用营销成功" }
        waitFor("the stopped state") { detail.findViewById<TextView>(R.id.stop_market).text.toString() == "启用营销" }

        // The edit reopens RedPacketAct from the detail's Intent. Only the wishing text changes,
        // and a fresh detail screen proves it was stored.
        detail.click(R.id.edit_market)
        val edit = start(RedPacketAct::class.java, nextStarted())
        assertEquals("保存", edit.findViewById<TextView>(R.id.red_packet_add).text.toString())
        edit.type(R.id.red_wishing, "好运连连")
        edit.click(R.id.red_packet_add)
        waitFor("the update") { toast() == "成功更新红包" }
        val again = start(RedPacketDetailAct::class.java,
            Intent(RuntimeEnvironment.getApplication(), RedPacketDetailAct::class.java).putExtra("id", id))
        waitFor("the new wishing") { again.findViewById<TextView>(R.id.red_wishing).text.toString() == "好运连连" }
    }
}
