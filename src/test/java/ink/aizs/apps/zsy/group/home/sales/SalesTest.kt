/*
 * Tests the group sales order once it exists. The draft is made directly with groupSalesAdd, and
 * then the list, detail, receivable, receipt and invoice screens are driven against the test
 * server. Screens that a row or button opens are either taken from nextStarted() or started with
 * intent(), which carries only the order id. Each test logs in with its own group account, so its
 * one draft is the only row in its list. Amounts appear with two decimals in the list and with one
 * on the pay screens, and the tests check both forms.
 */
package ink.aizs.apps.zsy.group.home.sales

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.confirmDialog
import ink.aizs.apps.zsy.group.bean.home.sales.SalesAddBean
import ink.aizs.apps.zsy.list
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.row
import ink.aizs.apps.zsy.rows
import ink.aizs.apps.zsy.text
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** Group sales orders, list and detail (submit from either); receivable and invoice request. */
class SalesTest : ServerTest() {

    /**
     * Builds the intent for screens opened straight from an order id, without tapping through the
     * list.
     */
    private fun <T : Activity> intent(cls: Class<T>, id: String) = Intent(RuntimeEnvironment.getApplication(), cls).putExtra("id", id)

    /** A draft order of two goods for a customer, made through the app's own sales-add call (SalesNewOrderTest makes one through its screens). */
    private fun draftOrder(): String {
        // qty 3 is 1 + 2, and totalPrice 30.0 is 10.0 × 1 + 10.0 × 2, matching the two details'
        // amounts.
        val order = SalesAddBean().apply {
            crmName = "张三"; orderTime = "2026-12-01"; deliveryDate = "2026-12-03"; payTypeDesc = "现金"; qty = 3; totalPrice = 30.0
            details = listOf("苹果" to 1, "香蕉" to 2).map { (name, n) ->
                SalesAddBean.DetailsBean().apply { skuName = name; qty = n; price = 10.0; salesPrice = 10.0; amount = 10.0 * n }
            }
        }
        // The id the server gave the draft, read from rows.id. Tests pass it to intent() for the
        // detail, pay and receipt screens.
        return JSONObject(ApiStore.create().groupSalesAdd(order).execute().body()!!.string()).getJSONObject("rows").getString("id")
    }

    /**
     * A draft shows its status and total in the list and opens its detail on a row tap. Submitting
     * it there swaps the submit button for the create-payment one.
     */
    @Test
    fun aDraftOrderIsListedAndSubmittedFromItsDetail() {
        login("13700000071", "secret71", group = true)
        draftOrder()
        val orders = start(SalesOrderAct::class.java)
        waitFor("the order") { orders.list().rows() == 1 }
        val row = orders.list().row(0)
        assertEquals("草稿", row.findViewById<TextView>(R.id.sales_status).text.toString())
        assertEquals("¥30.00", row.findViewById<TextView>(R.id.sales_total).text.toString())
        row.performClick()
        val open = nextStarted()!!
        // The row tap passes the delivery date in its intent.
        assertEquals("2026-12-03", open.getStringExtra("deliveryDate"))
        val detail = start(SalesOrderDetailAct::class.java, open)
        // The ?. keeps the wait going while no adapter is set. The detail counts as loaded once
        // the adapter holds both details.
        waitFor("the detail") { detail.list().adapter?.let { (it as BaseQuickAdapter<*, *>).data.size } == 2 }
        assertEquals("配送日期：2026-12-03", detail.text(R.id.zsy_detail_sales_receive_date))
        detail.click(R.id.sales_submit)
        // Confirms the prompt that the submit tap opens.
        confirmDialog()
        waitFor("the submission") { toast() == "审核成功" }
        waitFor("the running order") { detail.findViewById<View>(R.id.sales_create_pay).visibility == View.VISIBLE }
        assertEquals(View.GONE, detail.findViewById<View>(R.id.sales_submit).visibility)

        val missing = start(SalesOrderDetailAct::class.java, intent(SalesOrderDetailAct::class.java, "0"))   // no such order: the detail is refused
        waitFor("the refusal") { toast() == "数据不存在" }
        for (i in 1..3) missing.findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)!!.view.performClick()   // receipts, log, payments: no detail to read, no crash
    }

    @Test
    fun aReceivableIsKeptWithinTheOrderAmount_anInvoiceIsRequested() {
        login("13700000072", "secret72", group = true)
        val id = draftOrder()
        val orders = start(SalesOrderAct::class.java)
        waitFor("the draft") { orders.list().rows() == 1 }
        // This time the order is submitted from the list row, not from the detail.
        orders.list().row(0).findViewById<View>(R.id.sales_submit).performClick()
        confirmDialog()
        waitFor("the submission") { toast() == "审核成功" }
        waitFor("the running order") { orders.list().row(0).findViewById<View>(R.id.sales_create_pay).visibility == View.VISIBLE }
        orders.list().row(0).findViewById<View>(R.id.sales_create_pay).performClick()
        val pay = start(SalesNewPayAct::class.java, nextStarted())
        // The pay screen shows the order total of 30 with one decimal.
        waitFor("the amount") { pay.text(R.id.all_receive_amount) == "¥30.0" }
        // 31 is over the 30.0 total, so the screen refuses it with a toast and stays open.
        pay.type(R.id.now_receive_amount, "31")
        pay.click(R.id.confirm)
        assertEquals("不能超额收款", toast())
        // 12 is within the total, so it creates the receivable and the screen then closes.
        pay.type(R.id.now_receive_amount, "12")
        pay.click(R.id.confirm)
        waitFor("the receivable") { toast() == "创建应付成功" }
        assertTrue(pay.isFinishing)
        // The list that stayed open reloads after the pay screen closes and shows ¥12.00 in
        // wait_amount.
        waitFor("the list reloaded") { orders.list().row(0).findViewById<TextView>(R.id.wait_amount).text.toString() == "¥12.00" }
        val again = start(SalesNewPayAct::class.java, intent(SalesNewPayAct::class.java, id))
        // Reopened by id, the pay screen shows the 12.0 already recorded.
        waitFor("what is received") { again.text(R.id.received_amount) == "¥12.0" }
        assertEquals("客户：张三", again.text(R.id.sales_kh))
        // The receipt screen loads the same order's total and customer.
        val receive = start(SalesNewReceiveAct::class.java, intent(SalesNewReceiveAct::class.java, id))
        waitFor("the receipt's order") { receive.text(R.id.all_receive_amount) == "¥30.0" }
        assertEquals("客户：张三", receive.text(R.id.sales_kh))

        val detail = start(SalesOrderDetailAct::class.java, intent(SalesOrderDetailAct::class.java, id))
        waitFor("the detail") { detail.list().adapter?.let { (it as BaseQuickAdapter<*, *>).data.size } == 2 }
        // Name and tax number are both required, and the screen asks for each in turn, name first.
        detail.click(R.id.sales_new_bill)
        val bill = start(SalesOpenBillAct::class.java, nextStarted())
        bill.type(R.id.bill_type, "增值税普通发票")
        bill.type(R.id.bill_amount, "12")
        bill.click(R.id.confirm)
        assertEquals("请填写名称", toast())
        bill.type(R.id.bill_name, "张三商行")
        bill.click(R.id.confirm)
        assertEquals("请填写税号", toast())
        bill.type(R.id.bill_no, "91310000MA1234567X")
        bill.click(R.id.confirm)
        waitFor("the invoice request") { toast() == "开票成功" }
        assertTrue(bill.isFinishing)
        // Reads the request back from the order's detail on the server, under rows.bill.
        val sent = JSONObject(ApiStore.create().groupSalesDetail(id).execute().body()!!.string()).getJSONObject("rows").getJSONObject("bill")
        // The amount typed as 12 comes back as 12.0.
        assertEquals("增值税普通发票 张三商行 91310000MA1234567X 12.0", listOf("billType", "billName", "taxNo", "amount").joinToString(" ") { sent.getString(it) })
    }

    @Test
    fun aLoneDecimalPointIsRefusedAsTheReceivable() {
        login("13700000074", "secret74", group = true)
        val id = draftOrder()
        val pay = start(SalesNewPayAct::class.java, intent(SalesNewPayAct::class.java, id))
        waitFor("the amount") { pay.text(R.id.all_receive_amount) == "¥30.0" }
        pay.type(R.id.now_receive_amount, ".")
        pay.click(R.id.confirm)
        assertEquals("请填写正确的应收金额", toast())
        assertTrue(!pay.isFinishing)
    }
}
