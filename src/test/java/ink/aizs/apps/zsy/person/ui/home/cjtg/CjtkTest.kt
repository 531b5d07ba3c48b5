/*
 * Checks the business card round trip. A card is saved through ApiStore, CjtkAct shows its title
 * and signature, and CjtkEditAct loads the title. Saving a newly picked avatar changes the
 * mainPhoto the server returns. The card screen stays open throughout and opens the visitors list
 * last, which shows its empty view.
 */
package ink.aizs.apps.zsy.person.ui.home.cjtg

import android.view.View
import android.widget.TextView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.bean.home.cjtk.CjtkEditBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.pickPicture
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

/** HomeFra's business card: the card (CjtkAct) → its editor (CjtkEditAct) and the visitors (CjtkListAct). */
class CjtkTest : ServerTest() {

    @Test
    fun theCardShowsWhatWasSavedItsEditorLoadsItAndTheVisitorsOpen() {
        login()
        ApiStore.create().visitingCardEdit(CjtkEditBean().apply {
            title = "小王餐馆"; autograph = "好吃不贵"; industry = "餐饮"; phone = "13800000001"
            mainPhoto = server.baseUrl() + "files/pic.png"; industryId = 2; province = "广东省"; city = "深圳市"; district = "南山区"; address = "1号"
        }).execute()
        val card = start(CjtkAct::class.java)
        waitFor("the card") { card.findViewById<TextView>(R.id.business_name).text == "小王餐馆" }
        assertEquals("好吃不贵", card.findViewById<TextView>(R.id.business_sign).text)

        card.click(R.id.cjtk_edit)
        val edit = start(CjtkEditAct::class.java, nextStarted())
        waitFor("the editor") { edit.findViewById<TextView>(R.id.shop_name).text.toString() == "小王餐馆" }
        edit.click(R.id.business_avatar)
        edit.pickPicture("new.png")   // a new picture replaces the saved one
        edit.click(R.id.cjtk_save)
        waitFor("the saved card") { edit.isFinishing }
        // The saved card is read back from the server's JSON (rows.mainPhoto) rather than from the
        // screen. The check therefore rests on what was stored, not on what the card view shows.
        val photo = JSONObject(ApiStore.create().visitingCard().execute().body()!!.string()).getJSONObject("rows").getString("mainPhoto")
        assertNotEquals(server.baseUrl() + "files/pic.png", photo)

        card.click(R.id.business_more)
        val visitors = start(CjtkListAct::class.java, nextStarted())
        // With ?., a missing no_data view makes the condition false rather than throwing, so the
        // wait goes on.
        waitFor("no visitors yet") { visitors.findViewById<View>(R.id.no_data)?.visibility == View.VISIBLE }
    }
}
