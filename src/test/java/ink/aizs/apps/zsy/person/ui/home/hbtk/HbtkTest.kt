/*
 * Checks the red-packet tool against the test server. A campaign added through ApiStore must
 * appear in HbtkAct's running tab. The add form opened from the menu must refuse a save without a
 * start time. HbtkDisAct's purchase must hand WeChat a pay request while the server still reports
 * the order unpaid.
 */
package ink.aizs.apps.zsy.person.ui.home.hbtk

import androidx.recyclerview.widget.RecyclerView
import com.tencent.mm.opensdk.modelpay.PayReq
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.bean.home.hbtk.HbtkAddBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.recordWeChatPay
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The red-packet tool: its campaign tabs (HbtkAct/HbtkFra), the add form (HbtkAddAct), buying the tool (HbtkDisAct). */
class HbtkTest : ServerTest() {

    @Test
    fun aRedPacketShowsUnderRunning_theAddFormAsksForTheStartTime() {
        login()
        ApiStore.create().hbtkAdd(HbtkAddBean().apply {
            actName = "开业红包"; totalAmount = 100.0; totalNum = 10; beginTime = "2030-01-01"; endTime = "2030-02-01"
        }).execute()
        val act = start(HbtkAct::class.java)
        // HbtkAct holds several HbtkFra tabs, and the running one is told apart by its str
        // argument being "1".
        val running = act.supportFragmentManager.fragments.filterIsInstance<HbtkFra>()
            .first { it.arguments!!.getString("str") == "1" }
        val rv = running.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the red packet") { rv.adapter?.itemCount == 1 }

        shadowOf(act).clickMenuItem(R.id.add)
        // The intent the menu click launched is used, so the form is opened the way the app opens
        // it.
        val add = start(HbtkAddAct::class.java, nextStarted())
        add.type(R.id.hb_name, "周末红包")
        add.type(R.id.hb_amount, "50")
        add.type(R.id.hb_qty, "5")
        add.click(R.id.hbtk_add)
        assertEquals("请选择生效时间", toast())
    }

    @Test
    fun buyingTheToolReachesWeChatPayAndStaysUnpaid() {
        login()
        val wechat = recordWeChatPay()
        val act = start(HbtkDisAct::class.java)
        act.click(R.id.established)
        waitFor("WeChat Pay") { wechat.isNotEmpty() }
        assertTrue((wechat[0] as PayReq).prepayId.startsWith("wx"))
        val order = JSONObject(ApiStore.create().hbtkPayQuery(hashMapOf("orderNo" to act.orderNo)).execute().body()!!.string())
        // act.orderNo is the order the purchase created, and status 1 is what the test name calls
        // unpaid.
        assertEquals(1, order.getJSONObject("rows").getInt("status"))
    }
}
