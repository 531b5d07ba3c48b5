/*
 * Covers the screens around an enterprise's audit: the auditing screen with its plan prices and
 * pay step, the failed-audit screen, proxy auditing and check-out. The plan data is seeded on the
 * fake server before login. The pay step is observed through the list that recordWeChatPay
 * returns, and the account's status is read back through ApiStore.indate afterwards.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mm.opensdk.modelpay.PayReq
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.row
import ink.aizs.apps.zsy.person.data.bean.other.Enter
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The audit screens: audit failed, auditing (the plan's price list and its pay step), proxy auditing, check-out. */
class AuditScreensTest : ServerTest() {

    @Test
    fun auditingListsThePlansAndItsPayReachesWeChatPayAndStaysUnpaid() {
        // One edition has two price entries, so the outer list gets one row and its child list
        // two. The second entry is 1798 for a validTime of 24.
        server.addRecord("account/biz/package/app", """{"edition":"标准版","editionCode":"std","priceStructure":
            [{"productId":"p1","totalPrice":"998","tradePrice":"998","validTime":"12"},
            {"productId":"p2","totalPrice":"1798","tradePrice":"1798","validTime":"24","itemDesc":"两年"}]}""")
        login()
        // The recorder is set up before the screen starts so that the pay request sent later lands
        // in the returned list.
        val wechat = recordWeChatPay()
        val act = start(AuditingAct::class.java)
        val rv = act.findViewById<RecyclerView>(R.id.rv_package)
        waitFor("the plans") { rv.adapter?.itemCount == 1 }
        // Row 1 of the child list picks the second price entry.
        rv.row(0).findViewById<RecyclerView>(R.id.rv_child).row(1).performClick()
        act.click(R.id.confirm_pay)
        // The order is checked before any wait: one item with validTime 24 and a tradePrice of
        // 1798.0, both taken from the picked entry.
        assertEquals(24, act.order.items.single().validTime)
        assertEquals(1798.0, act.order.tradePrice, 0.0)
        waitFor("WeChat Pay") { wechat.isNotEmpty() }
        val pay = wechat[0] as PayReq
        // Only the prefix of the prepay id is checked.
        assertTrue(pay.prepayId.startsWith("wx"))
        // Reaching the pay request does not count as paying, so appStatus stays none.
        val indate = JSONObject(ApiStore.create().indate().execute().body()!!.string())
        assertEquals("none", indate.getJSONObject("rows").getString("appStatus"))
    }

    @Test
    fun aFailedAuditShowsTheReasonAndLeadsBackToTheForm() {
        login()
        val act = start(AuditFailAct::class.java,
            Intent(RuntimeEnvironment.getApplication(), AuditFailAct::class.java).putExtra("reason", "执照不清晰"))
        // The reason extra is shown after a fixed prefix and a line break.
        assertEquals("原因：\n执照不清晰", act.findViewById<TextView>(R.id.reason).text.toString())
        act.click(R.id.fail_back)
        assertEquals(EVPIAct::class.java.name, nextStarted()!!.component!!.className)
        // Going back starts EVPIAct and finishes the failed-audit screen.
        assertTrue(act.isFinishing)
    }

    @Test
    fun proxyAuditingShowsTheEnterpriseEntered() {
        login()
        // The enterprise is entered over the API so that the proxy screen has a name to load.
        ApiStore.create().enter(Enter().apply { enterName = "小店"; contactor = "王"; phone = "13800000001" }).execute()
        val act = start(ProxyAuditingAct::class.java)
        waitFor("the enterprise") { act.findViewById<TextView>(R.id.proxy_name).text == "小店" }
        // CheckOutAct is only started, with nothing asserted on it.
        start(CheckOutAct::class.java)
    }
}
