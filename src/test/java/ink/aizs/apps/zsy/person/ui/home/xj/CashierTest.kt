/*
 * Exercises the cashier flow on XjSkuAct and XjOpenBillAct, reading the receipt through the Landi
 * Printer class's clearPrinted and getPrinted. Before each test, shop() logs in and adds a pay
 * type, two enabled goods and a member. billOfTwo() fills the cart through the spec dialog and
 * builds the bill screen from the intent the goods screen started. fillBill() then sets the phone,
 * assistant, address and pay type. Bill controllers are collected in bills so that closeBills()
 * can pause, stop and destroy each one after the test.
 */
package ink.aizs.apps.zsy.person.ui.home.xj

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.landicorp.android.eptapi.device.Printer
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.confirmDialog
import ink.aizs.apps.zsy.count
import ink.aizs.apps.zsy.latestDialog
import ink.aizs.apps.zsy.person.data.bean.home.goods.GoodAdd
import ink.aizs.apps.zsy.person.data.bean.home.xf.XfAddBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.row
import ink.aizs.apps.zsy.rows
import ink.aizs.apps.zsy.text
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The cashier opens a bill (XjSkuAct, XjOpenBillAct) and the receipt prints on the Landi printer. */
class CashierTest : ServerTest() {

    /** The bill screens opened, closed at the end as the system closes them. */
    private val bills = mutableListOf<ActivityController<XjOpenBillAct>>()

    @After
    fun closeBills() {
        // Ends the life of each bill screen still in the list. The first test removes its finished
        // bill first, so that controller is not closed twice.
        bills.forEach { it.pause().stop().destroy() }
    }

    /** Two goods items on sale and a member, made through the app's own calls (GoodsTest and XfAddTest drive their screens). */
    @Before
    fun shop() {
        login()
        // The bill screen's pay-type list reads this record; fillBill waits for exactly this one
        // pay type to appear.
        server.addRecord("yd/store/paytype", """{"name":"现金"}""")   // the store's pay types are set up on the server's side
        // Each item is added and then enabled by the groupId the add call returns; the goods
        // screen then lists both.
        for ((code, name, price) in listOf(Triple("TX001", "纯棉T恤", 15.0), Triple("BAG01", "帆布袋", 12.0))) {
            val goods = GoodAdd().apply { skuCode = code; skuName = name; this.price = price; inventory = 10; mainPhoto = ""; photos = "" }
            val added = JSONObject(ApiStore.create().skuAdd(goods).execute().body()!!.string()).getJSONObject("rows")
            ApiStore.create().skuEnabled(added.getString("groupId")).execute()
        }
        // This member's phone is the one the first test types; the second test types a phone with
        // no member.
        ApiStore.create().xfAdd(XfAddBean().apply { name = "张三"; mobile = "13911112222" }).execute()
        // Clears the printed lines so that getPrinted holds only what this test prints.
        Printer.clearPrinted()
    }

    /** Puts 1 + 1 纯棉T恤 (one line) and 3 帆布袋 in the cart and goes on to the bill. */
    private fun billOfTwo(): XjOpenBillAct {
        val sku = start(XjSkuAct::class.java)
        val goods = sku.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the goods on sale") { goods.rows() == 2 }
        for ((name, qty) in listOf("纯棉T恤" to "1", "帆布袋" to "3", "纯棉T恤" to "1")) {
            // Remembers the dialog showing before the tap, so the wait below can tell the new spec
            // dialog from the previous one.
            val shown = ShadowDialog.getLatestDialog()
            (0 until 2).map { goods.row(it) }.first { it.text(R.id.tv_content) == name }.findViewById<View>(R.id.tv_drop).performClick()
            waitFor("the spec dialog") { ShadowDialog.getLatestDialog().let { it != shown && it?.findViewById<View>(R.id.join_sale) != null } }
            // Typing the quantity and tapping join_sale adds the item to the cart. The two single
            // taps of the same shirt must merge into one line of 2.
            latestDialog().findViewById<EditText>(R.id.et_qty).setText(qty)
            latestDialog().findViewById<View>(R.id.join_sale).performClick()
        }
        // The cart counts 1 + 3 + 1 = 5 items, and its amount is 2 × 15 + 3 × 12 = 66.
        assertEquals("5", sku.window.decorView.text(R.id.gwc_count))
        assertEquals("¥ 66", sku.window.decorView.text(R.id.purchase_total_amount))
        sku.click(R.id.gwc_next)
        // The bill screen is built by hand from the intent the goods screen started. Its
        // controller is added to bills so the screen is closed after the test.
        val bill = Robolectric.buildActivity(XjOpenBillAct::class.java, nextStarted()).setup().also { bills += it }.get()
        // The cart reaches the bill asynchronously; open_qty reads 5 once it has arrived, and the
        // amount then shows as 66.0.
        waitFor("the cart on the bill") { bill.window.decorView.text(R.id.open_qty) == "5" }
        assertEquals("66.0", bill.window.decorView.text(R.id.open_amount))
        return bill
    }

    private fun fillBill(bill: XjOpenBillAct, phone: String) {
        waitFor("the pay types and the shop's staff") {   // the staff sheet can open only once they are in
            // Pay types are checked through the single row of zflx_rv. The staff are checked
            // through the private xjDgBean field read by reflection, since no view shows them.
            bill.findViewById<RecyclerView>(R.id.zflx_rv).count() == 1 &&
                    XjOpenBillAct::class.java.getDeclaredField("xjDgBean").apply { isAccessible = true }.get(bill) != null
        }
        bill.type(R.id.code_phone, phone)
        bill.click(R.id.dqdg)
        // Picks the first staff entry in the dialog's list; the first test then expects the
        // logged-in shop account as the assistant.
        latestDialog().findViewById<RecyclerView>(R.id.rv).row(0).performClick()
        bill.click(R.id.address)
        // Accepts the dialog the address tap opens before the address text is typed.
        confirmDialog()
        bill.type(R.id.address_info, "人民路1号")
        bill.click(R.id.zflx)
        // Chooses the first pay type and confirms. The pay type then has a row in zflx_rv where
        // its amount is typed.
        latestDialog().findViewById<RecyclerView>(R.id.rv).row(0).performClick()
        latestDialog().findViewById<View>(R.id.confirm).performClick()
    }

    @Test
    fun openABillForAMember_theReceiptPrints_andTheNextSaleGetsItsOwnCart() {
        val bill = billOfTwo()
        fillBill(bill, "13911112222")
        // Pays the whole 66 in the only pay type's row.
        bill.findViewById<RecyclerView>(R.id.zflx_rv).row(0).findViewById<EditText>(R.id.pay_money).setText("66")
        assertEquals("13800000001", bill.window.decorView.text(R.id.dqdg))   // the shop's own account is its assistant
        // The member lookup by phone is asynchronous; the test waits until it has set the bill's
        // crmName before confirming.
        waitFor("the member") { bill.xjSubmitSave.crmName == "张三" }
        bill.click(R.id.confirm)
        waitFor("the bill") { toast() == "开单成功" }
        assertTrue(bill.isFinishing)
        assertEquals("66", bill.xjSubmitSave.bills[0].amount)   // the amount typed for 现金

        val printed = Printer.getPrinted()
        // The order number is the text after the order-number prefix of its receipt line, and it
        // must start with XS.
        val orderNo = printed.first { it.startsWith("单号：") }.removePrefix("单号：").trim()
        assertTrue(printed.toString(), orderNo.startsWith("XS"))
        for (line in listOf("客户：张三", "导购：13800000001", "支付方式：现金", "纯棉T恤", "帆布袋", "RMB 66.0"))
            assertTrue("$line in $printed", printed.any { it.trim() == line })
        // Runs of spaces are collapsed before comparing, so column padding does not matter. The
        // expected lines are 15.0 × 2 = 30.0 and 12.0 × 3 = 36.0.
        for (line in listOf("15.0 2 30.0", "12.0 3 36.0"))
            assertTrue(printed.toString(), printed.any { it.trim().replace(Regex(" +"), " ") == line })

        // Removed from bills before closing, so closeBills does not close it again.
        bills.removeAt(0).pause().stop().destroy()   // the system closes the finished bill
        // A second cart, built after the first bill closed, must again show 5 items and 66.0;
        // billOfTwo asserts both.
        billOfTwo()   // the next sale's cart reaches its own bill
    }

    @Test
    fun aPhoneOfNoMemberIsRefused_andNothingPrints() {
        val bill = billOfTwo()
        fillBill(bill, "13900000000")
        // Lets more than a second of wall-clock time pass inside waitFor, giving the lookup's
        // answer time to arrive before confirming.
        val asked = System.currentTimeMillis()
        waitFor("the member lookup's answer") { System.currentTimeMillis() - asked > 1000 }   // no view shows it
        bill.click(R.id.confirm)
        assertEquals("会员不存在", toast())
        assertFalse(bill.isFinishing)
        // The refused bill sends nothing to the printer.
        assertEquals(emptyList<String>(), Printer.getPrinted())
    }

    @Test
    fun aClearedQuantityIsAskedFor_notACrash() {
        val sku = start(XjSkuAct::class.java)
        val goods = sku.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the goods on sale") { goods.rows() == 2 }
        goods.row(0).findViewById<View>(R.id.tv_drop).performClick()
        waitFor("the spec dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.join_sale) != null }
        // An emptied quantity must end in a toast asking for quantity and price.
        latestDialog().findViewById<EditText>(R.id.et_qty).setText("")
        latestDialog().findViewById<View>(R.id.join_sale).performClick()
        assertEquals("请输入数量和价格", toast())
    }

    @Test
    fun aChildCategoryListsItsGoods() {
        // Adds a category with two children, then one goods item in each child. Together with the
        // two goods from shop(), the list starts at four rows.
        server.addRecord("13800000001", "yd/skuclass", """{"name":"服饰","childs":[{"id":7001,"name":"上衣"},{"id":7002,"name":"包袋"}]}""")
        server.addRecord("13800000001", "yd/m/sku/upgrade", """{"skuCode":"SH001","skuName":"衬衫","classId":7001,"status":1,"price":30.0}""")
        server.addRecord("13800000001", "yd/m/sku/upgrade", """{"skuCode":"WL001","skuName":"钱包","classId":7002,"status":1,"price":20.0}""")
        val sku = start(XjSkuAct::class.java)
        val goods = sku.findViewById<RecyclerView>(R.id.recycler_view)
        val children = sku.findViewById<RecyclerView>(R.id.rv_purchase_class_child)
        waitFor("the goods and the categories") { goods.rows() == 4 && children.rows() == 2 }
        // Tapping the second child (7002) narrows the list to its one item plus the two
        // category-less goods from shop().
        children.row(1).performClick()
        waitFor("the goods of 包袋") { goods.rows() == 3 }   // the two goods of no category stay
        assertTrue((0 until 3).map { goods.row(it).text(R.id.tv_content) }.containsAll(listOf("钱包", "纯棉T恤", "帆布袋")))
    }
}
