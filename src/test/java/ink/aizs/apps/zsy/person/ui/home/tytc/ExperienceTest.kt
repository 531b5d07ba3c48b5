/*
 * Drives the experience package screens. A package added through ApiStore is listed by
 * ExperienceAct, whose row opens PackageDetailMyAct with class tytc; there it is stopped and its
 * editor opened. The list's add menu then opens ExpPackageAddAct, which must ask for a name on an
 * empty save and open IndustryAct from its industry field.
 */
package ink.aizs.apps.zsy.person.ui.home.tytc

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.bean.home.tytc.Experience
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.tktc.IndustryAct
import ink.aizs.apps.zsy.person.ui.home.tktc.PackageDetailMyAct
import ink.aizs.apps.zsy.person.ui.home.tktc.PackageEditAct
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Experience packages: the list (ExperienceAct) → one package (PackageDetailMyAct, "tytc"); the add form → industries. */
class ExperienceTest : ServerTest() {

    @Test
    fun anExperiencePackageListsOpensAndStops_theAddFormAsksForTheNameAndOpensIndustries() {
        login()
        // portrait is set to the text that the editor's ad_talk field is later checked against.
        ApiStore.create().experiencePackageAdd(Experience.RowsBean().apply {
            title = "试吃套餐"; maxCount = 10; contactor = "王"; mobile = "13800000001"; mainPhoto = server.baseUrl() + "files/pic.png"
            address = "一路1号"; portrait = "免费试吃"
        }).execute()
        val list = start(ExperienceAct::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the package") { rv.adapter?.itemCount == 1 }
        // The layout creates the row's view holder for the click.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val open = nextStarted()!!
        assertEquals("tytc", open.getStringExtra("class"))
        // PackageDetailMyAct also serves customer packages, and the tytc extra from the row comes
        // along in the reused intent.
        val my = start(PackageDetailMyAct::class.java, open)
        waitFor("the package") { my.findViewById<TextView>(R.id.package_name).text == "试吃套餐" }
        my.click(R.id.package_start_stop)
        waitFor("the stop") { my.findViewById<TextView>(R.id.package_start_stop).text == "启用套餐" }
        my.click(R.id.package_edit)
        val edit = start(PackageEditAct::class.java, nextStarted())
        waitFor("the editor") { edit.findViewById<TextView>(R.id.package_name).text.toString() == "试吃套餐" }
        assertEquals("免费试吃", edit.findViewById<TextView>(R.id.ad_talk).text.toString())   // the ad talk the add form saved

        shadowOf(list).clickMenuItem(R.id.add)
        val add = start(ExpPackageAddAct::class.java, nextStarted())
        add.click(R.id.save)
        assertEquals("请输入名称", toast())
        // Tapping industry after the refused save launches an activity, and the intent's target is
        // checked to be IndustryAct before it is started.
        add.click(R.id.industry)
        // IndustryAct asks for the industries but lists none yet (it only parses the answer)
        start(IndustryAct::class.java, nextStarted().also { assertEquals(IndustryAct::class.java.name, it!!.component!!.className) })
    }
}
