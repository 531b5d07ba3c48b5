/*
 * Follows a bill from OpenBillAct through cash payment on OpenBillOrderPostAct to
 * OpenBillSuccessAct. It then checks that OpenBillWaterAct sums the day's bills and lists a
 * cashier bill with its goods names. The order screen is started with the OpenBillPostBean that
 * OpenBillAct would pass, so no product needs picking on screen. A second bill and a cashier bill
 * are sent straight through ApiStore. The second test adds two categories and checks that picking
 * one filters the goods.
 */
package ink.aizs.apps.zsy.person.ui.home.open_bill

import android.content.Intent
import android.os.Parcelable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.rows
import ink.aizs.apps.zsy.list
import ink.aizs.apps.zsy.row
import ink.aizs.apps.zsy.text
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.OpenBillPostBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.xj.bean.XjAddSubmitBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** Open bill: OpenBillAct → OpenBillOrderPostAct (cash) → OpenBillSuccessAct; OpenBillWaterAct, OpenBillFailAct. */
class OpenBillTest : ServerTest() {

    @Test
    fun aBillPaidInCashReachesTheServerAndShowsTheAmount_anEmptyBillIsRefused() {
        login()
        val bill = start(OpenBillAct::class.java)
        bill.click(R.id.open_bill)
        // Nothing is picked yet, so the open_bill button is refused.
        assertEquals("请选择商品", toast())

        // what OpenBillAct passes once a product is picked
        val post = OpenBillPostBean().apply {
            amount = 20.5
            details = listOf(OpenBillPostBean.DetailsBean().apply { skuName = "可乐"; price = 20.5; selectQty = 1 })
        }
        val order = start(OpenBillOrderPostAct::class.java, Intent(RuntimeEnvironment.getApplication(),
            OpenBillOrderPostAct::class.java).putExtra("post", post as Parcelable))
        order.click(R.id.open_bill_gathering)
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<android.view.View>(R.id.open_bill_dialog).performClick()
        // Confirming the sheet before a payment method is chosen is refused. Choosing cash next
        // lets the same confirm go through.
        assertEquals("请选择支付方式", toast())
        sheet.findViewById<android.view.View>(R.id.ll_cash).performClick()
        sheet.findViewById<android.view.View>(R.id.open_bill_dialog).performClick()
        var next: Intent? = null
        // The launched intent is captured inside the wait, since it is only there once the payment
        // step has run.
        waitFor("the paid bill") { next = nextStarted(); next != null }
        assertEquals(OpenBillSuccessAct::class.java.name, next!!.component!!.className)
        val done = start(OpenBillSuccessAct::class.java, next)
        assertEquals("¥20.5", done.findViewById<TextView>(R.id.amount).text.toString())
        assertTrue(done.findViewById<TextView>(R.id.order_no).text.startsWith("订单号：SO"))   // the number the server gave
        ApiStore.create().sel(OpenBillPostBean().apply {   // a second bill of 开单, paid in cash as the screen sends it
            amount = 41.5; details = listOf(OpenBillPostBean.DetailsBean().apply { skuName = "雪碧"; price = 41.5; selectQty = 1 })
            bills = listOf(OpenBillPostBean.BillsBean().apply { payTypeId = "CASH"; payType = "现金"; amount = 41.5 })
        }).execute()
        val day = start(OpenBillWaterAct::class.java)
        // Both bills fall on the same day, so the day list has a single row.
        waitFor("the day of both bills") { day.list().rows() == 1 }
        // 20.5 from the screen's bill plus 41.5 from the direct one gives 62.0.
        assertEquals("62.0", day.text(R.id.amount))
        assertEquals("+62.0", day.list().row(0).text(R.id.water_amount))

        ApiStore.create().xjSubmitAndSave(XjAddSubmitBean().apply {   // a bill of the cashier (XjOpenBillAct)
            totalPrice = 6.0; details = listOf(XjAddSubmitBean.DetailsBean().apply { skuName = "可乐" }, XjAddSubmitBean.DetailsBean().apply { skuName = "雪碧" })
        }).execute()
        // A fresh OpenBillWaterAct is started after the cashier bill is sent, so its list is
        // loaded with that bill present.
        val water = start(OpenBillWaterAct::class.java)
        waitFor("the cash flow") { water.list().rows() == 1 }
        // The cashier bill's two detail names are joined with a comma in the child row.
        assertEquals("可乐,雪碧", water.list().row(0).findViewById<RecyclerView>(R.id.rv_child).row(0).text(R.id.child_name))
        val fail = start(OpenBillFailAct::class.java)
        fail.click(R.id.open_bill_fail_back)
        assertTrue(fail.isFinishing)
    }

    @Test
    fun aCategoryListsOnlyItsGoods() {
        login()
        val drinks = server.addRecord("13800000001", "yd/skuclass", """{"name":"饮料"}""").get("id").asInt
        val snacks = server.addRecord("13800000001", "yd/skuclass", """{"name":"零食"}""").get("id").asInt
        server.addRecord("13800000001", "yd/m/sku/upgrade", """{"skuName":"可乐","classId":$drinks,"status":1,"price":3.0}""")
        server.addRecord("13800000001", "yd/m/sku/upgrade", """{"skuName":"薯片","classId":$snacks,"status":1,"price":5.0}""")
        val bill = start(OpenBillAct::class.java)
        val classes = bill.findViewById<RecyclerView>(R.id.rv_class)
        // Two categories were added, plus the 商品组 entry, making three rows.
        waitFor("the categories") { classes.rows() == 3 }   // 商品组 first
        val picked = classes.row(2)
        picked.performClick()
        waitFor("the category's goods") { bill.list().rows() > 0 }
        assertEquals(1, bill.list().rows())
        // The expected goods name follows whichever category row 2 shows, so the check holds in
        // either order of the two added categories.
        assertEquals(if (picked.text(R.id.industry_name) == "饮料") "可乐" else "薯片", bill.list().row(0).text(R.id.open_bill_sku_name))
    }
}
