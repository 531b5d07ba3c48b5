/*
 * Drives the order screens against orders of two origins: sale() enters paid till sales through
 * ApiStore.sel, and these count as finished, while placed() seeds mini-program orders in a chosen
 * status. The dashboard test checks the counts, the chart and the list each count opens; the list
 * test checks filtering by the orderType extra, the filter drawer and keyword search. The detail
 * tests check shipping, pickup, use, cancelling and refusals, reading the server's status through
 * statusOf() after each action.
 */
package ink.aizs.apps.zsy.person.ui.order

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.android.material.bottomnavigation.BottomNavigationView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.list
import ink.aizs.apps.zsy.row
import ink.aizs.apps.zsy.rows
import ink.aizs.apps.zsy.text
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.OpenBillPostBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The order dashboard (MainActivity's third tab), the order list and search, the order detail. */
class OrderTest : ServerTest() {

    /** A sale entered at the till through the app's own call (ApiStore.sel); returns the order. */
    private fun sale(crmName: String, amount: Double): JSONObject {
        // The detail's price times its quantity of 1 and the single cash bill both equal the
        // amount, so a sale of 88.0 totals 88.0 everywhere.
        val bean = OpenBillPostBean()
        bean.crmName = crmName
        bean.amount = amount
        bean.orderTime = "2026-01-01"
        bean.details = listOf(OpenBillPostBean.DetailsBean().apply { skuName = "毛巾"; price = amount; selectQty = 1 })
        bean.bills = listOf(OpenBillPostBean.BillsBean().apply { payType = "现金"; this.amount = amount })
        return JSONObject(ApiStore.create().sel(bean).execute().body()!!.string()).getJSONObject("rows")
    }

    /**
     * Waits until the holder at that position exists before reading, since rows are bound only
     * after the adapter fills and lays out.
     */
    private fun RecyclerView.text(position: Int, id: Int): String {
        waitFor("item $position") { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()
    }

    /**
     * Every extra goes in as a String, e.g. "orderType" to "3".
     */
    private fun open(cls: Class<*>, vararg extras: Pair<String, String>) =
        Intent(RuntimeEnvironment.getApplication(), cls).apply { extras.forEach { putExtra(it.first, it.second) } }

    /** An order a customer placed in the mini program (the shop's app makes none), in a status of the detail screen. */
    private fun placed(status: Int, more: String = "") = server.addRecord("13800000001", "order/mgt/morder",
        """{"status":$status,"recordType":"MINIAPP","crmName":"王五","name":"王五","mobile":"13900000002","amount":88.0,
           "orderTime":"2026-01-01 10:00:00","details":[{"skuName":"毛巾","price":88.0,"qty":1}]$more}""")

    /** The server's list of carriers, which the detail screen loads (a missing list shows the server's message). */
    private fun carriers() =
        server.addRecord("account/config/sysListDetail", """{"key":"logisticsCorp","names":["SF","YTO"],"values":["顺丰","圆通"]}""")

    /** The order detail as OrderListAct opens it. */
    private fun detail(order: JsonObject) =
        start(OrderDetailAct::class.java, open(OrderDetailAct::class.java, "class" to "order", "id" to order.get("id").asString))

    /**
     * Reads the status straight from orderSkuDetail, so each action is checked on the server and
     * not only on the screen.
     */
    private fun statusOf(order: JsonObject) = JSONObject(ApiStore.create().orderSkuDetail(order.get("id").asString)
        .execute().body()!!.string()).getJSONObject("rows").getInt("status")

    @Test
    fun dashboardCountsTheShopsOrdersAndChartsTheFinishedOnes() {
        login()
        sale("王五", 88.0)
        sale("赵六", 20.0)
        // Two sales plus three placed orders: the sales make the finished count 2, the status-7
        // order makes the grouping count 1, and statuses 79 and 99 both land behind the cancelled
        // count.
        listOf(7, 79, 99).forEach { placed(it) }   // awaiting its group, cancelled, expired
        val main = start(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_order
        val tab = main.supportFragmentManager.fragments.first { it is OrderDisboardFra }.requireView()
        val counts = tab.findViewById<RecyclerView>(R.id.rv_order_disboard)
        // Positions are fixed: 3 is the finished count, 4 unpaid, 5 awaiting a group, 7 cancelled.
        waitFor("the counts") { counts.text(3, R.id.disboard_value) == "2" }
        assertEquals("已完成", counts.text(3, R.id.disboard_key))
        assertEquals("0", counts.text(4, R.id.disboard_value))   // 待支付
        waitFor("the chart") { tab.findViewById<TextView>(R.id.order_finish).text.toString() == "订单量:2" }
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.hsv_chart).visibility)

        counts.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        val next = nextStarted()!!
        assertEquals(OrderListAct::class.java.name, next.component!!.className)
        assertEquals("3", next.getStringExtra("orderType"))

        assertEquals("1", counts.text(5, R.id.disboard_value))   // 待成团
        counts.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        val grouping = start(OrderListAct::class.java, nextStarted()!!)
        waitFor("the order awaiting its group") { grouping.list().rows() == 1 }
        // The cancelled count reads 1, while its list holds 2 rows, the cancelled and the expired
        // order.
        assertEquals("1", counts.text(7, R.id.disboard_value))   // 已取消
        counts.findViewHolderForAdapterPosition(7)!!.itemView.performClick()
        val gone = start(OrderListAct::class.java, nextStarted()!!)
        waitFor("the cancelled and expired orders") { gone.list().rows() == 2 }
    }

    @Test
    fun theListFiltersByTheStatusTheDashboardPassed_andSearchFindsByKeyword() {
        login()
        val order = sale("王五", 88.0)
        // orderType "3" lists finished orders, so the one till sale appears with the orderNo the
        // server gave it.
        val finished = start(OrderListAct::class.java, open(OrderListAct::class.java, "orderType" to "3"))
        val list = finished.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the finished order") { list.adapter!!.itemCount == 1 }
        assertEquals(order.getString("orderNo"), list.text(0, R.id.order_no))
        assertEquals("王五", list.text(0, R.id.order_crm_name))
        assertEquals("已完成", list.text(0, R.id.order_status))

        // With only a finished sale on the server, orderType "4" shows no_data.
        val unpaid = start(OrderListAct::class.java, open(OrderListAct::class.java, "orderType" to "4"))
        waitFor("no unpaid order") { unpaid.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
        unpaid.click(R.id.order_filter)   // back closes the open filter drawer, not the list
        val drawer = unpaid.findViewById<DrawerLayout>(R.id.drawer_content)
        // no frames are drawn here, so the drawer's slide is stepped as a frame would
        waitFor("the filter") { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.END) }
        unpaid.onBackPressed()
        waitFor("the filter closed") { drawer.computeScroll(); !drawer.isDrawerVisible(GravityCompat.END) }
        assertFalse(unpaid.isFinishing)

        // A second sale means the keyword has to pick one order out of two.
        sale("赵六", 20.0)
        val search = start(OrderSearchAct::class.java)
        search.type(R.id.et_keyword, "赵六")
        search.click(R.id.order_search)
        val found = search.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the match") { found.adapter!!.itemCount == 1 }
        assertEquals("赵六", found.text(0, R.id.order_crm_name))
    }

    @Test
    fun theDetailShowsTheOrderOpenedFromTheList() {
        login()
        val order = sale("王五", 88.0)
        val listAct = start(OrderListAct::class.java, open(OrderListAct::class.java, "orderType" to "3"))
        val list = listAct.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the order") { list.adapter!!.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        // The row opens the detail with class "order", the same extras detail() builds by hand.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val next = nextStarted()!!
        assertEquals("order", next.getStringExtra("class"))
        val detail = start(OrderDetailAct::class.java, next)
        waitFor("the detail") { detail.findViewById<TextView>(R.id.total_amount).text.toString() == "¥88.0" }
        assertEquals("共1件", detail.findViewById<TextView>(R.id.sku_count).text.toString())
        assertEquals(order.getString("orderNo"), detail.findViewById<TextView>(R.id.kt_title).text.toString())
        assertEquals(View.GONE, detail.findViewById<View>(R.id.ll_button).visibility)   // finished: nothing to ship or cancel
    }

    @Test
    fun anOrderThatIsGoneShowsTheServersMessage() {
        login()
        carriers()
        // Id "404" matches no order, so the screen shows the server's error text; carriers are
        // seeded first so their load raises no message of its own.
        start(OrderDetailAct::class.java, open(OrderDetailAct::class.java, "class" to "order", "id" to "404"))
        waitFor("the message") { toast() == "数据不存在" }
    }

    @Test
    fun shipsWithThePickedCarrier_writesOffAPickupWithItsCode_andTracksTheShipment() {
        login()
        carriers()
        // Status 10 with an address shows the waybill input, and the address is joined as
        // province, city, county and street after the label.
        val toShip = placed(10, ""","province":"浙江省","city":"杭州市","county":"西湖区","address":"文三路1号"""")
        val ship = detail(toShip)
        waitFor("the order to ship") { ship.findViewById<View>(R.id.ll_logistic_input).visibility == View.VISIBLE }
        assertEquals("地址：浙江省杭州市西湖区文三路1号", ship.findViewById<TextView>(R.id.address).text.toString())
        // The carrier dialog lists the configured values; item 1 is "圆通", the second entry of
        // values.
        ship.click(R.id.ship_name)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        assertEquals("圆通", ship.findViewById<TextView>(R.id.ship_name).text.toString())
        ship.type(R.id.ship_no, "YT123456")
        ship.click(R.id.button_right)
        // Shipping moves the order from 10 to 30, and the screen's trace shows "已发货".
        waitFor("the shipment's trace") { ship.findViewById<TextView>(R.id.logistic_info).text.toString() == "已发货" }
        assertEquals(30, statusOf(toShip))
        ship.click(R.id.rl_logistic_info)
        // The trace row opens LogisticsAct, which shows the waybill typed above, the picked
        // carrier and one trace entry.
        val track = start(LogisticsAct::class.java, nextStarted()!!)
        waitFor("the waybill") { track.findViewById<TextView>(R.id.logistic_no).text.toString() == "物流单号：YT123456" }
        assertEquals("圆通", track.findViewById<TextView>(R.id.logistic_name).text.toString())
        assertEquals(1, track.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
        assertEquals("已发货", track.findViewById<RecyclerView>(R.id.recycler_view).row(0).text(R.id.tvDesc))

        // deliveryType 1 at status 35 makes a pickup order; typing its own pickupCode and
        // confirming moves it to 50 and hides the buttons.
        val toPick = placed(35, ""","deliveryType":1,"pickupCode":"246810","crmInfoVo":{"name":"王五","mobile":"13900000002"}""")
        val pick = detail(toPick)
        waitFor("the pickup") { pick.findViewById<View>(R.id.rl_get).visibility == View.VISIBLE }
        pick.type(R.id.get_order_no, "246810")
        pick.click(R.id.button_right)
        waitFor("the write-off") { pick.findViewById<View>(R.id.ll_button).visibility == View.GONE }
        assertEquals("提货成功", toast())
        assertEquals(50, statusOf(toPick))

        val toCancel = placed(1)   // an unpaid order is cancelled from its detail
        val unpaid = detail(toCancel)
        waitFor("the unpaid order") { unpaid.findViewById<TextView>(R.id.total_amount).text.toString() == "¥88.0" }
        assertEquals(View.VISIBLE, unpaid.findViewById<View>(R.id.ll_button).visibility)
        assertEquals(View.VISIBLE, unpaid.findViewById<View>(R.id.button_left).visibility)
        // button_left is the cancel action here; it moves status 1 to 79, and the refreshed detail
        // hides both buttons.
        unpaid.click(R.id.button_left)
        waitFor("the cancel") { toast() == "订单取消成功" }
        assertEquals(79, statusOf(toCancel))
        waitFor("the cancelled order's detail") { unpaid.findViewById<View>(R.id.ll_button).visibility == View.GONE }
    }

    @Test
    fun aScannedOrderIsNotShippedWithoutAWaybillNumber() {
        login()
        carriers()
        val toShip = placed(10, ""","pickupCode":"10P777"""")
        // Opened with class "scan" and the pickupCode instead of an id, the detail still finds the
        // status-10 order.
        val scanned = start(OrderDetailAct::class.java,
            open(OrderDetailAct::class.java, "class" to "scan", "pickupCode" to "10P777", "code" to "C1"))
        waitFor("the order to ship") { scanned.findViewById<View>(R.id.ll_logistic_input).visibility == View.VISIBLE }
        // Confirming without a waybill number is refused on the screen, and the server status
        // stays 10.
        scanned.click(R.id.button_right)
        waitFor("the message") { toast() == "请输入物流单号" }
        assertEquals(10, statusOf(toShip))
    }

    @Test
    fun aWrongPickupCodeShowsTheServersMessage() {
        login()
        carriers()
        val toPick = placed(35, ""","deliveryType":1,"pickupCode":"246810"""")
        val pick = detail(toPick)
        waitFor("the pickup") { pick.findViewById<View>(R.id.rl_get).visibility == View.VISIBLE }
        // "111111" differs from the stored "246810", so the server's error is toasted and the
        // status stays 35.
        pick.type(R.id.get_order_no, "111111")
        pick.click(R.id.button_right)
        waitFor("the message") { toast() == "提货码错误" }
        assertEquals(35, statusOf(toPick))
    }

    @Test
    fun anOrderAwaitingUseIsConfirmedWithItsOwnCode() {
        login()
        carriers()
        val toUse = placed(15, ""","pickupCode":"135790"""")
        val use = detail(toUse)
        // Status 15 shows the write-off row; confirming needs no typed code, as the order carries
        // its own pickupCode, and moves it to 50.
        waitFor("the order to use") { use.findViewById<View>(R.id.rl_write_off).visibility == View.VISIBLE }
        use.click(R.id.button_right)
        waitFor("the use confirmed") { use.findViewById<View>(R.id.ll_button).visibility == View.GONE }
        assertEquals(50, statusOf(toUse))
    }
}
