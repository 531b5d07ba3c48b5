/*
 * Checks the flash-sale screens against the test server. A sale added through ApiStore must be
 * listed by SeckillAct, whose row click opens MarketSecDetailAct with the sale's id.
 * SeckillDetailAct, started directly with that id, stops the sale, and an empty SeckillAddAct
 * refuses to save without a name. A second test opens the detail page for an id the server does
 * not have.
 */
package ink.aizs.apps.zsy.person.ui.home.seckill

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.bean.home.seckill.SeckillAddBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.drainage.sec_kill.MarketSecDetailAct
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** HomeFra's flash sales: the list (SeckillAct), a sale's page (SeckillDetailAct: stop), the add form (SeckillAddAct). */
class SeckillTest : ServerTest() {

    @Test
    fun aFlashSaleListsAndStops_theAddFormAsksForTheName() {
        login()
        val sale = JSONObject(ApiStore.create().seckillAdd(SeckillAddBean().apply {
            skuName = "秒杀可乐"; price = "1"; oldPrice = "3"; qty = 5; endTime = "2030-01-01 00:00:00"
            mainPhoto = server.baseUrl() + "files/pic.png"
        }).execute().body()!!.string()).getJSONObject("rows").getInt("id").toString()
        val list = start(SeckillAct::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the sale") { rv.adapter?.itemCount == 1 }
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val next = nextStarted()!!
        assertEquals(MarketSecDetailAct::class.java.name, next.component!!.className)
        assertEquals(sale, next.getStringExtra("id"))

        val detail = start(SeckillDetailAct::class.java,
            Intent(RuntimeEnvironment.getApplication(), SeckillDetailAct::class.java).putExtra("id", sale))
        waitFor("the sale") { detail.findViewById<TextView>(R.id.package_title).text == "秒杀可乐" }
        detail.click(R.id.stop_start)
        // Once the sale is stopped, the same button offers to enable it again, so its text
        // becoming 启用 marks the stop.
        waitFor("the stop") { detail.findViewById<TextView>(R.id.stop_start).text == "启用" }

        val add = start(SeckillAddAct::class.java)
        add.click(R.id.save)
        assertEquals("请输入商品名称", toast())
    }

    @Test
    fun aSaleThatIsNotThere_itsStopButtonDoesNothing() {
        login()
        val detail = start(SeckillDetailAct::class.java,
            Intent(RuntimeEnvironment.getApplication(), SeckillDetailAct::class.java).putExtra("id", "999"))
        waitFor("the refusal") { toast() == "数据不存在" }
        // No assertion follows: clicking stop after the refusal only has to leave the test without
        // an exception.
        detail.click(R.id.stop_start)
    }
}
