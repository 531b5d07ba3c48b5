/*
 * Drives the group sales-order screens end to end against the test server. Each test first seeds a
 * group account through ApiStore calls or server.addRecord, then starts screens, taps their views,
 * and follows each screen that the previous one opened through nextStarted(). Picker screens hand
 * their choice back to the order form, and the tests read it from the form's views and from fields
 * such as payType, addressId and address. Server calls and list loads finish later, so every check
 * on loaded data goes through waitFor. The goods dialogs are told apart by comparing each one with
 * the dialog shown before the tap. The final checks read the saved order back from groupSalesList.
 */
package ink.aizs.apps.zsy.group.home.sales

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPStaticUtils
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.group.bean.home.sales.CrmBean
import ink.aizs.apps.zsy.group.bean.home.sales.SalesAddBean
import ink.aizs.apps.zsy.latestDialog
import ink.aizs.apps.zsy.list
import ink.aizs.apps.zsy.person.data.bean.home.goods.GoodAdd
import ink.aizs.apps.zsy.person.data.bean.home.xf.XfAddBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.row
import ink.aizs.apps.zsy.rows
import ink.aizs.apps.zsy.text
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.simple.eventbus.EventBus

/** A new group sales order: customer, two goods, guide, pay type and dates, saved and submitted. */
class SalesNewOrderTest : ServerTest() {

    /** Picks the first row of a picker screen and confirms it. */
    private fun pick(screen: Class<out Activity>, intent: Intent?) {
        // Precondition: the picker lists exactly one row. Waiting for one row therefore means the
        // load is done and row 0 is the only choice. new_purchase confirms it, the picker must
        // then be finishing, and the calling test checks that the choice reached the form.
        val pick = start(screen, intent)
        waitFor("the choices") { pick.list().rows() == 1 }
        pick.list().row(0).performClick()
        pick.click(R.id.new_purchase)
        assertTrue(pick.isFinishing)
    }

    /** Two goods on sale with two specs each (the group's goods-add call), a member (the app's member-add call) with an address
     *  and a pay type (the app has no call that makes those: the stand-in's). Gives the address's id. */
    private fun groupWithGoodsAndMember(): Int {
        // Logs in as a group account, so the goods, member and records below all belong to it.
        login("13700000073", "secret73", group = true)
        // Each good is a name, a price and two specs. The tests later tap the first spec of each,
        // which is why the saved details read 原味 and 大瓶.
        for ((name, cost, specs) in listOf(Triple("矿泉水", 2.5, listOf("大瓶", "小瓶")), Triple("薯片", 6.5, listOf("原味", "辣味")))) {
            val added = ApiStore.create().groupSkuAdd(GoodAdd().apply { skuCode = name; skuName = name; price = cost; mainPhoto = ""
                attributeList = specs.map { GoodAdd.AttributeListBean().apply { spec = it } } }).execute()
            // The new good's id comes back under rows.id and is enabled at once so the goods
            // picker can list it. The !! fails the test if the add call returned no body.
            ApiStore.create().groupSkuEnabled(JSONObject(added.body()!!.string()).getJSONObject("rows").getString("id")).execute()
        }
        val member = ApiStore.create().xfAdd(XfAddBean().apply { name = "张三"; mobile = "13900000001"; photo = "" }).execute()
        server.addRecord("yd/store/paytype", """{"name":"现金"}""")
        // The member's numeric id links the address record below to this customer.
        val crmId = JSONObject(member.body()!!.string()).getJSONObject("rows").getInt("id")
        // The address is recorded under this account straight on the server. The first test
        // compares its id with the saved order's addressId, and the last customer test compares it
        // with the form's addressId.
        return server.addRecord("13700000073", "yd/crmaddress", """{"crmId":$crmId,"province":"浙江省","city":"杭州市","county":"西湖区","address":"文三路1号"}""").get("id").asInt
    }

    /**
     * Opens the date field's dialog and accepts it with its positive button, leaving the date the
     * dialog shows unchanged.
     */
    private fun pickDate(id: Int, act: Activity) {
        act.click(id)
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()   // the dialog hands the click on through the main looper
    }

    /**
     * Walks the whole form: customer, two goods, pay type and both dates. The first save without a
     * guide is refused with a toast. Then a guide and a 3.5 coupon are set, the first submit fails
     * on a lapsed uid, and the second succeeds.
     */
    @Test
    fun anOrderOfTwoGoodsIsSubmittedOnScreenAndListed_aGuideIsRequired() {
        val address = groupWithGoodsAndMember()
        // The order list is started first and stays open, so it has to reload after the submit to
        // show the new order.
        val orders = start(SalesOrderAct::class.java)
        orders.click(R.id.new_purchase)
        // nextStarted() returns the intent the list's new_purchase tap started, and starting it
        // builds the order form as the app would.
        val new = start(SalesNewOrderAct::class.java, nextStarted())
        new.click(R.id.customer)
        pick(SalesCrmAct::class.java, nextStarted())
        assertEquals("张三", new.text(R.id.customer))

        new.click(R.id.sales_sku)
        val goods = start(SalesSkuAct::class.java, nextStarted())
        waitFor("the goods") { goods.list().rows() == 2 }
        for ((row, qty) in listOf(0 to "4", 1 to "3")) {   // 4 × 薯片 at 6.5, then 3 × 矿泉水 at 2.5
            // Holds the dialog showing before the tap. The wait below needs a different dialog
            // that has a join_sale button, so the previous row's leftover dialog is never taken
            // for this row's.
            val shown = ShadowDialog.getLatestDialog()
            goods.list().row(row).findViewById<View>(R.id.add_cart).performClick()
            waitFor("the spec dialog") { ShadowDialog.getLatestDialog().let { it !== shown && it?.findViewById<View>(R.id.join_sale) != null } }
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<RecyclerView>(R.id.rv_spec_dialog).row(0).findViewById<ViewGroup>(R.id.spec_value).getChildAt(0).performClick()   // its first spec
            dialog.findViewById<EditText>(R.id.et_qty).setText(qty)
            dialog.findViewById<View>(R.id.join_sale).performClick()
            // Closes the spec dialog so the next row's tap has to open a fresh one.
            dialog.findViewById<View>(R.id.fl_close).performClick()
        }
        goods.click(R.id.gwc_next)
        // 4 × 6.5 + 3 × 2.5 = 26 + 7.5 = 33.50, and 4 + 3 = 7. The form shows both once the goods
        // screen hands the cart back.
        assertEquals("成交总价：33.50 成交总数：7", new.text(R.id.sales_sku))

        // The pay types load on their own after the form opens, so the pay-type tap waits until
        // one row has arrived.
        waitFor("the pay types") { new.payType.rows.size == 1 }
        new.click(R.id.pay_type)
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv).row(0).performClick()
        assertEquals("现金", new.text(R.id.pay_type))
        pickDate(R.id.order_date, new)
        pickDate(R.id.order_receive_date, new)
        // Saving without a guide is refused with a toast asking for one.
        new.click(R.id.zsy_save)
        assertEquals("请选择导购", toast())

        new.click(R.id.sales_dg)
        pick(SalesDgAct::class.java, nextStarted())
        // The guide picker's only row is the logged-in account, shown by its login number.
        assertEquals("13700000073", new.text(R.id.sales_dg))
        new.type(R.id.coupon_amount, "3.5")
        // The real uid is kept so it can be put back after the refused try.
        val uid = SPStaticUtils.getString("uid")
        SPStaticUtils.put("uid", "lapsed")   // the first submit is refused (403) and the screen stays open
        new.click(R.id.zsy_save_submit)
        // Waits for the refused call's waiting dialog to close before the uid is restored, so the
        // retry is the only call sent with it.
        waitFor("the refusal") { !latestDialog().isShowing }
        SPStaticUtils.put("uid", uid)
        new.click(R.id.zsy_save_submit)
        waitFor("the order") { toast() == "添加成功" }
        // A successful submit closes the form.
        assertTrue(new.isFinishing)

        waitFor("the listed order") { orders.list().rows() == 1 }
        val row = orders.list().row(0)
        // The order was submitted, not saved, so it is listed as running rather than as a draft.
        assertEquals("进行中", row.findViewById<TextView>(R.id.sales_status).text.toString())
        // 33.50 − 3.50 coupon = 30.00, so the listed total is the amount after the coupon.
        assertEquals("¥30.00", row.findViewById<TextView>(R.id.sales_total).text.toString())
        // The customer's name and mobile share one line, separated by four spaces.
        assertEquals("张三    13900000001", row.findViewById<TextView>(R.id.zsy_sales_ck).text.toString())
        // Reads the saved order back from the server as the first row of groupSalesList.
        val order = JSONObject(ApiStore.create().groupSalesList(hashMapOf<String, Any>("offset" to "1")).execute().body()!!.string())
                .getJSONArray("rows").getJSONObject(0)
        // The form took the customer's only address when the customer was picked.
        assertEquals(address, order.getInt("addressId"))
        val saved = order.getJSONArray("details")
        // The details keep the order the goods were joined in, each with its good's first spec and
        // the typed quantity.
        assertEquals(listOf("薯片 原味 4", "矿泉水 大瓶 3"), (0 until saved.length()).map { saved.getJSONObject(it).run { "${getString("skuName")} ${getString("skuSpec")} ${getInt("qty")}" } })
    }

    /**
     * One good is joined with quantity 2. The other good's dialog is closed without joining and
     * must neither add to nor clear the cart.
     */
    @Test
    fun aGoodsDialogClosedWithoutJoiningKeepsWhatWasJoined() {
        groupWithGoodsAndMember()
        // The form is started directly, with no order list behind it.
        val new = start(SalesNewOrderAct::class.java)
        new.click(R.id.sales_sku)
        val goods = start(SalesSkuAct::class.java, nextStarted())
        waitFor("the goods") { goods.list().rows() == 2 }
        for (row in 0..1) {   // 2 × 薯片 at 6.5 joined; 矿泉水's dialog closed without joining
            val shown = ShadowDialog.getLatestDialog()
            goods.list().row(row).findViewById<View>(R.id.add_cart).performClick()
            waitFor("the spec dialog") { ShadowDialog.getLatestDialog().let { it !== shown && it?.findViewById<View>(R.id.join_sale) != null } }
            val dialog = ShadowDialog.getLatestDialog()
            if (row == 0) {
                val specs = dialog.findViewById<RecyclerView>(R.id.rv_spec_dialog).row(0).findViewById<ViewGroup>(R.id.spec_value)
                repeat(2) { specs.getChildAt(0).performClick() }   // its first spec tapped twice: deselected, grey again
                // The grey text colour marks an unselected spec, so two taps leave the first spec
                // unselected.
                assertEquals(Color.parseColor("#666666"), (specs.getChildAt(0) as TextView).currentTextColor)
                // A third tap selects it again before the quantity is typed.
                specs.getChildAt(0).performClick()
                dialog.findViewById<EditText>(R.id.et_qty).setText("2")
                dialog.findViewById<View>(R.id.join_sale).performClick()
            }
            dialog.findViewById<View>(R.id.fl_close).performClick()
        }
        goods.click(R.id.gwc_next)
        assertTrue(goods.isFinishing)
        // 2 × 6.5 = 13 with a count of 2, and the unjoined good adds nothing. Here the total shows
        // as 13, against 33.50 in the first test.
        assertEquals("成交总价：13 成交总数：2", new.text(R.id.sales_sku))
    }

    /**
     * The coupon must come off the goods total exactly once in the saved draft, even after a
     * refused first save. 33.5 − 3.5 = 30.0, whereas a second deduction would give 26.5.
     */
    @Test
    fun aDraftRefusedOnceTakesTheCouponOffOnce() {
        groupWithGoodsAndMember()
        val new = start(SalesNewOrderAct::class.java)
        new.click(R.id.customer)
        pick(SalesCrmAct::class.java, nextStarted())
        EventBus.getDefault().post(SalesAddBean().apply { totalPrice = 33.5; qty = 7 }, "sku")   // the goods, as SalesSkuAct hands them back
        waitFor("the goods") { new.text(R.id.sales_sku) == "成交总价：33.50 成交总数：7" }
        waitFor("the pay types") { new.payType.rows.size == 1 }
        new.click(R.id.pay_type)
        latestDialog().findViewById<RecyclerView>(R.id.rv).row(0).performClick()
        pickDate(R.id.order_date, new)
        pickDate(R.id.order_receive_date, new)
        new.click(R.id.sales_dg)
        pick(SalesDgAct::class.java, nextStarted())
        new.type(R.id.coupon_amount, "3.5")
        val uid = SPStaticUtils.getString("uid")
        SPStaticUtils.put("uid", "lapsed")   // the first save is refused (403) and the screen stays open
        new.click(R.id.zsy_save)
        // Waits for the refused save to finish before restoring the uid, so the second save is the
        // only one sent with it.
        waitFor("the refusal") { !latestDialog().isShowing }
        SPStaticUtils.put("uid", uid)
        new.click(R.id.zsy_save)
        waitFor("the draft") { toast() == "添加成功" }
        val saved = JSONObject(ApiStore.create().groupSalesList(hashMapOf<String, Any>("offset" to "1")).execute().body()!!.string())
        // Compares the saved draft's totalPrice with zero tolerance.
        assertEquals(30.0, saved.getJSONArray("rows").getJSONObject(0).getDouble("totalPrice"), 0.0)
    }

    /**
     * Switching customers must clear the previous customer's address, not keep it.
     */
    @Test
    fun aCustomerWithoutAnAddressTakesNoneOfThePreviousOnes() {
        val address = groupWithGoodsAndMember()
        val new = start(SalesNewOrderAct::class.java)
        new.click(R.id.customer)
        pick(SalesCrmAct::class.java, nextStarted())
        waitFor("张三's address") { new.addressId == address && new.address == "文三路1号" }
        // A second member, added with the app's member-add call and given no address.
        val li = JSONObject(ApiStore.create().xfAdd(XfAddBean().apply { name = "李四"; mobile = "13900000002"; photo = "" }).execute().body()!!.string()).getJSONObject("rows")
        EventBus.getDefault().post(CrmBean.RowsBean().apply { id = li.getInt("id"); name = "李四"; code = li.getString("code"); photo = "" }, "kh")   // the next customer, as SalesCrmAct hands it back
        // All the address fields are reset together with the customer name.
        waitFor("李四, who has no address") { new.text(R.id.customer) == "李四" && new.addressId == 0 && new.address == "" && new.province == "" }
    }

    /**
     * Goods are grouped by sub-category. Two children of one category, each with one good, are
     * recorded straight on the server under a second group account.
     */
    @Test
    fun aSubCategoryListsOnlyItsGoods() {
        login("13700000075", "secret75", group = true)
        server.addRecord("13700000075", "yd/skuclass", """{"name":"食品","childs":[{"id":71,"name":"饮料"},{"id":72,"name":"零食"}]}""")
        for ((name, child) in listOf("可乐" to 71, "薯片" to 72))
            // Each good names its sub-category through classId and carries status 1.
            server.addRecord("13700000075", "yd/m/sku/upgrade", """{"skuName":"$name","classId":$child,"status":1,"price":3.0}""")
        val goods = start(SalesSkuAct::class.java)
        val children = goods.findViewById<RecyclerView>(R.id.rv_purchase_class_child)
        // Both goods and both sub-categories must have loaded before the filter is tapped.
        waitFor("the goods and sub-categories") { goods.list().rows() == 2 && children.rows() == 2 }
        children.row(1).performClick()   // 零食
        waitFor("the sub-category's goods") { goods.list().rows() == 1 }
        // Only the good whose classId matches the tapped child is left.
        assertEquals("薯片", goods.list().row(0).text(R.id.sku_name))
    }
}
