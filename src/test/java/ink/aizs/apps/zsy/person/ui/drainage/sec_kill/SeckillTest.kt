/*
 * Tests the seckill screens. create() builds a new-item campaign through the add screen, including
 * a picture that pickPicture() feeds back as a picker result, and returns the id the screen hands
 * to the detail Intent. The first test stops and restarts that campaign, reprices it in
 * MarketSecEditAct, and checks that a campaign created beforehand keeps its own price. The second
 * test stores a campaign through ApiStore with an uploaded photo, then moves its end date back a
 * year in the editor and expects a refusal.
 */
package ink.aizs.apps.zsy.person.ui.drainage.sec_kill

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.bean.drainage.sec.MarketSecKillAddBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** A seckill campaign of a new item with its picture: created, shown, edited. */
class SeckillTest : ServerTest() {

    private fun datePicker(v: View): DatePicker? = when (v) {
        is DatePicker -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { datePicker(v.getChildAt(it)) }
        else -> null
    }

    /**
     * Shifts the dialog's shown year by plus, keeping the month and day; a negative value is used
     * to reach a past date.
     */
    private fun pickYear(plus: Int) {
        val d = ShadowAlertDialog.getLatestAlertDialog()
        val p = datePicker(shadowOf(d).view)!!
        p.updateDate(p.year + plus, p.month, p.dayOfMonth)
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()   // the dialog posts its button's click
    }

    /**
     * Taps the first grid cell, then answers the picker that the tap launched with an 8 by 8 PNG
     * written to the cache dir, so the form has a real image file.
     */
    private fun pickPicture(act: Activity) {
        val grid = act.findViewById<RecyclerView>(R.id.rv_pic)
        // Without a measure and layout, the grid has no view holders to tap.
        grid.measure(0, 0); grid.layout(0, 0, 1000, 1000)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val pick = shadowOf(act).nextStartedActivityForResult
        val file = File(act.cacheDir, "egg.png")
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Delivers the file Uri as a RESULT_OK reply to the Intent the picker was started with.
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        nextStarted()   // the picker
    }

    /**
     * The end date lands one year ahead, so the campaign is still running when the detail screen
     * tries to restart it.
     */
    private fun create(): String {
        val add = start(MarketSecKillAddAct::class.java,
            Intent(RuntimeEnvironment.getApplication(), MarketSecKillAddAct::class.java).putExtra("class", "sec_kill"))
        add.click(R.id.sku_new)
        pickPicture(add)
        add.type(R.id.seckill_name, "整箱牛奶")
        add.type(R.id.seckill_qty, "20")
        add.type(R.id.price, "60")
        // The original price is 60 and the seckill price 39.9; the detail shows the latter with
        // the yuan suffix.
        add.type(R.id.seckill_price, "39.9")
        add.click(R.id.end_time)
        pickYear(1)
        add.click(R.id.save_new)
        var next: Intent? = null
        waitFor("the new campaign") { next = nextStarted(); next != null }
        assertEquals(MarketSecDetailAct::class.java.name, next!!.component!!.className)
        return next!!.getStringExtra("id")!!
    }

    private fun edit(id: String) = start(MarketSecEditAct::class.java,
        Intent(RuntimeEnvironment.getApplication(), MarketSecEditAct::class.java).putExtra("id", id))

    @Test
    fun aSeckillWithItsPictureIsCreatedShownAndRepriced() {
        login()
        // A separate campaign priced 9.9 is created first, so the last check can prove that the
        // repricing touched only the second campaign.
        val first = MarketSecKillAddBean()
        first.skuName = "鲜鸡蛋"
        first.price = "9.9"
        val firstId = JSONObject(ApiStore.create().drainageSecAdd(first).execute().body()!!.string()).getJSONObject("rows").getString("id")
        val id = create()
        val rows = JSONObject(ApiStore.create().drainageSecDetail(id).execute().body()!!.string()).getJSONObject("rows")
        // The picture was uploaded: mainPhoto points under the server's files path.
        assertTrue(rows.getString("mainPhoto").startsWith(server.baseUrl() + "files/"))

        val detail = start(MarketSecDetailAct::class.java,
            Intent(RuntimeEnvironment.getApplication(), MarketSecDetailAct::class.java).putExtra("id", id))
        waitFor("the campaign") { detail.findViewById<TextView>(R.id.sku_name).text.toString() == "整箱牛奶" }
        assertEquals("39.9元", detail.findViewById<TextView>(R.id.sku_price).text.toString())
        detail.click(R.id.stop_market)
        waitFor("the stopped state") { detail.findViewById<TextView>(R.id.stop_market).text.toString() == "启用营销" }
        detail.click(R.id.stop_market)   // it ends a year ahead: it starts again
        assertNotEquals("结束日期已过，请先修改", toast())
        waitFor("the running state") { detail.findViewById<TextView>(R.id.stop_market).text.toString() == "停止营销" }

        detail.click(R.id.edit_market)
        // The editor is opened with the id carried by the detail's edit Intent, not the one
        // returned by create().
        val editor = edit(nextStarted()!!.getStringExtra("id")!!)
        waitFor("the form") { editor.findViewById<TextView>(R.id.seckill_name_edit).text.toString() == "整箱牛奶" }
        editor.type(R.id.seckill_price_edit, "29.9")
        editor.click(R.id.save_edit)   // with the end time the add screen wrote
        waitFor("the change") { toast() == "修改成功" }
        assertTrue(editor.isFinishing)
        val again = start(MarketSecDetailAct::class.java,
            Intent(RuntimeEnvironment.getApplication(), MarketSecDetailAct::class.java).putExtra("id", id))
        waitFor("the new price") { again.findViewById<TextView>(R.id.sku_price).text.toString() == "29.9元" }
        // An exact comparison with a tolerance of 0: the first campaign still costs 9.9.
        assertEquals(9.9, JSONObject(ApiStore.create().drainageSecDetail(firstId).execute().body()!!.string()).getJSONObject("rows").getDouble("price"), 0.0)
    }

    @Test
    fun anEndTimeInThePastIsRefused() {
        login()
        val sec = MarketSecKillAddBean()
        sec.skuName = "整箱牛奶"
        sec.qty = 20
        sec.oldPrice = "60"
        sec.price = "39.9"
        // The stored end date lies far ahead; only the picker below moves the form's value back.
        sec.endTime = "2099-01-01 00:00:00"
        // Uploads an eight-byte PNG part to get a url for mainPhoto.
        val photo = okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
            .addFormDataPart("file", "milk.png", okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/png"), ByteArray(8))).build().parts()
        sec.mainPhoto = JSONObject(ApiStore.create().upload(photo).execute().body()!!.string()).getJSONObject("rows").getString("url")
        val id = JSONObject(ApiStore.create().drainageSecAdd(sec).execute().body()!!.string()).getJSONObject("rows").getString("id")
        val editor = edit(id)
        waitFor("the form") { editor.findViewById<TextView>(R.id.seckill_name_edit).text.toString() == "整箱牛奶" }
        editor.click(R.id.end_time_edit)
        // Moves the dialog's shown year back by one. Saving must then be refused with a toast
        // while the editor stays open.
        pickYear(-1)
        editor.click(R.id.save_edit)
        assertEquals("结束时间不能早于当前时间", toast())
        assertFalse(editor.isFinishing)
    }
}
