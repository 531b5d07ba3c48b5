package ink.aizs.apps.zsy.person.ui.home.cjtg

import android.view.View
import android.widget.TextView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.bean.home.cjtk.CjtkEditBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import org.junit.Assert.assertEquals
import org.junit.Test

/** HomeFra's business card: the card (CjtkAct) → its editor (CjtkEditAct) and the visitors (CjtkListAct). */
class CjtkTest : ServerTest() {

    @Test
    fun theCardShowsWhatWasSavedItsEditorLoadsItAndTheVisitorsOpen() {
        login()
        ApiStore.create().visitingCardEdit(CjtkEditBean().apply {
            title = "小王餐馆"; autograph = "好吃不贵"; industry = "餐饮"; phone = "13800000001"
            mainPhoto = server.baseUrl() + "files/pic.png"
        }).execute()
        val card = start(CjtkAct::class.java)
        waitFor("the card") { card.findViewById<TextView>(R.id.business_name).text == "小王餐馆" }
        assertEquals("好吃不贵", card.findViewById<TextView>(R.id.business_sign).text)

        card.click(R.id.cjtk_edit)
        val edit = start(CjtkEditAct::class.java, nextStarted())
        waitFor("the editor") { edit.findViewById<TextView>(R.id.shop_name).text.toString() == "小王餐馆" }

        card.click(R.id.business_more)
        val visitors = start(CjtkListAct::class.java, nextStarted())
        waitFor("no visitors yet") { visitors.findViewById<View>(R.id.no_data)?.visibility == View.VISIBLE }
    }
}
