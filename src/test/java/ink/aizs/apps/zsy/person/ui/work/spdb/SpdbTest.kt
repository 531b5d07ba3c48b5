/*
 * Covers stock transfers end to end, both as a shop and as a group account. Stores are seeded on
 * the server, while goods and some transfers are made through ApiStore calls, so the screens read
 * data in the shape the app writes. The main test goes from the list to the add form, the goods
 * picker and the line editor, then through the detail, an edit, a submit and a sign-off. Smaller
 * tests cover voiding from a list row, search, group accounts, keeping the source warehouse when
 * editing, and scanned goods. pickDestination and transfer hold the steps that several tests
 * repeat.
 */
package ink.aizs.apps.zsy.person.ui.work.spdb

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.confirmDialog
import ink.aizs.apps.zsy.count
import ink.aizs.apps.zsy.person.data.bean.home.goods.GoodAdd
import ink.aizs.apps.zsy.person.data.bean.my.ShopBean
import ink.aizs.apps.zsy.person.data.bean.work.spdb.SpdbSkuAddBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.row
import ink.aizs.apps.zsy.text
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.simple.eventbus.EventBus

/** Stock transfer, as a shop: it transfers out of its own store to another store of its chain. */
class SpdbTest : ServerTest() {

    /** Picks row [pos] of the warehouses SpdbAddAct lists for the destination; returns its name. */
    private fun pickDestination(add: SpdbAddAct, pos: Int, stores: Int = 2): String {
        // stores is how many warehouses the picker must list before a row is picked; the name is
        // read from the row after the click, just before the save.
        add.click(R.id.end_select)
        val wares = start(SpdbWareAct::class.java, nextStarted()!!)
        val rv = wares.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the warehouses") { rv.count() == stores }
        val row = rv.row(pos)
        row.performClick()
        wares.click(R.id.spdb_ware_save)
        return row.text(R.id.ware_name)
    }

    @Test
    fun threePiecesTransferredToAnotherStore_areListed_thenSubmittedAndSignedInTheDetail() {
        login()
        // the shop's own store, named through the app's shop settings call
        val store = JSONObject(ApiStore.create().nows().execute().body()!!.string()).getJSONObject("rows")
        // Gives the shop's own store a name and address through the settings call, so the
        // destination picker shows it under a name the test can match.
        ApiStore.create().updateShop(ShopBean.RowsBean().apply {
            id = store.getInt("id"); name = "东门店"; person = "李四"; phone = "13900000000"; address = "东门路1号"
            province = "广东省"; city = "深圳市"; district = "福田区"
        }).execute()
        // the chain's other store, set up by head office; the goods, made through the app's own call
        server.addRecord("13800000001", "yd/store", """{"name":"西门店","person":"赵六","phone":"13911112222",
            "province":"广东省","city":"深圳市","district":"南山区","address":"西门路2号"}""")
        // Price 15.0 with stock 10; the totals checked below come from this price.
        ApiStore.create().skuAdd(GoodAdd().apply {
            skuCode = "TX001"; skuName = "纯棉T恤"; price = 15.0; inventory = 10; mainPhoto = ""; photos = ""
        }).execute()

        val list = start(SpdbAct::class.java)
        val transfers = list.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the empty list") { list.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
        list.click(R.id.add_db)
        val add = start(SpdbAddAct::class.java, nextStarted()!!)

        // its own store as destination is refused once goods are picked
        assertEquals("东门店", pickDestination(add, 1))
        // Clicking the row counts one piece and each mdyh_add adds another, so this leaves 3
        // pieces of the one good and a single line in the editor.
        add.click(R.id.sku_select)
        val sku = start(SpdbSkuAct::class.java, nextStarted()!!)
        val goods = sku.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the goods") { goods.count() == 1 }
        goods.row(0).performClick()
        repeat(2) { goods.row(0).findViewById<View>(R.id.mdyh_add).performClick() }
        sku.click(R.id.spdb_confirm)
        val edit = start(SpdbSkuListEditAct::class.java, nextStarted()!!)
        assertEquals(1, edit.findViewById<RecyclerView>(R.id.recycler_view).count())
        edit.click(R.id.sku_list_confirm)
        // 3 pieces at 15.0 each give the 45.0 total on the form's button.
        assertEquals("数量3 总金额¥45.0", add.window.decorView.text(R.id.sku_select))
        // The refusal toast is read without waiting, so the form has to refuse its own store
        // before making any request.
        add.click(R.id.spdb_save)
        assertEquals("目的仓不能为出库仓", toast())

        // Row 0 is the chain's other store in this seeding; the shop's own store sits at row 1.
        assertEquals("西门店", pickDestination(add, 0))
        add.click(R.id.spdb_save)
        waitFor("the transfer") { toast() == "新增成功" }
        // A saved transfer closes the form.
        assertTrue(add.isFinishing)

        waitFor("the list") { transfers.count() == 1 }   // the form asks the list to reload
        val row = transfers.row(0)
        // Record numbers are DB followed by digits; the test matches the pattern, not a value.
        assertTrue(row.text(R.id.spdb_no).matches(Regex("单据号：DB\\d+")))
        assertEquals("目的仓：西门店", row.text(R.id.spdb_storehouse))
        assertEquals("调拨商品：3", row.text(R.id.spdb_count))
        assertEquals("待提交", row.text(R.id.spdb_status))
        // The unsubmitted counter comes from a separate answer, so it gets its own wait.
        waitFor("the counts") { list.window.decorView.text(R.id.un_submit) == "1" }

        row.performClick()
        // Kept so the detail can be opened again later with the same intent the list used.
        val opened = nextStarted()!!
        val detail = start(SpdbDetailAct::class.java, opened)
        waitFor("the detail") { detail.window.decorView.text(R.id.spdb_end) == "目的仓：西门店" }
        assertEquals("联系人：赵六", detail.window.decorView.text(R.id.spdb_from_name))
        assertEquals("地址：广东省深圳市南山区西门路2号", detail.window.decorView.text(R.id.spdb_from_address))
        // The detail shows the quantity and the total with two decimals, while the form shows
        // 45.0.
        assertEquals("3", detail.window.decorView.text(R.id.spdb_sku_qty))
        assertEquals("45.00", detail.window.decorView.text(R.id.spdb_total_amount))

        // its destination and contact changed in the edit form, which shows the same total
        detail.click(R.id.spdb_edit)
        val change = start(SpdbAddAct::class.java, nextStarted()!!)
        // The edit form loads the transfer asynchronously; its signer field is filled only once
        // that load has finished.
        waitFor("the loaded transfer") { change.window.decorView.text(R.id.signer) == "赵六" }
        assertEquals("数量3 总金额¥45.0", change.window.decorView.text(R.id.sku_select))
        // Added before the picker opens, so it lists 3 stores and the newest one comes first, at
        // row 0.
        server.addRecord("13800000001", "yd/store", """{"name":"北门店","person":"孙八","phone":"13933334444",
            "province":"广东省","city":"深圳市","district":"罗湖区","address":"北门路3号"}""")
        assertEquals("北门店", pickDestination(change, 0, 3))
        change.type(R.id.signer, "钱七")
        change.click(R.id.spdb_save)
        waitFor("the change") { toast() == "修改成功" }
        val changed = start(SpdbDetailAct::class.java, opened)   // opened again as the list opens it
        waitFor("the new contact") { changed.window.decorView.text(R.id.spdb_from_name) == "联系人：钱七" }
        assertEquals("地址：广东省深圳市罗湖区北门路3号", changed.window.decorView.text(R.id.spdb_from_address))
        // Submit and sign share one button: after submitting, its text becomes 签收, the second
        // click signs, and the option bar hides while the status image changes.
        detail.click(R.id.spdb_submit)
        confirmDialog()
        waitFor("submitted") { toast() == "提交成功" && detail.window.decorView.text(R.id.spdb_submit) == "签收" }
        detail.click(R.id.spdb_submit)
        confirmDialog()
        waitFor("signed") { toast() == "签收成功" && detail.findViewById<View>(R.id.rl_option).visibility == View.GONE }
        assertEquals(R.mipmap.spdb_yqs, shadowOf(detail.findViewById<ImageView>(R.id.spdb_status).drawable).createdFromResId)
    }

    /** A transfer of two pieces to a second store of the chain, made through the app's own call. */
    private fun transfer(store: String, account: String = "13800000001"): JSONObject {
        // Each call seeds a new store under the account and makes a transfer to it with one line
        // of 2 pieces, returning the rows object of the answer.
        val to = server.addRecord(account, "yd/store", """{"name":"$store"}""")
        return JSONObject(ApiStore.create().spdbAdd(SpdbSkuAddBean().apply {
            toWarehouseId = to.get("id").asInt; toWarehouseName = store
            detailList = listOf(SpdbSkuAddBean.DetailListBean().apply { skuName = "纯棉T恤"; qty = 2 })
        }).execute().body()!!.string()).getJSONObject("rows")
    }

    @Test
    fun aSubmittedTransferIsVoidedFromItsRowInTheList() {
        login()
        val made = transfer("西门店")
        // Submitted through the API, so the list first shows it awaiting signature; voiding keeps
        // the row and changes only its status.
        ApiStore.create().spdbSubmit(made.getString("id")).execute()

        val list = start(SpdbAct::class.java)
        val transfers = list.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the transfer") { transfers.count() == 1 }
        assertEquals("待签收", transfers.row(0).text(R.id.spdb_status))
        transfers.row(0).findViewById<View>(R.id.spdb_cancel).performClick()
        confirmDialog()
        waitFor("voided") { toast() == "作废成功" && transfers.count() == 1 && transfers.row(0).text(R.id.spdb_status) == "已作废" }
    }

    @Test
    fun searchFindsATransferByItsNumber_andItsEditButtonOpensTheForm() {
        login()
        transfer("西门店")
        // The second transfer's record number is the keyword, so exactly one of the two should
        // match.
        val wanted = transfer("北门店").getString("recordNo")
        val search = start(SpdbSearchAct::class.java)
        val found = search.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("all transfers") { found.count() == 2 }
        search.type(R.id.keyword, wanted)
        search.click(R.id.search)
        waitFor("the match") { found.count() == 1 }
        assertEquals("目的仓：北门店", found.row(0).text(R.id.spdb_storehouse))
        found.row(0).findViewById<View>(R.id.spdb_edit).performClick()
        val edit = nextStarted()!!
        assertEquals(SpdbAddAct::class.java.name, edit.component!!.className)
        // The edit button passes the same tag that the group edit test passes, together with an
        // id, to open the form on an existing transfer.
        assertEquals("商品调拨修改", edit.getStringExtra("tag"))
    }

    @Test
    fun aGroupAccountListsAndOpensItsTransfersThroughTheGroupCalls() {
        login("13700000002", "secret2", group = true)
        // Made under the group account, since the group list only reads that account's transfers.
        transfer("西门店", "13700000002")
        val list = start(SpdbAct::class.java)
        val transfers = list.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the transfer") { transfers.count() == 1 }
        transfers.row(0).performClick()
        val detail = start(SpdbDetailAct::class.java, nextStarted()!!)
        waitFor("the detail") { detail.window.decorView.text(R.id.spdb_end) == "目的仓：西门店" }
    }

    @Test
    fun aGroupAccountsEditedTransferKeepsTheSourceWarehouseItShows() {
        login("13700000002", "secret2", group = true)
        val from = server.addRecord("13700000002", "yd/store", """{"name":"北仓"}""")
        val to = server.addRecord("13700000002", "yd/store", """{"name":"西门店"}""")
        // Made with the group call and an explicit source warehouse, which the edit below must
        // keep.
        val made = JSONObject(ApiStore.create().groupSpdbAdd(SpdbSkuAddBean().apply {
            fromWarehouseId = from.get("id").asInt; fromWarehouseName = "北仓"
            toWarehouseId = to.get("id").asInt; toWarehouseName = "西门店"; signer = "赵六"; toTel = "13911112222"
            toProvince = "广东省"; toCity = "深圳市"; toDistrict = "南山区"; toAddress = "西门路2号"
            detailList = listOf(SpdbSkuAddBean.DetailListBean().apply { skuName = "纯棉T恤"; qty = 2; price = 15.0 })
        }).execute().body()!!.string()).getJSONObject("rows")
        val edit = start(SpdbAddAct::class.java, Intent(RuntimeEnvironment.getApplication(), SpdbAddAct::class.java)
            .putExtra("tag", "商品调拨修改").putExtra("id", made.getString("id")))
        waitFor("the loaded transfer") { edit.window.decorView.text(R.id.from_select) == "北仓" }
        // Nothing on screen changes when the shop's info arrives, so the test waits a fixed
        // second; the save then comes after that answer, which is the case checked here.
        val answered = System.currentTimeMillis() + 1000   // the shop's info, asked for alongside
        waitFor("the shop's info") { System.currentTimeMillis() > answered }
        edit.click(R.id.spdb_save)
        waitFor("the change") { toast() == "修改成功" }
        val saved = JSONObject(ApiStore.create().groupSpdbGet(made.getString("id")).execute().body()!!.string()).getJSONObject("rows")
        // After the edit is saved, the server still holds the source warehouse the transfer was
        // made with.
        assertEquals(from.get("id").asInt, saved.getInt("fromWarehouseId"))

        // another source picked for it: the transfer takes that warehouse's address too
        server.addRecord("13700000002", "yd/store", """{"name":"南仓","province":"广东省","city":"广州市","district":"天河区","address":"南路1号"}""")
        edit.click(R.id.from_select)
        val wares = start(SpdbWareAct::class.java, nextStarted()!!)
        val rv = wares.findViewById<RecyclerView>(R.id.recycler_view)
        // The number of warehouses depends on what this test and the login have seeded, so the row
        // is found by name rather than by position.
        waitFor("the warehouses") { rv.count() > 0 }
        (0 until rv.count()).map { rv.row(it) }.first { it.text(R.id.ware_name) == "南仓" }.performClick()
        wares.click(R.id.spdb_ware_save)
        edit.click(R.id.spdb_save)
        // The new source's address is read back from the server, which shows the saved transfer
        // took it from the chosen warehouse.
        waitFor("the second change") { JSONObject(ApiStore.create().groupSpdbGet(made.getString("id")).execute().body()!!.string())
            .getJSONObject("rows").optString("fromAddress") == "南路1号" }
    }

    @Test
    fun aScannedItemIsTransferredInTheCountEntered() {
        login()
        ApiStore.create().skuAdd(GoodAdd().apply {
            skuCode = "TX001"; skuName = "纯棉T恤"; price = 15.0; inventory = 10; mainPhoto = ""; photos = ""
        }).execute()
        val add = start(SpdbAddAct::class.java, Intent(RuntimeEnvironment.getApplication(), SpdbAddAct::class.java)
            .putExtra("tag", "新增商品调拨"))
        add.click(R.id.sku_select)
        val sku = start(SpdbSkuAct::class.java, nextStarted()!!)
        sku.click(R.id.scan_sku)
        // Posting the code to EventBus under the tag skuDetail plays the part of the scan result,
        // so no camera screen is needed.
        EventBus.getDefault().post("TX001", "skuDetail")   // the code ScanSkuAct read
        waitFor("the scanned goods") { sku.findViewById<View>(R.id.ll_sku_info).visibility == View.VISIBLE }
        sku.type(R.id.spdb_sku_inventory_check, "4")
        sku.click(R.id.save_next)
        assertEquals("添加成功", toast())
        sku.click(R.id.spdb_confirm)
        val edit = start(SpdbSkuListEditAct::class.java, nextStarted()!!)
        assertEquals(1, edit.findViewById<RecyclerView>(R.id.recycler_view).count())
        edit.click(R.id.sku_list_confirm)
        // The 4 pieces typed, at 15.0 each, give the 60.0 total.
        assertEquals("数量4 总金额¥60.0", add.window.decorView.text(R.id.sku_select))
    }
}
