/*
 * Tests goods management against the test server, logged in as a plain shop account except in the
 * group-account test. specGroups seeds three spec groups before each test, since no screen creates
 * them. openSpecs opens NewSpecsAct from the add form and ticks groups in its picker sheet. The
 * long test adds goods with two spec combinations and a description, follows them through list,
 * detail and stock, takes them off sale and edits them twice. Shorter tests cover picture
 * replacement, validation limits, spec removal, the picture grid, group endpoints and the share
 * poster across recreation.
 */
package ink.aizs.apps.zsy.person.ui.home.goods

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.entity.LocalMedia
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.confirmDialog
import ink.aizs.apps.zsy.count
import ink.aizs.apps.zsy.latestDialog
import ink.aizs.apps.zsy.person.data.bean.home.goods.GoodAdd
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.common.PosterDialog
import ink.aizs.apps.zsy.person.ui.home.goods.adapter.PicAdapter
import ink.aizs.apps.zsy.person.ui.home.goods.spec.NewSpecsAct
import ink.aizs.apps.zsy.pickPicture
import ink.aizs.apps.zsy.row
import ink.aizs.apps.zsy.text
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Goods list, detail and stock (NewGoodsAct, GoodsDetailAct, SkuInventoryAct); add goods with
 *  specs and a description (GoodsAddAct, NewSpecsAct, GoodsDetailEditAct). Plain shop account. */
class GoodsTest : ServerTest() {

    /** The spec groups are kept on the server's side: no screen of the app makes them. */
    @Before
    fun specGroups() {
        // Three groups are seeded, so openSpecs waits for specsList to hold 3. By the combinations
        // the tests assert, picker rows 0 and 1 are 颜色 and 尺码.
        server.addRecord("yd/skuspec", """{"id":3,"name":"材质","detailVos":[{"id":31,"specId":3,"name":"棉"}]}""")
        server.addRecord("yd/skuspec", """{"id":2,"name":"尺码","detailVos":[{"id":21,"specId":2,"name":"S"},{"id":22,"specId":2,"name":"M"}]}""")
        server.addRecord("yd/skuspec", """{"id":1,"name":"颜色","detailVos":[{"id":11,"specId":1,"name":"红"},{"id":12,"specId":1,"name":"蓝"}]}""")   // listed first
    }

    /** Opens the spec screen from the add screen and picks the groups at [groups] of the picker sheet. */
    private fun openSpecs(add: GoodsAddAct, vararg groups: Int): NewSpecsAct {
        add.click(R.id.sku_specs)
        val specs = start(NewSpecsAct::class.java, nextStarted())
        waitFor("the spec groups") { specs.specsList.size == 3 }
        specs.click(R.id.add_spec_group)
        val sheet = latestDialog()
        // Each index is a row of the picker sheet's rv_spec list, clicked in the order given. A
        // third index goes past the two-group limit the form enforces.
        for (g in groups) sheet.findViewById<RecyclerView>(R.id.rv_spec).row(g).performClick()
        return specs
    }

    @Test
    fun addAnItemWithTwoSpecsAndADescription_itIsListedWithItsDetailAndStock_thenTakenOffSale() {
        login()
        val list = start(NewGoodsAct::class.java)
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the empty list") { list.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
        list.click(R.id.edit_source)
        val add = start(GoodsAddAct::class.java, nextStarted())
        add.type(R.id.sku_code, "TX001")
        add.type(R.id.sku_name, "纯棉T恤")
        // With no pictures yet, row 0 of the grid is the add tile, and the picker follows that
        // tap.
        add.findViewById<RecyclerView>(R.id.rv_pic).row(0).performClick()
        add.pickPicture("tshirt.png")

        // specs: 颜色 红/蓝 × 尺码 S, each with its price and stock
        val specs = openSpecs(add, 0, 1)
        // Confirms the two picked groups, which then appear as rows of rv_specs: row 0 is 颜色 and
        // row 1 is 尺码.
        latestDialog().findViewById<View>(R.id.select_finish).performClick()
        val groups = specs.findViewById<RecyclerView>(R.id.rv_specs)
        // Taps value v of group g. Worked example: (0,0), (0,1) and (1,0) choose 红, 蓝 and S, so 2
        // colors × 1 size give the 2 combinations awaited below.
        fun value(g: Int, v: Int) = groups.row(g).findViewById<RecyclerView>(R.id.rv_child).row(v)
                .findViewById<View>(R.id.spec_child_name).performClick()
        value(0, 0)
        value(0, 1)
        value(1, 0)
        val batch = specs.findViewById<RecyclerView>(R.id.rv_batch)
        waitFor("the spec combinations") { batch.count() == 2 }
        assertEquals(listOf("红+S", "蓝+S"), (0 until batch.count()).map { batch.row(it).text(R.id.specs_desc) })
        specs.click(R.id.batch)   // 批量设置: one price and stock into each combination
        latestDialog().findViewById<EditText>(R.id.stock_price).setText("30")
        latestDialog().findViewById<EditText>(R.id.stock_count).setText("9")
        latestDialog().findViewById<View>(R.id.finish).performClick()
        // The batch values fill every combination, with the price shown as "30.0". The loop below
        // then overrides each row separately.
        assertEquals(listOf("30.0 9", "30.0 9"), (0 until 2).map { batch.row(it).text(R.id.spec_price) + " " + batch.row(it).text(R.id.spec_count) })
        for ((i, v) in listOf("59.9" to "5", "69" to "3").withIndex()) {
            val price = batch.row(i).findViewById<EditText>(R.id.spec_price)
            val qty = batch.row(i).findViewById<EditText>(R.id.spec_count)
            // Focus moves to each field before its text is set and leaves the quantity afterwards,
            // as a user's typing would, before the next row is edited.
            price.requestFocus()
            price.setText(v.first)
            qty.requestFocus()
            qty.setText(v.second)
            qty.clearFocus()
        }
        specs.click(R.id.button_mid)
        assertTrue(specs.isFinishing)
        waitFor("the specs on the form") { add.findViewById<View>(R.id.ll_qi).visibility == View.GONE }

        // the description, in the rich-text editor
        add.click(R.id.sku_detail)
        val editorIntent = nextStarted()!!
        // The editor intent must carry a "tag" of 6. The -1 default makes a missing extra fail the
        // check.
        assertEquals(6, editorIntent.getIntExtra("tag", -1))
        val editor = start(GoodsDetailEditAct::class.java, editorIntent)
        editor.type(R.id.detail_edit, "夏季新款，纯棉面料")
        editor.click(R.id.detail_save)
        // The saved description shows on the form only as the sku_detail hint "已添加", not as its
        // text.
        waitFor("the description on the form") { add.findViewById<TextView>(R.id.sku_detail).hint.toString() == "已添加" }

        add.click(R.id.button_mid)
        waitFor("the goods item") { toast() == "添加成功" }
        assertTrue(add.isFinishing)

        // listed (the add screen asks the list to reload), not yet on sale
        waitFor("the list") { rows.count() == 1 }
        val row = rows.row(0)
        assertEquals("纯棉T恤", row.text(R.id.goods_name))
        assertEquals("未上架", row.text(R.id.goods_status))
        // Worked example: the row shows 59.9 and 5, the first combination's values, not a stock
        // sum of 5 + 3 = 8.
        assertEquals("¥ 59.9", row.text(R.id.price))
        assertEquals("库存 5", row.text(R.id.inventory))

        // its detail, with the description and the stock of each spec
        row.performClick()
        val detail = start(GoodsDetailAct::class.java, nextStarted())
        waitFor("the detail") { detail.window.decorView.text(R.id.sku_name) == "纯棉T恤" }
        assertEquals("TX001", detail.window.decorView.text(R.id.sku_code))
        assertTrue(detail.window.decorView.text(R.id.rich_text).contains("夏季新款，纯棉面料"))
        detail.click(R.id.inv_list)
        val inv = start(SkuInventoryAct::class.java, nextStarted())
        val invRows = inv.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the stock per spec") { invRows.count() == 2 }
        // The rows are compared as a set, so their order on the stock screen is not relied on.
        // Each combination keeps its own stock, 5 and 3.
        assertEquals(setOf("红+S 5", "蓝+S 3"),
                (0 until 2).map { invRows.row(it).text(R.id.attribute) + " " + invRows.row(it).text(R.id.inventory) }.toSet())

        // taken off sale from the list
        rows.row(0).findViewById<CheckBox>(R.id.cb_show).performClick()
        // The row's checkbox marks it for the off-sale action, and xj then asks for confirmation
        // before the server call.
        list.click(R.id.xj)
        confirmDialog()
        waitFor("off sale") { toast() == "下架成功" }
        // The list reloads after the off-sale, so the row is read again. It must still be the one
        // item, now "已下架".
        waitFor("the reloaded list") { rows.count() == 1 && rows.row(0).text(R.id.goods_status) == "已下架" }

        // edited from its detail: renamed, with a new description, its specs kept
        detail.click(R.id.button_mid)
        // The detail screen, still open from before, opens the add form in edit mode, which loads
        // the saved name.
        val edit = start(GoodsAddAct::class.java, nextStarted())
        waitFor("the loaded form") { edit.text(R.id.sku_name) == "纯棉T恤" }
        edit.type(R.id.sku_name, "纯棉T恤 夏款")
        edit.click(R.id.sku_detail)
        val editor2 = start(GoodsDetailEditAct::class.java, nextStarted())
        editor2.type(R.id.detail_edit, "新款")
        editor2.click(R.id.detail_save)
        // The same groups and values are picked again, and the batch sets both combinations to
        // 49.9 and 5, which the list then shows for the item.
        val specs2 = openSpecs(edit, 0, 1)   // the specs again, the first at a new price
        latestDialog().findViewById<View>(R.id.select_finish).performClick()
        for ((g, v) in listOf(0 to 0, 0 to 1, 1 to 0)) specs2.findViewById<RecyclerView>(R.id.rv_specs).row(g)
                .findViewById<RecyclerView>(R.id.rv_child).row(v).findViewById<View>(R.id.spec_child_name).performClick()
        specs2.click(R.id.batch)
        latestDialog().findViewById<EditText>(R.id.stock_price).setText("49.9")
        latestDialog().findViewById<EditText>(R.id.stock_count).setText("5")
        latestDialog().findViewById<View>(R.id.finish).performClick()
        specs2.click(R.id.button_mid)
        // The specs screen is saved before the form, so the form's save, answered with 修改成功,
        // carries the new specs.
        edit.click(R.id.button_mid)
        waitFor("the edit") { toast() == "修改成功" }
        waitFor("the renamed item") { rows.count() == 1 && rows.row(0).text(R.id.goods_name) == "纯棉T恤 夏款" }
        assertEquals("¥ 49.9 库存 5", rows.row(0).text(R.id.price) + " " + rows.row(0).text(R.id.inventory))
        rows.row(0).performClick()
        val edited = start(GoodsDetailAct::class.java, nextStarted())
        waitFor("the new description") { edited.window.decorView.text(R.id.rich_text).contains("新款") }

        // goods without specs: the form loads their price and stock and saves what is typed
        val hat = JSONObject(ApiStore.create().skuAdd(GoodAdd().apply {
            skuCode = "HAT01"; skuName = "帽子"; price = 10.0; inventory = 4; mainPhoto = "http://img/hat.png"; photos = "http://img/hat.png"
        }).execute().body()!!.string()).getJSONObject("rows")
        // The form is started directly in edit mode through the "class" = "edit" and "groupId"
        // extras.
        val plain = start(GoodsAddAct::class.java, Intent(edit, GoodsAddAct::class.java)
                .putExtra("class", "edit").putExtra("groupId", hat.getString("groupId")))
        waitFor("its price and stock") { plain.text(R.id.sku_price) == "10.0" && plain.text(R.id.sku_stock) == "4" }
        plain.type(R.id.sku_name, "遮阳帽")
        plain.type(R.id.sku_price, "12.5")
        plain.click(R.id.button_mid)
        waitFor("the edit") { toast() == "修改成功" }
        // Both items are now listed, and the edited one is found by name, so list order is not
        // relied on. 12.5 shows as "¥ 12.5".
        waitFor("the edited item") { rows.count() == 2 }
        val row2 = (0 until 2).map { rows.row(it) }.first { it.text(R.id.goods_name) == "遮阳帽" }
        assertEquals("¥ 12.5", row2.text(R.id.price))
    }

    @Test
    fun editingGoodsWithANewPictureSavesThatPicture() {
        login()
        val hat = JSONObject(ApiStore.create().skuAdd(GoodAdd().apply {
            skuCode = "HAT01"; skuName = "帽子"; price = 10.0; inventory = 4; mainPhoto = "http://img/hat.png"; photos = "http://img/hat.png"
        }).execute().body()!!.string()).getJSONObject("rows").getString("groupId")
        val edit = start(GoodsAddAct::class.java, Intent().putExtra("class", "edit").putExtra("groupId", hat))
        waitFor("its price and stock") { edit.text(R.id.sku_price) == "10.0" }
        // Row 1 is the tile after the one saved picture. Picking cap.png through it must replace
        // hat.png in both photos and mainPhoto, read back through skuGet.
        edit.findViewById<RecyclerView>(R.id.rv_pic).row(1).performClick()
        edit.pickPicture("cap.png")
        edit.click(R.id.button_mid)
        waitFor("the edit") { toast() == "修改成功" }
        val saved = JSONObject(ApiStore.create().skuGet(hat).execute().body()!!.string()).getJSONObject("rows")
        assertFalse(saved.getString("photos").contains("hat.png") || saved.getString("mainPhoto").contains("hat.png"))
    }

    @Test
    fun goodsWithoutAPictureAreRefused_andAThirdSpecGroupCannotBePicked() {
        login()
        val add = start(GoodsAddAct::class.java)
        add.type(R.id.sku_name, "帽子")
        add.type(R.id.sku_price, "10")
        add.type(R.id.sku_stock, "1")
        add.click(R.id.button_mid)
        // No picture was added, so the picture prompt comes back at once and the form stays open.
        assertEquals("请上传商品图片", toast())
        assertFalse(add.isFinishing)

        // Worked example: groups 0, 1 and 2 are tapped in order. The third tap is refused with a
        // toast, and the picker still counts 2 of 2.
        openSpecs(add, 0, 1, 2)
        assertEquals("最多只能选2个规格", toast())
        assertEquals("已选 2/2", latestDialog().findViewById<TextView>(R.id.spec_select).text.toString())
    }

    @Test
    fun aRemovedSpecGroupLeavesThePickerCountAndTheCombinations() {
        login()
        val specs = openSpecs(start(GoodsAddAct::class.java), 0, 1)
        latestDialog().findViewById<View>(R.id.select_finish).performClick()
        val groups = specs.findViewById<RecyclerView>(R.id.rv_specs)
        for ((g, v) in listOf(0 to 0, 0 to 1, 1 to 0)) groups.row(g)
                .findViewById<RecyclerView>(R.id.rv_child).row(v).findViewById<View>(R.id.spec_child_name).performClick()
        // Removing 尺码 after S was chosen, and confirming, must drop S from every combination and
        // free one picker slot.
        groups.row(1).findViewById<View>(R.id.remove_spec_group).performClick()   // 尺码, with S chosen
        confirmDialog()
        val batch = specs.findViewById<RecyclerView>(R.id.rv_batch)
        // Worked example: 红+S and 蓝+S become just 红 and 蓝, and the picker reopens at 1 of 2.
        assertEquals(listOf("红", "蓝"), (0 until batch.count()).map { batch.row(it).text(R.id.specs_desc) })
        specs.click(R.id.add_spec_group)
        assertEquals("已选 1/2", latestDialog().findViewById<TextView>(R.id.spec_select).text.toString())
    }

    @Test
    fun thePictureGridShowsEachPickWithItsDelete_andAnAddTileAfterThem() {
        val act = start(Activity::class.java)
        // PicAdapter is tested on its own, in a bare Activity holding a 3-column grid.
        val grid = RecyclerView(act).apply { layoutManager = GridLayoutManager(act, 3) }
        act.setContentView(grid)
        grid.adapter = PicAdapter((1..3).map { LocalMedia().apply { compressPath = "p$it.png" } })
        // Worked example: 3 picks give 4 cells. The first three show their delete control, and the
        // fourth, the add tile, does not.
        assertEquals(listOf(true, true, true, false),
                (0 until grid.count()).map { grid.row(it).findViewById<View>(R.id.ll_del).visibility == View.VISIBLE })
    }

    @Test
    fun aGroupAccountAddsGoodsWithoutSpecsAndListsThem_throughTheGroupEndpoints() {
        // Logs in as a group account, whose add and list go through the group endpoints. The goods
        // have no specs, so price and stock are typed straight into the form.
        login("13700000002", "secret2", group = true)
        val add = start(GoodsAddAct::class.java)
        add.type(R.id.sku_code, "BAG01")
        add.type(R.id.sku_name, "帆布包")
        add.type(R.id.sku_price, "39")
        add.type(R.id.sku_stock, "8")
        add.findViewById<RecyclerView>(R.id.rv_pic).row(0).performClick()
        add.pickPicture("bag.png")
        add.click(R.id.button_mid)
        waitFor("the goods item") { toast() == "添加成功" }

        val list = start(NewGoodsAct::class.java)
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the list") { rows.count() == 1 }
        assertEquals("帆布包", rows.row(0).text(R.id.goods_name))
        assertEquals("¥ 39.0", rows.row(0).text(R.id.price))
        assertEquals("库存 8", rows.row(0).text(R.id.inventory))
    }

    @Test
    fun takingOffSaleWithNothingPickedAsksForAPick() {
        login()
        val list = start(NewGoodsAct::class.java)
        // Nothing is checked in the list, so the off-sale action asks for a pick at once.
        list.click(R.id.xj)
        assertEquals("请选择要下架的商品", toast())
    }

    @Test
    fun theSharePosterOfAnItemIsShownAgainAfterARotation() {
        login()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ApiStore.create().skuAdd(GoodAdd().apply { skuCode = "HAT01"; skuName = "帽子"; price = 10.0; inventory = 4; mainPhoto = ""; photos = "" }).execute()
        val rows = start(NewGoodsAct::class.java).findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the list") { rows.count() == 1 }
        rows.row(0).performClick()
        // Built through Robolectric's controller rather than start, so the test can recreate the
        // activity as a rotation does. The test must then tear it down itself in finally, where
        // runCatching ignores any failure of pause, stop or destroy.
        val detail = Robolectric.buildActivity(GoodsDetailAct::class.java, nextStarted()).setup()
        try {
            detail.get().click(R.id.button_right)
            waitFor("the poster") { detail.get().supportFragmentManager.findFragmentByTag("商品分享") != null }
            // After recreation, the poster is looked up again by its "商品分享" tag. It must be
            // showing again, with a url on the test server.
            detail.recreate()
            val poster = detail.get().supportFragmentManager.findFragmentByTag("商品分享") as PosterDialog
            assertTrue(poster.dialog!!.isShowing)
            assertTrue(poster.url.startsWith(server.baseUrl()))
        } finally {
            runCatching { detail.pause().stop().destroy() }
        }
    }
}
