/*
 * Starts group screens directly and checks each one's reaction: the sales receipt entry with its
 * amount checks, both scanners given a code by hand, the sales goods search after a flash sale is
 * added, and the material share page's add button.
 */
package ink.aizs.apps.zsy.group.home.sales

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.group.bean.home.sales.SalesAddBean
import ink.aizs.apps.zsy.group.home.moment.FqAct
import ink.aizs.apps.zsy.group.home.moment.FqMomentsAddAct
import ink.aizs.apps.zsy.group.home.purchase.PurScanAct
import ink.aizs.apps.zsy.person.data.bean.drainage.sec.MarketSecKillAddBean
import ink.aizs.apps.zsy.person.data.bean.home.goods.GoodAdd
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The group screens nothing starts: receipt entry, the two scanners, the goods search, the material share page. */
class GroupLooseScreensTest : ServerTest() {

    @Test
    fun aReceiptIsRegisteredForASalesOrder_blankAndExcessAmountsAreRefused() {
        login(group = true)
        // A sales order totalling 100.0 is created through the API; the id from its rows object
        // opens the receipt screen.
        val order = JSONObject(ApiStore.create().groupSalesAdd(SalesAddBean().apply {
            orderNo = "XS001"; crmName = "李四"; totalPrice = 100.0; qty = 1
        }).execute().body()!!.string()).getJSONObject("rows")
        val act = start(SalesNewReceiveAct::class.java, Intent(RuntimeEnvironment.getApplication(),
            SalesNewReceiveAct::class.java).putExtra("id", order.getInt("id").toString()))
        waitFor("the order") { act.findViewById<TextView>(R.id.bill_no).text == "订单单号：XS001" }
        act.click(R.id.confirm)
        assertEquals("请输入收款金额", toast())
        // 150 is more than the order's 100.0 and is refused; 60 is then accepted.
        act.type(R.id.now_receive_amount, "150")
        act.click(R.id.confirm)
        assertEquals("不能超额收款", toast())
        act.type(R.id.now_receive_amount, "60")
        act.type(R.id.remark, "现金收讫")
        act.click(R.id.confirm)
        waitFor("the receipt") { toast() == "创建应收成功" }
        assertTrue(act.isFinishing)
        // The receivable read back from the order detail holds the amount as a double and the
        // remark, joined here into one string.
        val sent = JSONObject(ApiStore.create().groupSalesDetail(order.getString("id")).execute().body()!!.string()).getJSONObject("rows").getJSONObject("receivable")
        assertEquals("60.0 现金收讫", "${sent.getDouble("payAmount")} ${sent.optString("remark")}")
    }

    @Test
    fun bothScannersLookTheCodeUpAndTheSearchListsTheSales() {
        login(group = true)
        ApiStore.create().skuAdd(GoodAdd().apply { skuCode = "6901234567890"; skuName = "可乐"; price = 3.0 }).execute()
        for (cls in listOf(PurScanAct::class.java, SalesScanAct::class.java)) {
            // The scan result is handed to the screen's QRCodeView.Delegate callback directly,
            // without the camera; each scanner looks the code up and shows the good's name.
            val scan = start(cls)
            (scan as cn.bingoogolapple.qrcode.core.QRCodeView.Delegate).onScanQRCodeSuccess("6901234567890")
            waitFor("the goods of ${cls.simpleName}") { scan.findViewById<TextView>(R.id.sku_name).text == "可乐" }
        }

        // One flash-sale entry is added, and the sales goods search is expected to list exactly
        // one row.
        ApiStore.create().drainageSecAdd(MarketSecKillAddBean().apply { skuName = "秒杀可乐"; price = "1"; qty = 5 }).execute()
        val search = start(SalesSkuSearchAct::class.java)
        val rv = search.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the goods") { rv.adapter?.itemCount == 1 }

        val fq = start(FqAct::class.java)
        fq.click(R.id.create_material)
        // The share page's add button starts the material add screen.
        assertEquals(FqMomentsAddAct::class.java.name, nextStarted()!!.component!!.className)
    }
}
