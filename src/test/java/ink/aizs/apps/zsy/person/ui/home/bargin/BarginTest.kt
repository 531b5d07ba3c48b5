/*
 * Tests the bargain screens against the test server, seeding a bargain through ApiStore rather
 * than through the add form. The main test walks list → detail → edit form → list again → edited
 * detail. It then stops the bargain and opens its empty view history from the options menu. The
 * second test checks the add form's first validation.
 */
package ink.aizs.apps.zsy.person.ui.home.bargin

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.bean.home.bargin.BarginAddBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.pickPicture
import ink.aizs.apps.zsy.row
import ink.aizs.apps.zsy.rows
import ink.aizs.apps.zsy.text
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** HomeFra's bargain screens: the list, a bargain's detail (stop/start), its view history, the add form. */
class BarginTest : ServerTest() {

    @Test
    fun aBargainShowsInTheListItsDetailStopsAndItsHistoryOpens() {
        login()
        // Price 199.99 and qty 5 are seeded here. The detail shows the price with a "¥" prefix,
        // and the edit form shows it bare.
        ApiStore.create().barginAdd(BarginAddBean().apply {
            skuName = "砍价锅"; price = 199.99; qty = 5; crmCount = 3; endTime = "2030/01/01 00:00:00"; mainPhoto = server.baseUrl() + "files/pic.png"   // the form requires a photo
        }).execute()

        val list = start(BarginAct::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the bargain") { rv.adapter!!.itemCount == 1 }
        // RecyclerView creates no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition(0) would return null without this forced 1080×1920
        // layout.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detailIntent = nextStarted()!!
        assertEquals(BarginDetailAct::class.java.name, detailIntent.component!!.className)

        val detail = start(BarginDetailAct::class.java, detailIntent)
        waitFor("the detail") { detail.findViewById<TextView>(R.id.package_title).text == "砍价锅" }
        assertEquals("停用", detail.findViewById<TextView>(R.id.stop_start).text)
        assertEquals("¥199.99", detail.findViewById<TextView>(R.id.sku_price).text)
        detail.click(R.id.edit)
        val edit = start(BarginAddAct::class.java, nextStarted())
        waitFor("the bargain to edit") { edit.findViewById<TextView>(R.id.bargin_name).text.toString() == "砍价锅" }
        assertEquals("199.99", edit.findViewById<TextView>(R.id.bargin_price).text.toString())
        edit.type(R.id.bargin_name, "砍价锅Pro"); edit.type(R.id.bargin_price, "188.8"); edit.type(R.id.bargin_qty, "9")
        edit.findViewById<RecyclerView>(R.id.rv_pic).row(0).performClick()
        edit.pickPicture()   // the form asks for the photos again
        edit.click(R.id.bargin_save)
        waitFor("the saved edit") { edit.isFinishing }
        val rv2 = start(BarginAct::class.java).findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the list again") { rv2.rows() > 0 }
        // Worked example: name 砍价锅Pro, price 188.8 and qty 9 come back as the row's
        // package_content, money and people texts, joined with spaces.
        assertEquals(listOf("砍价锅Pro 188.8 9"), (0 until rv2.rows()).map { rv2.row(it).text(R.id.package_content) + " " + rv2.row(it).text(R.id.money) + " " + rv2.row(it).text(R.id.people) })
        rv2.row(0).performClick()
        val edited = start(BarginDetailAct::class.java, nextStarted())
        waitFor("the edited detail") { edited.text(R.id.package_title) == "砍价锅Pro" }
        assertEquals("¥188.8 9", edited.text(R.id.sku_price) + " " + edited.text(R.id.sku_qty))
        // The stop toggle is clicked on the first detail screen, which is still open from before
        // the edit. Its label flips from 停用 to 启用 once the server answers.
        detail.click(R.id.stop_start)
        waitFor("the stop") { detail.findViewById<TextView>(R.id.stop_start).text == "启用" }

        shadowOf(detail).clickMenuItem(R.id.bargin_view_his)
        val hisIntent = nextStarted()!!
        // The history screen must open for the same bargain: its "id" extra equals the one the
        // list passed to the detail.
        assertEquals(detailIntent.getStringExtra("id"), hisIntent.getStringExtra("id"))
        val his = start(BarginHisAct::class.java, hisIntent)
        waitFor("the empty history") { his.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
    }

    @Test
    fun theAddFormAsksForTheNameFirst() {
        login()
        val add = start(BarginAddAct::class.java)
        add.type(R.id.bargin_price, "10")
        // The name is left empty while the price is filled. The name prompt is asserted at once,
        // without waiting on the server.
        add.click(R.id.bargin_save)
        assertEquals("请输入商品名称", toast())
    }
}
