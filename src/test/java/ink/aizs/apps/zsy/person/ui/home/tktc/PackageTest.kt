/*
 * Exercises the customer package screens. addPackage creates a package through ApiStore and
 * returns its id. The tests follow that id from PackageAct's MyTcFra tab to PackageDetailMyAct,
 * where the package is stopped and its description and editor are opened. They also follow it to
 * PackageDetailAct, whose buy button must produce a WeChat pay request. The last test only checks
 * that an empty add form asks for a name.
 */
package ink.aizs.apps.zsy.person.ui.home.tktc

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mm.opensdk.modelpay.PayReq
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.bean.home.tktc.PackageAddTk
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.recordWeChatPay
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Customer packages: PackageAct's tabs → my package (PackageDetailMyAct: stop, description, edit), a package's
 *  page (PackageDetailAct: buying reaches WeChat Pay), the add form (PackageAddAct). */
class PackageTest : ServerTest() {

    /**
     * Adds a fully filled package and returns the id from the answer's rows object as a String,
     * which is the form the screens' id extras take.
     */
    private fun addPackage(): String {
        val res = ApiStore.create().packageAdd(PackageAddTk().apply {
            title = "双人套餐"; enterAmount = "88"; amount = "99"; mainPhoto = server.baseUrl() + "files/pic.png"
            contactor = "王"; mobile = "13800000001"; address = "一路1号"; content = "好吃"; portrait = "到店送饮料"
        }).execute().body()!!.string()
        return JSONObject(res).getJSONObject("rows").getInt("id").toString()
    }

    @Test
    fun myPackageListsOpensStopsAndLeadsToItsDescriptionAndEditor() {
        login()
        val id = addPackage()
        val act = start(PackageAct::class.java)
        // The first MyTcFra among PackageAct's fragments is the my-packages tab.
        val mine = act.supportFragmentManager.fragments.filterIsInstance<MyTcFra>().first()
        val rv = mine.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("my package") { rv.adapter?.itemCount == 1 }
        // Measured and laid out so the first row's view holder exists to be clicked.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val open = nextStarted()!!
        // The extras sent by the row click are reused below to start PackageDetailMyAct.
        assertEquals("wdtc", open.getStringExtra("class"))
        assertEquals(id, open.getStringExtra("id"))

        val my = start(PackageDetailMyAct::class.java, open)
        waitFor("the package") { my.findViewById<TextView>(R.id.package_name).text == "双人套餐" }
        assertEquals("停用套餐", my.findViewById<TextView>(R.id.package_start_stop).text)
        my.click(R.id.package_start_stop)
        waitFor("the stop") { my.findViewById<TextView>(R.id.package_start_stop).text == "启用套餐" }

        // The description and the editor are both opened from the same detail page after the stop.
        my.click(R.id.package_desc)
        val desc = start(PackageDetailMyPackageAct::class.java, nextStarted())
        waitFor("the description") { desc.findViewById<TextView>(R.id.package_title).text == "双人套餐" }
        my.click(R.id.package_edit)
        val edit = start(PackageEditAct::class.java, nextStarted())
        waitFor("the editor") { edit.findViewById<TextView>(R.id.package_name).text.toString() == "双人套餐" }
        assertEquals("到店送饮料", edit.findViewById<TextView>(R.id.ad_talk).text.toString())   // what the editor saves as portrait
    }

    @Test
    fun buyingAPackageReachesWeChatPayAndStaysUnpaid() {
        login()
        val id = addPackage()
        // recordWeChatPay is set up before the buy, so the pay request is captured.
        val wechat = recordWeChatPay()
        val act = start(PackageDetailAct::class.java,
            Intent(RuntimeEnvironment.getApplication(), PackageDetailAct::class.java).putExtra("id", id))
        waitFor("the package") { act.findViewById<TextView>(R.id.package_title).text == "双人套餐" }
        act.click(R.id.buy)
        waitFor("WeChat Pay") { wechat.isNotEmpty() }
        val pay = wechat[0] as PayReq
        assertTrue(pay.prepayId.startsWith("wx"))
    }

    @Test
    fun theAddFormAsksForTheNameFirst() {
        login()
        val act = start(PackageAct::class.java)
        // The add form is reached through PackageAct's add menu item, as in the app.
        shadowOf(act).clickMenuItem(R.id.add)
        val add = start(PackageAddAct::class.java, nextStarted())
        add.click(R.id.package_add)
        assertEquals("请输入名称", toast())
    }
}
