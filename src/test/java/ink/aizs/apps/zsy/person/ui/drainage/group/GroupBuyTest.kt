/*
 * Exercises the group-buy screens against the server: a campaign is created from an existing goods
 * item, shown, stopped and has its price edited. Other tests edit an ended campaign and check the
 * add form's refusals. Fixtures go in through ApiStore calls before the screens open. Each
 * screen's started intent is then handed to start(), so the chain runs form, goods picker, form,
 * detail, editor. The end-time picker is a dialog, found through Robolectric's latest-dialog
 * shadow and set one year ahead so the chosen time lies in the future.
 */
package ink.aizs.apps.zsy.person.ui.drainage.group

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.bean.drainage.group.MarketGroupAddBean
import ink.aizs.apps.zsy.person.data.bean.home.goods.GoodAdd
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.drainage.SkuListAct
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** A group-buy campaign for a goods item: created, shown, stopped. */
class GroupBuyTest : ServerTest() {

    /**
     * Walks the view tree depth first and returns the first DatePicker, or null if none. The
     * picker sits somewhere inside the dialog's content view, so searching avoids depending on
     * that layout.
     */
    private fun datePicker(v: View): DatePicker? = when (v) {
        is DatePicker -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { datePicker(v.getChildAt(it)) }
        else -> null
    }

    /** Picks the same day next year in the end-time picker. */
    private fun pickNextYear() {
        // Must run right after the click that opens the picker, because it takes the most recent
        // alert dialog.
        val d = ShadowAlertDialog.getLatestAlertDialog()
        val p = datePicker(shadowOf(d).view)!!
        p.updateDate(p.year + 1, p.month, p.dayOfMonth)
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()   // the dialog posts its button's click
    }

    /**
     * A RecyclerView creates view holders only after layout. The list is therefore measured and
     * laid out at 1000x3000 before findViewHolderForAdapterPosition can return rows; measure specs
     * of 0 mean UNSPECIFIED.
     */
    private fun list(act: Activity) = act.findViewById<RecyclerView>(R.id.recycler_view).also {
        it.measure(0, 0); it.layout(0, 0, 1000, 3000)
    }

    /**
     * Opens the add form with class set to market_group_add, the only extra the form receives
     * here.
     */
    private fun form() = start(MarketGroupAddAct::class.java,
        Intent(RuntimeEnvironment.getApplication(), MarketGroupAddAct::class.java).putExtra("class", "market_group_add"))

    @Test
    fun aGroupBuyOfAGoodsItemIsCreatedShownAndStopped() {
        login()
        val good = GoodAdd()
        good.skuName = "土鸡蛋"
        good.skuCode = "EGG1"
        good.price = 30.0
        good.inventory = 50
        // The upload takes multipart parts. Eight zero bytes labelled image/png are enough content
        // for the server to return the url stored as mainPhoto.
        val photo = okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
            .addFormDataPart("file", "egg.png", okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/png"), ByteArray(8))).build().parts()
        good.mainPhoto = JSONObject(ApiStore.create().upload(photo).execute().body()!!.string()).getJSONObject("rows").getString("url")
        val id = JSONObject(ApiStore.create().skuAdd(good).execute().body()!!.string()).getJSONObject("rows").getString("id")
        // The item is enabled so that it appears in the picker, which is expected to list exactly
        // one item.
        ApiStore.create().skuEnabled(id).execute()
        // A second campaign created directly. At the end its groupPrice is read back to show that
        // editing the new campaign left this one at 9.9.
        val first = MarketGroupAddBean()
        first.skuName = "鸭蛋"
        first.groupPrice = 9.9
        val firstId = JSONObject(ApiStore.create().drainageGroupAdd(first).execute().body()!!.string()).getJSONObject("rows").getString("id")

        val add = form()
        add.click(R.id.group_sku_select)
        val pickIntent = nextStarted()!!
        // The form must launch the picker with tag 2.
        assertEquals(2, pickIntent.getIntExtra("tag", 0))
        val pick = start(SkuListAct::class.java, pickIntent)
        waitFor("the goods") { list(pick).adapter!!.itemCount == 1 }
        list(pick).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        pick.click(R.id.confirm)
        waitFor("the picked goods") { add.findViewById<TextView>(R.id.sku_name_select).text.toString() == "土鸡蛋" }

        // Quantity 3 reappears on the detail as 3人, and price 19.9 as 19.9元.
        add.type(R.id.group_qty_select, "3")
        add.type(R.id.group_price_select, "19.9")
        add.click(R.id.group_end_time_select)
        pickNextYear()
        add.click(R.id.group_save_select)
        // The save goes to the server first, so the detail intent appears only later and is polled
        // for.
        var next: Intent? = null
        waitFor("the new campaign") { next = nextStarted(); next != null }
        assertEquals(MarketGroupDetailAct::class.java.name, next!!.component!!.className)

        val detail = start(MarketGroupDetailAct::class.java, next)
        waitFor("the campaign") { detail.findViewById<TextView>(R.id.sku_name).text.toString() == "土鸡蛋" }
        assertEquals("3人", detail.findViewById<TextView>(R.id.group_crm_num).text.toString())
        assertEquals("50个", detail.findViewById<TextView>(R.id.sku_count).text.toString())   // the goods' stock
        assertEquals("19.9元", detail.findViewById<TextView>(R.id.group_price).text.toString())
        assertEquals("停止营销", detail.findViewById<TextView>(R.id.stop_market).text.toString())
        // Stopping flips the button label. As the orders click then shows, it also blocks the
        // orders view until the campaign is enabled again.
        detail.click(R.id.stop_market)
        waitFor("the stop") { toast() == "停用成功" }
        waitFor("the stopped state") { detail.findViewById<TextView>(R.id.stop_market).text.toString() == "启用营销" }
        detail.click(R.id.orders)
        assertEquals("请启用营销", toast())

        detail.click(R.id.edit_market)
        val edit = start(MarketGroupEditAct::class.java, nextStarted())
        waitFor("the form") { edit.findViewById<TextView>(R.id.seckill_name_edit).text.toString() == "土鸡蛋" }
        edit.type(R.id.group_child_price_new, "17.9")
        edit.click(R.id.save_edit)
        waitFor("the change") { toast() == "修改成功" }
        // A fresh detail screen from the same intent reloads the campaign and shows the edited
        // price.
        val again = start(MarketGroupDetailAct::class.java, next)
        waitFor("the new price") { again.findViewById<TextView>(R.id.group_price).text.toString() == "17.9元" }
        // A delta of 0.0 means the other campaign must keep exactly its price.
        assertEquals(9.9, JSONObject(ApiStore.create().drainageGroupDetail(firstId).execute().body()!!.string()).getJSONObject("rows").getDouble("groupPrice"), 0.0)
    }

    @Test
    fun anEndedCampaignTakesANewEndTime() {
        login()
        // The end time is already past. The editor should load it unchanged and accept a time one
        // year later than the picker's shown date.
        val ended = MarketGroupAddBean()
        ended.skuName = "鸭蛋"
        // mainPhoto points at a file path under the server's base URL.
        ended.mainPhoto = server.baseUrl() + "files/egg.png"
        ended.qty = 10
        ended.oldPrice = 12.0
        ended.price = 10.0
        ended.crmNum = 2
        ended.groupPrice = 9.9
        ended.endTime = "2020-01-01 00:00:00"
        val id = JSONObject(ApiStore.create().drainageGroupAdd(ended).execute().body()!!.string()).getJSONObject("rows").getString("id")

        val edit = start(MarketGroupEditAct::class.java,
            Intent(RuntimeEnvironment.getApplication(), MarketGroupEditAct::class.java).putExtra("id", id))
        waitFor("the form") { edit.findViewById<TextView>(R.id.end_time_edit).text.toString() == "2020-01-01 00:00:00" }
        edit.click(R.id.end_time_edit)
        pickNextYear()
        edit.click(R.id.save_edit)
        waitFor("the change") { toast() == "修改成功" }
    }

    @Test
    fun aGroupOfOneIsRefused_andANewItemNeedsAPicture() {
        login()
        // Uses the new-item path of the form with every field filled except the picture. The two
        // refusals therefore come from the group size and then the missing picture, checked in
        // that order.
        val add = form()
        add.click(R.id.sku_new)
        add.type(R.id.group_sku_name_new, "手工皂")
        add.type(R.id.group_qty_new, "10")
        add.type(R.id.group_old_price_new, "20")
        add.type(R.id.group_price_new, "15")
        add.click(R.id.group_end_time_new)
        pickNextYear()
        add.type(R.id.group_child_qty_new, "1")
        add.type(R.id.group_child_price_new, "12")
        add.click(R.id.group_save_new)
        // A group size of 1 is refused before anything is sent.
        assertEquals("非法成团人数", toast())

        add.type(R.id.group_child_qty_new, "2")
        add.click(R.id.group_save_new)
        assertEquals("请选择商品图片", toast())
        // Neither refusal starts another screen.
        assertEquals(null, nextStarted())
    }
}
