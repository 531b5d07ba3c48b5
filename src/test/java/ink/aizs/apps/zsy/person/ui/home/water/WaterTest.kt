/*
 * Runs WaterAct against the test server. One test posts a cashier bill through the API and checks
 * the day row's income and outflow, then the order row that shows once the day is tapped. The
 * other test checks that, with no bills, the empty view replaces the cash-flow block.
 */
package ink.aizs.apps.zsy.person.ui.home.water

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.count
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.xj.bean.XjAddSubmitBean
import ink.aizs.apps.zsy.row
import ink.aizs.apps.zsy.text
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

/** Cash flow (WaterAct), fed by the cashier's bills (CashierTest). */
class WaterTest : ServerTest() {

    @Test
    fun aCashierBillIsTheDaysIncome_theDayOpensToItsOrder() {
        login()
        val bill = XjAddSubmitBean().apply {   // a bill as the cashier screen opens it (CashierTest drives that screen)
            qty = 2
            totalPrice = 30.0
            details = mutableListOf(XjAddSubmitBean.DetailsBean().apply { skuName = "纯棉T恤"; qty = 2; salesPrice = 15.0 })
        }
        // The answer wraps the saved bill under rows; its orderNo is kept so it can be matched
        // against the order row shown later.
        val orderNo = JSONObject(ApiStore.create().xjSubmitAndSave(bill).execute().body()!!.string())
                .getJSONObject("rows").getString("orderNo")

        val act = start(WaterAct::class.java)
        val days = act.findViewById<RecyclerView>(R.id.recycler_view)
        // Rows load asynchronously, so the test polls until exactly one day row exists. One bill
        // of 30.0 gives one day with ¥30.0 in and ¥0.0 out.
        waitFor("the day") { days.count() == 1 }
        val day = days.row(0)
        assertEquals("¥30.0", day.text(R.id.water_in))
        assertEquals("¥0.0", day.text(R.id.water_out))
        val orders = day.findViewById<RecyclerView>(R.id.rv_child)
        // The day's orders stay hidden until the day row is clicked.
        assertEquals(View.GONE, orders.visibility)

        day.performClick()
        val opened = days.row(0).findViewById<RecyclerView>(R.id.rv_child)
        assertEquals(View.VISIBLE, opened.visibility)
        // The order row shows the saved order number after its label, and the bill total 2 × 15.0
        // = 30.0 as +30.0.
        assertEquals("订单编号：$orderNo", opened.row(0).text(R.id.water_id))
        assertEquals("+30.0", opened.row(0).text(R.id.money_type))
    }

    @Test
    fun withoutBillsTheEmptyViewShows() {
        login()
        val act = start(WaterAct::class.java)
        // With no bill posted, the test polls until no_data is visible; ll_water must then be
        // gone.
        waitFor("the empty view") { act.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
        assertEquals(View.GONE, act.findViewById<View>(R.id.ll_water).visibility)
    }
}
