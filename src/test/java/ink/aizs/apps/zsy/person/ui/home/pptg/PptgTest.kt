/*
 * Drives the brand promotion screens. A promotion added through ApiStore is listed by PptgAct,
 * opened on PptgDetailAct and stopped there. The add form reached from the list's menu is then
 * saved empty and must ask for a picture, and PptgListAct is only started.
 */
package ink.aizs.apps.zsy.person.ui.home.pptg

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.bean.home.pptg.PptgAddBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** HomeFra's brand promotions: the list (PptgAct) → a promotion (PptgDetailAct: stop); the add form; PptgListAct. */
class PptgTest : ServerTest() {

    @Test
    fun aPromotionListsOpensAndStops_theAddFormAsksForAPicture() {
        login()
        ApiStore.create().pptgAdd(PptgAddBean().apply {
            name = "品牌周"; beginTime = "2030-01-01"; endTime = "2030-02-01"; mainPhoto = server.baseUrl() + "files/pic.png"
        }).execute()
        val list = start(PptgAct::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the promotion") { rv.adapter?.itemCount == 1 }
        // Laying the RecyclerView out creates the view holder that is clicked next.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = start(PptgDetailAct::class.java, nextStarted())
        waitFor("the promotion") { detail.findViewById<TextView>(R.id.pptg_title).text == "品牌周" }
        detail.click(R.id.stop)
        waitFor("the stop") { toast() == "停用套餐成功" }

        shadowOf(list).clickMenuItem(R.id.add)
        val add = start(PptgAddAct::class.java, nextStarted())
        add.click(R.id.package_save)
        assertEquals("请上传套餐图片", toast())
        // No assertion follows: the test only requires that PptgListAct starts without throwing.
        start(PptgListAct::class.java)
    }
}
