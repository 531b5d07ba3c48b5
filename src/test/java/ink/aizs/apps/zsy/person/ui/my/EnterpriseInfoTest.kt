/*
 * Fills in EVPIAct, the enterprise info form opened with class set to home, and checks what
 * reaches the server through the enterprise call. The industries are loaded into industryList and
 * picked from a dialog. The logo comes back as an activity result pointing at a PNG written to the
 * cache. A saved form reopens with its values, and a second save keeps the logo that was already
 * uploaded. Without an industry the form shows a toast and sends nothing.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Completing the enterprise info (industry, logo upload) from the dashboard's prompt. */
class EnterpriseInfoTest : ServerTest() {

    /**
     * The two industries are seeded before the start because the form loads them after it opens.
     */
    private fun form(): EVPIAct {
        server.addRecord("account/category", """{"name":"餐饮"}""")
        server.addRecord("account/category", """{"name":"零售"}""")
        return start(EVPIAct::class.java, Intent(RuntimeEnvironment.getApplication(), EVPIAct::class.java).putExtra("class", "home"))
    }

    /**
     * Reads the saved enterprise from the server as raw JSON. rows is null until a form has been
     * saved.
     */
    private fun enterprise() = JSONObject(ApiStore.create().enterprise().execute().body()!!.string())

    @Test
    fun theFormWithAnIndustryAndALogoReachesTheServer() {
        login()
        val act = form()
        act.type(R.id.shop_name, "小店")
        act.type(R.id.name, "王一")
        act.type(R.id.mobile, "13800000001")

        // The picker is clicked only after both seeded industries have loaded.
        waitFor("the industries") { act.industryList.size == 2 }
        act.click(R.id.industry)
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view)
        // The dialog's list is measured and laid out by hand so that
        // findViewHolderForAdapterPosition returns a holder. The position comes from industryList,
        // not from a fixed index.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(act.industryList.indexOf("零售"))!!.itemView.performClick()
        assertEquals("零售", act.findViewById<TextView>(R.id.industry).text.toString())

        act.click(R.id.brand_logo)
        val pick = shadowOf(act).nextStartedActivityForResult
        val logo = File(act.cacheDir, "logo.png")
        // An 8 by 8 bitmap compressed to PNG gives a real image file to upload.
        logo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The pick's result is delivered straight to the activity, carrying the file's Uri.
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(logo)))

        act.click(R.id.join_qs_vip)
        // The form closing marks the end of the save.
        waitFor("the form to close") { act.isFinishing }
        val ent = enterprise().getJSONObject("rows")
        assertEquals("小店", ent.getString("entName"))
        assertEquals("零售", ent.getString("industry"))
        // The logo is stored as a URL under the server's files path, so it was uploaded rather
        // than sent as a local path.
        assertTrue(ent.getString("logo").startsWith(server.baseUrl() + "files/"))

        // Reopening the form loads the saved values, and the wait is on the contact name.
        val again = start(EVPIAct::class.java, Intent(RuntimeEnvironment.getApplication(), EVPIAct::class.java).putExtra("class", "home"))
        waitFor("the saved info") { again.findViewById<TextView>(R.id.name).text.toString() == "王一" }
        assertEquals("零售", again.findViewById<TextView>(R.id.industry).text.toString())
        again.type(R.id.name, "王二")
        again.click(R.id.join_qs_vip)
        waitFor("the update") { again.isFinishing }
        assertEquals("王二", enterprise().getJSONObject("rows").getString("contactor"))
        assertTrue(enterprise().getJSONObject("rows").getString("logo").startsWith(server.baseUrl() + "files/"))   // kept without a new pick
    }

    @Test
    fun withoutAnIndustryTheAppAsksForOneAndSendsNothing() {
        login()
        val act = form()
        act.type(R.id.shop_name, "小店")
        act.type(R.id.name, "王一")
        act.type(R.id.mobile, "13800000001")
        act.click(R.id.join_qs_vip)
        // The toast is read right after the click. The server's rows staying null shows that
        // nothing was saved.
        assertEquals("请选择行业", toast())
        assertFalse(act.isFinishing)
        assertTrue(enterprise().isNull("rows"))
    }
}
