/*
 * Drives the group-buy screens against the test server. A group buy created through ApiStore is
 * listed by GroupBuyAct, opened, and stopped on GroupDetailDetailAct, and GroupBuyAddAct is
 * checked for what it refuses. Each test logs in first. The add-form tests share filledForm, which
 * leaves a form with a picture picked, so save gets past the picture check and reaches the upload
 * or the quantity.
 */
package ink.aizs.apps.zsy.person.ui.home.group_buy

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.latestDialog
import ink.aizs.apps.zsy.person.data.bean.home.group_buy.GroupBuyAddBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.drainage.group.MarketGroupDetailAct
import ink.aizs.apps.zsy.pickPicture
import ink.aizs.apps.zsy.row
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** HomeFra's group buys: the list (GroupBuyAct), a group buy's page (GroupDetailDetailAct: stop), the add form. */
class GroupBuyTest : ServerTest() {

    @Test
    fun aGroupBuyListsAndStops() {
        login()
        val id = JSONObject(ApiStore.create().groupBuyAdd(GroupBuyAddBean().apply {
            skuName = "拼团可乐"; price = "2"; oldPrice = "3"; qty = 10; endTime = "2030-01-01 00:00:00"
            mainPhoto = server.baseUrl() + "files/pic.png"
        }).execute().body()!!.string()).getJSONObject("rows").getInt("id").toString()
        val list = start(GroupBuyAct::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the group buy") { rv.adapter?.itemCount == 1 }
        // RecyclerView only creates view holders while laying out, so without this measure and
        // layout findViewHolderForAdapterPosition(0) would return null.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val next = nextStarted()!!
        assertEquals(MarketGroupDetailAct::class.java.name, next.component!!.className)
        assertEquals(id, next.getStringExtra("id"))

        // The detail page is started directly with the same id, not through the intent the list
        // sent, because that intent targets MarketGroupDetailAct.
        val detail = start(GroupDetailDetailAct::class.java,
            Intent(RuntimeEnvironment.getApplication(), GroupDetailDetailAct::class.java).putExtra("id", id))
        waitFor("the group buy") { detail.findViewById<TextView>(R.id.package_title).text == "拼团可乐" }
        detail.click(R.id.stop_start)
        // The stop_start button's text changing is the only sign awaited that the stop went
        // through.
        waitFor("the stop") { detail.findViewById<TextView>(R.id.stop_start).text == "启用" }
        val add = start(GroupBuyAddAct::class.java)
        add.type(R.id.group_buy_name, "拼团雪碧")
        add.type(R.id.group_buy_qty, "5")
        add.type(R.id.price, "3")
        add.type(R.id.group_buy_price, "2")
        add.findViewById<TextView>(R.id.end_time).text = "2030/01/01 00:00:00"
        add.click(R.id.group_buy_save)
        assertEquals("请上传商品图片", toast())   // no picture picked: refused before any upload
    }

    /** The add form filled with [qty] and a picked picture. */
    private fun filledForm(qty: String): GroupBuyAddAct {
        val add = start(GroupBuyAddAct::class.java)
        add.type(R.id.group_buy_name, "拼团雪碧")
        add.type(R.id.group_buy_qty, qty)
        add.type(R.id.price, "3")
        add.type(R.id.group_buy_price, "2")
        add.findViewById<TextView>(R.id.end_time).text = "2030/01/01 00:00:00"
        add.findViewById<RecyclerView>(R.id.rv_pic).row(0).performClick()
        add.pickPicture()
        return add
    }

    @Test
    fun aFailedPictureUploadClosesTheProgressAndSaysSo() {
        login()
        val add = filledForm("5")
        // Set only after filledForm has picked the picture, right before saving.
        System.setProperty("zsy.baseUrl", "http://127.0.0.1:1/")   // the network is gone
        ShadowToast.reset()
        add.click(R.id.group_buy_save)
        waitFor("the failure") { toast() != null }
        assertFalse(latestDialog().isShowing)
        assertFalse(add.isFinishing)
    }

    @Test
    fun aQuantityTooLargeToSaveClosesTheProgressAndSaysSo() {
        login()
        // Eleven digits: 99999999999 is larger than Int's maximum of 2147483647.
        val add = filledForm("99999999999")
        ShadowToast.reset()
        add.click(R.id.group_buy_save)
        waitFor("the refusal") { toast() != null }
        assertFalse(latestDialog().isShowing)
        assertFalse(add.isFinishing)
    }
}
