/*
 * Drives the marketing dashboard inside MainActivity for a freshly logged-in shop against the test
 * server. Dialogs are found by a view id that only they contain. Started activities are read from
 * the nextStarted() queue, which drain() empties before each tap whose target is checked. The
 * tests follow the shop-info prompt, the licence dialog behind it, and the taps from the campaign
 * and template lists.
 */
package ink.aizs.apps.zsy.person.ui.drainage

import android.app.Dialog
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPStaticUtils
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.bean.drainage.sec.MarketSecKillAddBean
import ink.aizs.apps.zsy.person.data.bean.other.Enter
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.MainActivity
import ink.aizs.apps.zsy.person.ui.drainage.model.ModelDetailAct
import ink.aizs.apps.zsy.person.ui.drainage.renew.RenewAct
import ink.aizs.apps.zsy.person.ui.drainage.sec_kill.MarketSecDetailAct
import ink.aizs.apps.zsy.person.ui.my.EVPIAct
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.row
import ink.aizs.apps.zsy.rows
import ink.aizs.apps.zsy.text
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The marketing dashboard, the first tab of MainActivity, for an unpaid shop. */
class DashboardTest : ServerTest() {

    /**
     * Returns the last dialog that is still showing and contains the given view id, skipping
     * dismissed ones.
     */
    private fun shownDialog(id: Int): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(id) != null }

    /**
     * Discards every intent started so far, so that the next nextStarted() returns only what the
     * following tap starts.
     */
    private fun drain() {
        while (nextStarted() != null) Unit
    }

    @Test
    fun aShopWithoutItsInfoIsAskedForIt_laterShowsTheLicenceDialogThatOnlyLeadsToOpeningThePlan() {
        login()
        // Uploading an 8-byte file as a png gives a server url for the seckill pictures.
        val photo = okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
            .addFormDataPart("file", "egg.png", okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/png"), ByteArray(8))).build().parts()
        val url = JSONObject(ApiStore.create().upload(photo).execute().body()!!.string()).getJSONObject("rows").getString("url")
        val ids = listOf("秒杀鸡蛋", "秒杀牛奶").map {
            val sec = MarketSecKillAddBean()
            sec.skuName = it
            sec.mainPhoto = url   // the add screen requires a picture
            JSONObject(ApiStore.create().drainageSecAdd(sec).execute().body()!!.string()).getJSONObject("rows").getString("id")
        }
        // One template record, so the template list has exactly one row.
        val model = server.addRecord("ysb/m/temp", """{"module":2,"moduleDesc":"秒杀","title":"限时秒杀"}""")
        val main = start(MainActivity::class.java)
        // Without shop info on file, the improve dialog with its later button appears first.
        waitFor("the improve dialog") { shownDialog(R.id.later_tip) != null }
        // A new shop's overview shows a zero amount and zero fans.
        waitFor("the overview") { main.findViewById<TextView>(R.id.drainage_amount).text.toString() == "0.00" }
        assertEquals("0", main.findViewById<TextView>(R.id.drainage_fans).text.toString())

        val fra = main.supportFragmentManager.fragments.first { it is DrainageFra }.requireView()
        waitFor("my campaigns") { fra.findViewById<RecyclerView>(R.id.rv_my_market).rows() == 2 }
        waitFor("the templates") { fra.findViewById<RecyclerView>(R.id.recycler_view).rows() == 1 }
        // Discards the intents the dashboard started while loading, before the row taps.
        drain()
        // Row 1 of my campaigns is the seckill added first, ids[0].
        fra.findViewById<RecyclerView>(R.id.rv_my_market).tapRow(1)
        val sec = nextStarted()
        assertEquals(MarketSecDetailAct::class.java.name, sec?.component?.className)
        assertEquals(ids[0], sec!!.getStringExtra("id"))
        // The template row opens the template detail with the template record's id.
        fra.findViewById<RecyclerView>(R.id.recycler_view).tapRow(0)
        val detail = nextStarted()
        assertEquals(ModelDetailAct::class.java.name, detail?.component?.className)
        assertEquals(model.get("id").asString, detail!!.getStringExtra("id"))

        drain()
        // Choosing later on the improve dialog leads on to the licence dialog, which cannot be
        // cancelled.
        shownDialog(R.id.later_tip)!!.findViewById<TextView>(R.id.later_tip).performClick()
        val expire = shownDialog(R.id.just_renew)!!
        assertEquals("使用权限提示", expire.findViewById<TextView>(R.id.imporve).text.toString())
        assertFalse(shadowOf(expire).isCancelable)
        expire.findViewById<TextView>(R.id.just_renew).performClick()
        val next = nextStarted()!!
        assertEquals(RenewAct::class.java.name, next.component!!.className)
        // The renew screen opens with class open and tag back_login.
        assertEquals("open", next.getStringExtra("class"))
        assertEquals("back_login", next.getStringExtra("tag"))

        // with no member-fission template, the plan the tab made shows after a pull to refresh, with a picture and a title
        waitFor("the fission plan") { JSONObject(ApiStore.create().fissionDetail().execute().body()!!.string()).getInt("status") == 200 }
        (main.supportFragmentManager.fragments.first { it is DrainageFra } as DrainageFra).onRefresh()
        // After the refresh, the fission plan is row 0 of my campaigns.
        val mine = fra.findViewById<RecyclerView>(R.id.rv_my_market)
        waitFor("the plan's row") { mine.rows() == 2 && mine.row(0).text(R.id.market_title) == "会员裂变" }
        // The plan's picture is a file served by the test server.
        assertTrue((mine.adapter as MyMarketAdpt).data[0].mainPhoto.startsWith(server.baseUrl() + "files/"))
    }

    /**
     * The improve-now button opens the enterprise form with class home.
     */
    @Test
    fun improveNowOpensTheEnterpriseForm() {
        login()
        start(MainActivity::class.java)
        waitFor("the improve dialog") { shownDialog(R.id.just_imporve) != null }
        drain()
        shownDialog(R.id.just_imporve)!!.findViewById<TextView>(R.id.just_imporve).performClick()
        val next = nextStarted()!!
        assertEquals(EVPIAct::class.java.name, next.component!!.className)
        assertEquals("home", next.getStringExtra("class"))
    }

    @Test
    fun aShopWithItsInfoGetsTheLicenceDialogAtOnce_andCanOnlyLogOffFromIt() {
        login()
        val enter = Enter()
        enter.enterName = "小店"
        enter.contactor = "王"
        enter.phone = "13800000001"
        // Shop info is saved first through the enter call, and status 200 confirms it was
        // accepted.
        assertEquals(200, org.json.JSONObject(ApiStore.create().enter(enter).execute().body()!!.string()).getInt("status"))
        start(MainActivity::class.java)
        waitFor("the licence dialog") { shownDialog(R.id.next_tip) != null }
        // With the info on file, the improve dialog does not show.
        assertEquals(null, shownDialog(R.id.later_tip))
        drain()
        shownDialog(R.id.next_tip)!!.findViewById<TextView>(R.id.next_tip).performClick()
        val next = nextStarted()!!
        assertEquals(LoginAct::class.java.name, next.component!!.className)
        assertEquals("logOff", next.getStringExtra("class"))
        // Logging off from the licence dialog clears the stored uid.
        assertEquals("", SPStaticUtils.getString("uid"))
    }
}
