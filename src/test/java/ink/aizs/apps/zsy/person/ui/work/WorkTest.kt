/*
 * Drives the work tab and the screens it opens under Robolectric, against the server object that
 * ServerTest provides. Each test seeds records on that server first, then opens a screen, clicks
 * through it and checks what followed: the intent started next, a toast, a log line, the clipboard
 * or a view's visibility. workTab logs in, starts MainActivity and hands back WorkFra's view, so
 * each menu click goes through the real fragment, and clickItem holds off until a row exists
 * before clicking it. The last test skips login on purpose, to check where a screen sends a
 * missing session.
 */
package ink.aizs.apps.zsy.person.ui.work

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.ui.MainActivity
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.ui.my.ProxyAct
import ink.aizs.apps.zsy.person.ui.work.school.ArticleDetailAct
import ink.aizs.apps.zsy.person.ui.work.school.TabAdpt
import ink.aizs.apps.zsy.person.ui.work.vip.VipAddAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** The work tab (WorkFra, MainActivity's second tab) with its upgrade to agent, distribution, fans QR codes and articles. */
class WorkTest : ServerTest() {

    /**
     * Logs in before MainActivity starts so the tab loads as the seeded shop; selecting
     * navigation_home is what brings WorkFra up. first throws if no WorkFra is among the
     * fragments, and requireView throws if its view was never created.
     */
    private fun workTab(): View {
        login()
        val main = start(MainActivity::class.java)
        main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.navigation)
            .selectedItemId = R.id.navigation_home
        return main.supportFragmentManager.fragments.first { it is WorkFra }.requireView()
    }

    /**
     * findViewHolderForAdapterPosition stays null until the row has been bound and laid out, so
     * the wait comes first and the !! below rests on it.
     */
    private fun RecyclerView.clickItem(position: Int) {
        waitFor("item $position") { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun articlesListByTabAndOpenTheirDetail() {
        // Two classes with one article each: the tab list is expected to hold one more entry than
        // the classes seeded (3), and the unfiltered list holds both articles (2).
        server.addRecord("km/class", """{"name":"经营"}""")
        server.addRecord("km/class", """{"name":"营销"}""")
        val a = server.addRecord("km/article", """{"title":"开店十问","className":"经营","viewCount":12,"creator":"学院","createTime":0,"content":"<p>第一问</p>"}""")
        server.addRecord("km/article", """{"title":"拼团玩法","className":"营销","viewCount":3,"creator":"学院","createTime":0}""")
        val work = workTab()
        val tabs = work.findViewById<RecyclerView>(R.id.tab_layout)
        val list = work.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the tabs and articles") { tabs.adapter!!.itemCount == 3 && list.adapter!!.itemCount == 2 }

        // The tab is looked up by its name in the adapter's data rather than by a fixed position,
        // so this keeps working if the tab order changes.
        tabs.clickItem((tabs.adapter as TabAdpt).data.indexOfFirst { it.name == "经营" })     // only its article
        waitFor("the filtered list") { list.adapter!!.itemCount == 1 }
        list.clickItem(0)
        // The row click must have started something; its id extra has to be the seeded article's
        // id, which the detail screen then loads.
        val next = nextStarted()!!
        assertEquals(ArticleDetailAct::class.java.name, next.component!!.className)
        assertEquals(a.get("id").asString, next.getStringExtra("id"))

        val detail = start(ArticleDetailAct::class.java, next)
        waitFor("the article") { detail.findViewById<TextView>(R.id.pub_title).text.toString() == "开店十问" }
        assertEquals("学院", detail.findViewById<TextView>(R.id.pub_name).text.toString())
    }

    @Test
    fun anArticleThatIsGoneShowsTheServersMessage() {
        login()
        // Opens the detail with an id that has no seeded article, so the only expected outcome is
        // the server's message shown as a toast.
        start(ArticleDetailAct::class.java, Intent(RuntimeEnvironment.getApplication(), ArticleDetailAct::class.java).putExtra("id", "404"))
        waitFor("the message") { toast() == "数据不存在" }
    }

    @Test
    fun distributionAsksByTheShopsMobileAndSaysWhenTheShopIsNoDistributor() {
        val work = workTab()
        // Menu rows are clicked by position, so reordering the menu changes which entry the eighth
        // row is. With no distributor record, the answer is a toast and no screen starts.
        work.findViewById<RecyclerView>(R.id.rv_menu).clickItem(7)
        waitFor("the answer") { toast() == "您还不是分销员" }
        assertNull(nextStarted())

        // Seeded after the tab is open, so the second click has to ask the server again to see it.
        // No activity starts for the mini program, so the test reads its path from the log, which
        // must end with the new record's id.
        val agent = server.addRecord("13800000001", "scrm/crm/drm", """{"mobile":"13800000001","name":"店主"}""")   // made a distributor
        work.findViewById<RecyclerView>(R.id.rv_menu).clickItem(7)
        waitFor("the mini program's path") { ShadowLog.getLogs().any { it.msg.endsWith("&crmId=${agent.get("id").asString}") } }
    }

    @Test
    fun upgradeToAgentCopiesTheWeChatIdAndOpensNothingWithoutWeChat() {
        val work = workTab()
        // The fourth menu row opens ProxyAct; copy_open in its dialog has to put the id on the
        // clipboard, start nothing and close the dialog.
        work.findViewById<RecyclerView>(R.id.rv_menu).clickItem(3)
        val next = nextStarted()!!
        assertEquals(ProxyAct::class.java.name, next.component!!.className)
        val proxy = start(ProxyAct::class.java, next)
        proxy.click(R.id.proxy_manage_wx)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.copy_open).performClick()
        val cm = proxy.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("example_wechat_id", cm.primaryClip!!.getItemAt(0).text.toString())
        assertNull(nextStarted())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun fansQrCodesShowTheShopsCodes() {
        val work = workTab()
        work.findViewById<View>(R.id.work_open_fans).performClick()
        val fans = start(VipAddAct::class.java, nextStarted())
        val code = fans.findViewById<View>(R.id.qr_code)
        val desc = fans.findViewById<TextView>(R.id.qr_code_desc)
        // The click sits inside the wait and is repeated until the codes have arrived, since
        // clicking qr_account early shows nothing yet; after that, qr_shop keeps the code visible.
        waitFor("both codes") {
            fans.click(R.id.qr_account)
            code.visibility == View.VISIBLE && desc.visibility == View.GONE
        }
        fans.click(R.id.qr_shop)
        assertEquals(View.VISIBLE, code.visibility)
    }

    @Test
    fun fansQrCodesSendALapsedSessionToLogIn() {
        // Started without login, so the screen's request has no session; the redirect to LoginAct
        // comes later, and next is set inside the wait so the intent is caught when it appears.
        start(VipAddAct::class.java)
        var next: Intent? = null
        waitFor("log in") { next = nextStarted(); next != null }
        assertEquals(LoginAct::class.java.name, next!!.component!!.className)
        assertEquals(403, next!!.getIntExtra("status", 0))
    }
}
