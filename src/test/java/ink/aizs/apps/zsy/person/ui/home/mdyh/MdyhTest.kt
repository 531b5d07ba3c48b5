/*
 * Walks a store stock request through its screens. MdyhAct opens MdyhSkuAct, where goods are
 * picked, then MdyhSkuAddAct, which saves the request. After that the list reloads, and
 * MdyhDetailAct shows and submits the request. The @Before method logs in and adds one goods item
 * priced 15.0, so every test starts with exactly one row to pick. pick() is the shared route from
 * the list to a filled request form.
 */
package ink.aizs.apps.zsy.person.ui.home.mdyh

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.confirmDialog
import ink.aizs.apps.zsy.count
import ink.aizs.apps.zsy.person.data.bean.home.goods.GoodAdd
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.row
import ink.aizs.apps.zsy.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** Store stock requests (MdyhAct, MdyhSkuAct, MdyhSkuAddAct, MdyhDetailAct). */
class MdyhTest : ServerTest() {

    /** A goods item of the shop, made through the app's own call (GoodsTest drives its screens). */
    @Before
    fun goods() {
        login()
        ApiStore.create().skuAdd(GoodAdd().apply {
            // Price 15.0 is what the totals below are checked against: three pieces give 45.
            skuCode = "TX001"; skuName = "纯棉T恤"; price = 15.0; inventory = 10; mainPhoto = ""; photos = ""
        }).execute()
    }

    /** From the list, picks [qty] of the goods item and goes on to the request form. */
    private fun pick(list: MdyhAct, qty: Int): MdyhSkuAddAct {
        list.click(R.id.add_sku)
        val sku = start(MdyhSkuAct::class.java, nextStarted())
        val goods = sku.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the goods") { goods.count() == 1 }
        // Each click on the row's add button adds one piece, so qty clicks select qty pieces,
        // which the next button's label then counts.
        repeat(qty) { goods.row(0).findViewById<View>(R.id.mdyh_add).performClick() }
        assertEquals("下一步（已选${qty}件）", sku.window.decorView.text(R.id.button_next))
        sku.click(R.id.button_next)
        return start(MdyhSkuAddAct::class.java, nextStarted())
    }

    @Test
    fun requestThreePieces_theRequestIsListed_itsDetailShowsIt_andSubmittingIt() {
        val list = start(MdyhAct::class.java)
        val requests = list.findViewById<RecyclerView>(R.id.recycler_view)
        // Waiting for the empty list first lets the first load finish before anything is added, so
        // the later count of one comes from the reload.
        waitFor("the empty list") { list.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
        val add = pick(list, 3)
        assertEquals("3", add.window.decorView.text(R.id.mdyh_sku_qty))
        // Three pieces at 15.0 each: the form shows 45.00 with two decimals, while the list row
        // below shows 45.0.
        assertEquals("45.00", add.window.decorView.text(R.id.mdyh_total_amount))
        add.type(R.id.contact_name, "王五")
        add.type(R.id.contact_phone, "13955556666")
        add.type(R.id.remark, "周五前到")
        add.click(R.id.button_save)
        waitFor("the request") { toast() == "新增成功" }
        assertTrue(add.isFinishing)

        waitFor("the list") { requests.count() == 1 }   // the form asks the list to reload
        val row = requests.row(0)
        assertEquals("王五  13955556666", row.text(R.id.mdyh_name_phone))
        assertEquals("要货数量：3", row.text(R.id.mdyh_sku_num))
        assertEquals("总金额：45.0", row.text(R.id.mdyh_sku_amount))
        assertEquals("未提交", row.text(R.id.mdyh_status))

        row.performClick()
        // The intent is kept so the same request can be opened a second time after submitting.
        val opened = nextStarted()!!
        val detail = start(MdyhDetailAct::class.java, opened)
        waitFor("the detail") { detail.window.decorView.text(R.id.mdyh_name) == "联系人：王五" }
        assertEquals("备注：周五前到", detail.window.decorView.text(R.id.mdyh_remark))
        assertEquals("¥45.00", detail.window.decorView.text(R.id.mdyh_total_amount))
        assertEquals(1, detail.findViewById<RecyclerView>(R.id.recycler_view).count())
        detail.click(R.id.mdyh_submit)
        // Submitting asks for confirmation first, and the toast only comes after the dialog is
        // confirmed.
        confirmDialog()
        waitFor("submitted") { toast() == "提交成功" }
        assertTrue(detail.isFinishing)
        val again = start(MdyhDetailAct::class.java, opened)   // submitted: it can now only be cancelled
        waitFor("the submitted request") { again.findViewById<View>(R.id.mdyh_submit).visibility == View.GONE }
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.mdyh_cancel).visibility)
        assertEquals(View.GONE, again.findViewById<View>(R.id.mdyh_edit).visibility)
    }

    @Test
    fun nothingPickedCannotGoOn_andARequestNeedsAContact() {
        val list = start(MdyhAct::class.java)
        list.click(R.id.add_sku)
        val sku = start(MdyhSkuAct::class.java, nextStarted())
        waitFor("the goods") { sku.findViewById<RecyclerView>(R.id.recycler_view).count() == 1 }
        sku.click(R.id.button_next)
        assertEquals("请选择商品", toast())
        // A refused next step launches nothing.
        assertEquals(null, nextStarted())

        val add = pick(list, 1)
        // The contact name is emptied explicitly before saving.
        add.type(R.id.contact_name, "")
        add.click(R.id.button_save)
        assertEquals("请输入联系人", toast())
        assertFalse(add.isFinishing)
    }

    @Test
    fun aNewSearchDropsThePicks() {
        val list = start(MdyhAct::class.java)
        list.click(R.id.add_sku)
        val sku = start(MdyhSkuAct::class.java, nextStarted())
        val goods = sku.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the goods") { goods.count() == 1 }
        goods.row(0).findViewById<View>(R.id.mdyh_add).performClick()
        sku.click(R.id.search)
        // After the search the label is back at zero picked.
        assertEquals("下一步（已选0件）", sku.window.decorView.text(R.id.button_next))
    }
}
