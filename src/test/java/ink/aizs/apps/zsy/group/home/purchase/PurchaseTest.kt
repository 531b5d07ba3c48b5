/*
 * Drives group purchase orders through the screens and the app's API calls: a new order built from
 * a picked supplier, store and goods, its listing and detail, submitting, voiding and deleting
 * from the detail and from the list, payables and invoices, and the refusals on a missing
 * supplier, pay type or amount. Setup either goes through the UI or posts orders with orderOf and
 * submits them with purSubmit before a screen opens. Records the app has no call for are put
 * straight into the server.
 */
package ink.aizs.apps.zsy.group.home.purchase

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.confirmDialog
import ink.aizs.apps.zsy.group.bean.home.purchase.PurAddBean
import ink.aizs.apps.zsy.list
import ink.aizs.apps.zsy.person.data.bean.home.goods.GoodAdd
import ink.aizs.apps.zsy.person.data.bean.other.Enter
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.row
import ink.aizs.apps.zsy.rows
import ink.aizs.apps.zsy.text
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Purchase orders (new order through supplier, store and goods; list; detail with submit, void, delete),
 *  payables and invoice registration. */
class PurchaseTest : ServerTest() {

    /** A group account whose store is named through the enterprise call, with two goods on sale (the goods-add
     *  call of the group), and a supplier and a pay type: the app has no call that makes those, so the stand-in's. */
    private fun groupWithGoods() {
        // The enterprise call names the store that the receiving-store picker later offers; the
        // two goods are added and then enabled, since only enabled goods are offered for purchase.
        login("13700000060", "secret60", group = true)
        ApiStore.create().enter(Enter().apply { enterName = "总部仓"; phone = "13700000060" }).execute()
        for ((code, name) in listOf("A001" to "苹果", "A002" to "香蕉")) {
            val added = ApiStore.create().groupSkuAdd(GoodAdd().apply { skuCode = code; skuName = name; price = 5.0; mainPhoto = "" }).execute()
            // The add call's body is JSON whose rows object carries the new id passed to the
            // enable call.
            ApiStore.create().groupSkuEnabled(JSONObject(added.body()!!.string()).getJSONObject("rows").getString("id")).execute()
        }
        server.addRecord("pur/partner/info", """{"name":"鲜果供应","contract":"李四","contractPhone":"13600000001","status":1}""")
        server.addRecord("yd/store/paytype", """{"name":"现金"}""")
    }

    /**
     * Opens a picker from the Intent its caller fired, waits until it holds its single choice,
     * selects row 0 and confirms; the picker is then expected to be finishing.
     */
    private fun pick(screen: Class<out Activity>, intent: Intent?) {
        val pick = start(screen, intent)
        waitFor("the choices") { pick.list().rows() == 1 }
        pick.list().row(0).performClick()
        pick.click(R.id.zsy_confirm)
        assertTrue(pick.isFinishing)
    }

    @Test
    fun aNewOrderOfTwoGoodsIsListedSubmittedAndShownInItsDetail() {
        groupWithGoods()
        val orders = start(PurchaseOrderAct::class.java)
        // A new account has no orders, so the list shows its no_data view.
        waitFor("the empty list") { orders.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
        orders.click(R.id.new_purchase)
        val new = start(PurchaseNewAct::class.java, nextStarted())
        new.click(R.id.purchase_gys)
        pick(PurGysAct::class.java, nextStarted())
        new.click(R.id.purchase_shc)
        pick(PurShcAct::class.java, nextStarted())
        // Both picks show on the new-order screen, with the supplier and store names set up in
        // groupWithGoods.
        assertEquals("鲜果供应", new.text(R.id.purchase_gys))
        assertEquals("总部仓", new.text(R.id.purchase_shc))

        new.click(R.id.purchase_goods)
        val goods = start(PurchaseGoodsAct::class.java, nextStarted())
        waitFor("the goods") { goods.list().rows() == 2 }
        for ((i, qty) in listOf(0 to "2", 1 to "3")) {
            // The latest dialog is remembered before the tap so the wait only ends on a new dialog
            // that has the join_sale button, not on the one left from the previous row.
            val before = ShadowDialog.getLatestDialog()
            goods.list().row(i).findViewById<View>(R.id.root_view).performClick()
            waitFor("the spec dialog") { ShadowDialog.getLatestDialog().let { it != before && it?.findViewById<View>(R.id.join_sale) != null } }
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.et_qty).setText(qty)
            dialog.findViewById<View>(R.id.join_sale).performClick()
            dialog.findViewById<View>(R.id.fl_close).performClick()
        }
        // The cart count is the sum of the quantities typed: 2 + 3 = 5.
        assertEquals("5", goods.text(R.id.gwc_count))
        goods.click(R.id.gwc_next)
        val confirm = start(PurOrderConfirmAct::class.java, nextStarted())
        // The confirmation loads the pay type recorded in groupWithGoods; submitting waits for it.
        waitFor("the pay type") { confirm.text(R.id.pay_type) == "现金" }
        confirm.click(R.id.zsy_save_submit)
        waitFor("the order") { toast() == "添加成功" }

        // The order list, started before the order existed, is expected to show it without being
        // started again.
        waitFor("the listed order") { orders.list().rows() == 1 }
        val row = orders.list().row(0)
        assertEquals("供应商：鲜果供应", row.findViewById<TextView>(R.id.zsy_purchase_supplier).text.toString())
        assertEquals("5", row.findViewById<TextView>(R.id.zsy_purchase_purchase_counts).text.toString())
        // Both goods are priced 5.0 when added, so the total is 2 × 5.0 + 3 × 5.0 = 25.0.
        assertEquals("25.0", row.findViewById<TextView>(R.id.zsy_purchase_total).text.toString())
        row.performClick()
        val detail = start(PurOrderDetailAct::class.java, nextStarted())
        waitFor("the detail") { detail.list().adapter?.let { (it as BaseQuickAdapter<*, *>).data.size } == 2 }
        assertEquals("总部仓", detail.text(R.id.zsy_purchase_ck))
        assertEquals("支付方式：现金", detail.text(R.id.zsy_detail_purchase_paytype))
        // Submitting asks for confirmation first; once submitted, the detail swaps the submit
        // button for the void button and the still-open list shows the new status.
        detail.click(R.id.purchase_submit)
        confirmDialog()
        waitFor("the submission") { toast() == "审核成功" }
        waitFor("the submitted detail") { detail.findViewById<View>(R.id.purchase_create_cancel).visibility == View.VISIBLE }
        assertEquals(View.GONE, detail.findViewById<View>(R.id.purchase_submit).visibility)
        waitFor("the list updated") { orders.list().row(0).findViewById<TextView>(R.id.purchase_status).text == "已提交" }
    }

    /**
     * Posts an order straight through purAddOrder, one of each named good at 2.0, and returns the
     * id from the reply's rows object; for example two goods give totalQty 2 and totalAmount 4.0,
     * the amount the payable test expects as due.
     */
    private fun orderOf(vararg goods: String): String {
        val order = PurAddBean().apply {
            supplierName = "鲜果供应"; deliverWarehouseName = "总部仓"; payType = "现金"; poDate = "2026-12-01"; etdDate = "2026-12-05"
            detailVoList = goods.map { PurAddBean.DetailVoListBean().apply { skuName = it; qty = 1; price = 2.0; amount = 2.0 } }
            totalQty = goods.size; totalAmount = 2.0 * goods.size; payAmount = totalAmount
        }
        return JSONObject(ApiStore.create().purAddOrder(order).execute().body()!!.string()).getJSONObject("rows").getString("id")
    }

    @Test
    fun aSubmittedOrderIsVoidedThenDeleted() {
        login("13700000061", "secret61", group = true)
        val id = orderOf("苹果")
        ApiStore.create().purSubmit(id).execute()
        // The detail is opened by order id alone, with no list screen behind it.
        val detail = start(PurOrderDetailAct::class.java, Intent(RuntimeEnvironment.getApplication(), PurOrderDetailAct::class.java).putExtra("id", id))
        waitFor("the submitted detail") { detail.findViewById<View>(R.id.purchase_create_cancel).visibility == View.VISIBLE }
        detail.click(R.id.purchase_create_cancel)
        confirmDialog()
        waitFor("the void") { toast() == "作废成功" }
        // After voiding, the detail offers deletion; deleting finishes the screen and a fresh list
        // is empty.
        waitFor("the voided detail") { detail.findViewById<View>(R.id.purchase_delete).visibility == View.VISIBLE }
        detail.click(R.id.purchase_delete)
        confirmDialog()
        waitFor("the deletion") { toast() == "删除成功" }
        assertTrue(detail.isFinishing)
        val orders = start(PurchaseOrderAct::class.java)
        waitFor("the empty list") { orders.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
    }

    @Test
    fun theListSubmitsVoidsAndDeletesAnOrder() {
        login("13700000065", "secret65", group = true)
        orderOf("苹果")
        val orders = start(PurchaseOrderAct::class.java)
        shadowOf(orders).clickMenuItem(R.id.delete)   // 历史订单
        // The screen the menu item started is checked to be the history, and it must list the same
        // order.
        val history = start(PurchaseOrderHisAct::class.java, nextStarted()!!.also { assertEquals(PurchaseOrderHisAct::class.java.name, it.component!!.className) })
        waitFor("the order in the history") { history.list().rows() == 1 }
        for ((button, done) in listOf(R.id.purchase_submit to "审核成功", R.id.purchase_create_cancel to "作废成功", R.id.purchase_delete to "删除成功")) {
            // Each action changes the order's status and the row is bound again, so the loop waits
            // for the row to show the next button before pressing it and confirming.
            waitFor("the button") { orders.list().rows() == 1 && orders.list().row(0).findViewById<View>(button).visibility == View.VISIBLE }
            orders.list().row(0).findViewById<View>(button).performClick()
            confirmDialog()
            waitFor(done) { toast() == done }
        }
        waitFor("the empty list") { orders.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
    }

    @Test
    fun goodsAreOnlyChosenAfterASupplierAndAStore() {
        login("13700000062", "secret62", group = true)
        val new = start(PurchaseNewAct::class.java)
        // With no supplier chosen, the goods button is refused and starts nothing.
        new.click(R.id.purchase_goods)
        assertEquals("请选择供应商", toast())
        assertEquals(null, nextStarted())
    }

    @Test
    fun anOrderIsNotPlacedWithoutAPayType() {
        login("13700000063", "secret63", group = true)
        val order = PurAddBean().apply { supplierName = "鲜果供应"; deliverWarehouseName = "总部仓"; totalQty = 1; totalAmount = 2.0 }
        val confirm = start(PurOrderConfirmAct::class.java, Intent(RuntimeEnvironment.getApplication(), PurOrderConfirmAct::class.java).putExtra("purAdd", order))
        confirm.click(R.id.zsy_save)
        assertEquals("请选择支付方式", toast())
        // The orders are read back through purQuery, and a total of 0 shows the refused save
        // placed nothing.
        val listed = JSONObject(ApiStore.create().purQuery(hashMapOf("offset" to "1")).execute().body()!!.string())
        assertEquals(0, listed.getInt("total"))
    }

    @Test
    fun aPayableFromTheDetailRaisesWhatIsPaid_anInvoiceIsRegistered() {
        login("13700000064", "secret64", group = true)
        val id = orderOf("苹果", "香蕉")
        ApiStore.create().purSubmit(id).execute()
        val detail = start(PurOrderDetailAct::class.java, Intent(RuntimeEnvironment.getApplication(), PurOrderDetailAct::class.java).putExtra("id", id))
        waitFor("the submitted detail") { detail.findViewById<View>(R.id.purchase_create_pay).visibility == View.VISIBLE }
        detail.click(R.id.purchase_create_pay)
        val payIntent = nextStarted()!!
        val pay = start(PurNewPayAct::class.java, payIntent)
        // Two goods at 2.0 make 4.0 due; after a payment of 1.5 the same Intent reopens the screen
        // with 4.0 − 1.5 = 2.5 still due.
        waitFor("the amount due") { pay.text(R.id.zsy_pur_wait) == "¥ 4.0" }
        pay.click(R.id.confirm)
        // With the amount blank the refusal comes before any confirmation dialog.
        assertEquals("请填写付款金额", toast())
        pay.type(R.id.et_pay, "1.5")
        pay.click(R.id.confirm)
        confirmDialog()
        waitFor("the payable") { toast() == "创建成功" }
        assertTrue(pay.isFinishing)
        val again = start(PurNewPayAct::class.java, payIntent)
        waitFor("the amount still due") { again.text(R.id.zsy_pur_wait) == "¥ 2.5" }

        detail.click(R.id.purchase_new_bill)
        val bill = start(PurNewBillAct::class.java, nextStarted())
        bill.type(R.id.bill_amount, "4")
        bill.findViewById<TextView>(R.id.bill_date).text = "2026-12-06"
        bill.click(R.id.confirm)
        assertEquals("请填写票号", toast())
        bill.type(R.id.bill_no, "FP0001")
        // Confirm is pressed again only once the latest dialog, the one showing while the screen
        // reads the order, has closed.
        waitFor("the order read") { !ShadowDialog.getLatestDialog().isShowing }
        bill.click(R.id.confirm)
        waitFor("the invoice") { toast() == "开票成功" }
        assertTrue(bill.isFinishing)
    }

    @Test
    fun goodsChosenStayChosenWhenAnotherDialogIsClosedWithoutAdding() {
        groupWithGoods()
        val purchase = PurAddBean().apply { supplierName = "鲜果供应"; deliverWarehouseName = "总部仓" }
        val goods = start(PurchaseGoodsAct::class.java,
            Intent(RuntimeEnvironment.getApplication(), PurchaseGoodsAct::class.java).putExtra("purAdd", purchase as Parcelable))
        waitFor("the goods") { goods.list().rows() == 2 }
        for (i in 0..1) {
            val before = ShadowDialog.getLatestDialog()
            goods.list().row(i).findViewById<View>(R.id.root_view).performClick()
            waitFor("the spec dialog") { ShadowDialog.getLatestDialog().let { it != before && it?.findViewById<View>(R.id.join_sale) != null } }
            val dialog = ShadowDialog.getLatestDialog()
            if (i == 0) dialog.findViewById<View>(R.id.join_sale).performClick()   // the second is only looked at
            dialog.findViewById<View>(R.id.fl_close).performClick()
        }
        // With one good in the cart and the second dialog closed without adding, next still opens
        // the confirmation.
        goods.click(R.id.gwc_next)
        assertEquals(PurOrderConfirmAct::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun aLonePointAsThePaymentIsAskedAgain() {
        login("13700000066", "secret66", group = true)
        val id = orderOf("苹果")
        ApiStore.create().purSubmit(id).execute()
        val pay = start(PurNewPayAct::class.java, Intent(RuntimeEnvironment.getApplication(), PurNewPayAct::class.java).putExtra("id", id))
        waitFor("the amount due") { pay.text(R.id.zsy_pur_wait) == "¥ 2.0" }
        // A lone point passes the blank check and reaches the confirmation dialog, but after
        // confirming it is refused like a blank amount and the screen stays open.
        pay.type(R.id.et_pay, ".")
        pay.click(R.id.confirm)
        confirmDialog()
        assertEquals("请填写付款金额", toast())
        assertFalse(pay.isFinishing)
    }

    @Test
    fun aSubCategoryListsOnlyItsGoods() {
        login("13700000067", "secret67", group = true)
        // The category tree and the goods are put into the server for this account: one category
        // with sub-categories 81 and 82, and one good in each.
        server.addRecord("13700000067", "yd/skuclass", """{"name":"水果","childs":[{"id":81,"name":"仁果"},{"id":82,"name":"浆果"}]}""")
        for ((name, child) in listOf("苹果" to 81, "草莓" to 82))
            server.addRecord("13700000067", "yd/m/sku/upgrade", """{"skuName":"$name","classId":$child,"status":1,"price":5.0}""")
        val goods = start(PurchaseGoodsAct::class.java,
            Intent(RuntimeEnvironment.getApplication(), PurchaseGoodsAct::class.java).putExtra("purAdd", PurAddBean() as Parcelable))
        val children = goods.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_purchase_class_child)
        waitFor("the goods and sub-categories") { goods.list().rows() == 2 && children.rows() == 2 }
        // Row 1 of the sub-categories is the second one, id 82, so only the good filed under 82
        // should remain.
        children.row(1).performClick()   // 浆果
        waitFor("the sub-category's goods") { goods.list().rows() == 1 }
        assertEquals("草莓", goods.list().row(0).text(R.id.tv_goods_name))
    }
}
