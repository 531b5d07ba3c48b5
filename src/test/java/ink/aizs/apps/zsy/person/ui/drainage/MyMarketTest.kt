/*
 * Drives the shop's campaign screens against the test server. Campaigns are made through ApiStore
 * calls or recorded on the server, and then MyMarketAct, HistoryMarketAct and MarketNewAct are
 * started and their rows and buttons tapped. list() gives the recycler_view a size and a layout
 * first, so view holders exist for the positions the tests read and tap. Opened screens are read
 * from nextStarted().
 */
package ink.aizs.apps.zsy.person.ui.drainage

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.bean.drainage.sec.MarketSecKillAddBean
import ink.aizs.apps.zsy.person.data.bean.drainage.red.RedPacketAddBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.drainage.group.MarketGroupAddAct
import ink.aizs.apps.zsy.person.ui.drainage.market.MarketNewAct
import ink.aizs.apps.zsy.person.ui.drainage.red.RedPacketAct
import ink.aizs.apps.zsy.person.ui.drainage.red.RedPacketDetailAct
import ink.aizs.apps.zsy.person.ui.drainage.sec_kill.HistoryMarketAct
import ink.aizs.apps.zsy.person.ui.drainage.sec_kill.MarketSecDetailAct
import ink.aizs.apps.zsy.person.ui.drainage.sec_kill.MarketSecKillAddAct
import ink.aizs.apps.zsy.person.ui.home.bargin.BarginAct
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** My running campaigns, the history of all of them, and the create-campaign hub. */
class MyMarketTest : ServerTest() {

    /**
     * Measuring and laying out in a 1000 × 3000 box creates the view holders. Without them,
     * findViewHolderForAdapterPosition returns null and the !! in title() fails.
     */
    private fun list(act: Activity): RecyclerView = act.findViewById<RecyclerView>(R.id.recycler_view).also {
        it.measure(0, 0); it.layout(0, 0, 1000, 3000)
    }

    private fun title(act: Activity, pos: Int) =
        list(act).findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<TextView>(R.id.market_title).text.toString()

    @Test
    fun runningCampaignsOpenTheirDetail_aStoppedOneMovesToTheHistory() {
        // A member-fission template recorded before login, with its picture on the test server.
        server.addRecord("ysb/m/temp", """{"module":3,"moduleDesc":"会员裂变","title":"会员裂变","mainPhoto":"${server.baseUrl()}files/fission.png"}""")
        login()
        start(ink.aizs.apps.zsy.person.ui.MainActivity::class.java)   // the dashboard makes the member-fission plan
        // Waits until fissionDetail answers with status 200, the sign that the plan now exists.
        waitFor("the fission plan") { JSONObject(ApiStore.create().fissionDetail().execute().body()!!.string()).getInt("status") == 200 }
        val sec = MarketSecKillAddBean()
        sec.skuName = "秒杀鸡蛋"
        val photo = okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
            .addFormDataPart("file", "egg.png", okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/png"), ByteArray(8))).build().parts()
        sec.mainPhoto = JSONObject(ApiStore.create().upload(photo).execute().body()!!.string()).getJSONObject("rows").getString("url")
        val secId = JSONObject(ApiStore.create().drainageSecAdd(sec).execute().body()!!.string()).getJSONObject("rows").getString("id")
        val red = RedPacketAddBean()
        red.actName = "开业红包"
        red.status = 2   // as RedPacketAct sends it once paid
        ApiStore.create().redPacket(red).execute()

        val mine = start(MyMarketAct::class.java)
        // Three running campaigns, of which the red packet and the seckill are the first two rows.
        waitFor("my campaigns") { list(mine).adapter!!.itemCount == 3 }
        assertEquals("开业红包", title(mine, 0))
        assertEquals("秒杀鸡蛋", title(mine, 1))
        // The seckill row opens its detail, carrying the seckill's id.
        list(mine).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val next = nextStarted()!!
        assertEquals(MarketSecDetailAct::class.java.name, next.component!!.className)
        assertEquals(secId, next.getStringExtra("id"))
        list(mine).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(RedPacketDetailAct::class.java.name, nextStarted()!!.component!!.className)

        // Disabling the seckill drops it from the running campaigns, so 3 rows become 2.
        ApiStore.create().drainageSecDisable(secId).execute()
        val again = start(MyMarketAct::class.java)
        waitFor("my campaigns") { list(again).adapter!!.itemCount == 2 }
        // The delete menu item opens the history.
        shadowOf(again).clickMenuItem(R.id.delete)
        assertEquals(HistoryMarketAct::class.java.name, nextStarted()!!.component!!.className)
        val history = start(HistoryMarketAct::class.java)
        // The history lists three rows, one more than the running list now shows.
        waitFor("the history") { list(history).adapter!!.itemCount == 3 }
    }

    /**
     * With no campaigns, the empty view shows and the list is hidden.
     */
    @Test
    fun noCampaignsShowsTheEmptyView() {
        login()
        val mine = start(MyMarketAct::class.java)
        waitFor("the empty view") { mine.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
        assertEquals(View.GONE, mine.findViewById<View>(R.id.recycler_view).visibility)
    }

    /**
     * Each hub button opens its own form. The group-buy and seckill forms also get a class extra.
     */
    @Test
    fun theHubOpensTheGroupBuyAndSeckillForms() {
        login()
        val hub = start(MarketNewAct::class.java)
        hub.click(R.id.rl_group)
        val group = nextStarted()!!
        assertEquals(MarketGroupAddAct::class.java.name, group.component!!.className)
        assertEquals("market_group_add", group.getStringExtra("class"))
        hub.click(R.id.rl_sec_kill)
        val sec = nextStarted()!!
        assertEquals(MarketSecKillAddAct::class.java.name, sec.component!!.className)
        assertEquals("sec_kill", sec.getStringExtra("class"))
        hub.click(R.id.rl_red_packets)
        assertEquals(RedPacketAct::class.java.name, nextStarted()?.component?.className)
        hub.click(R.id.rl_bargin)
        assertEquals(BarginAct::class.java.name, nextStarted()?.component?.className)
    }
}
