/*
 * Walks the group home: the last home tile opens the tools catalogue, whose purchase group opens
 * the purchase order list, and the My tab either shows the account or opens the login screen once
 * the server session is logged out. The Intents the screens fire are read and checked, and the
 * catalogue is started from its own Intent.
 */
package ink.aizs.apps.zsy.group.home

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.group.ZsyActivity
import ink.aizs.apps.zsy.group.home.purchase.PurchaseOrderAct
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import org.junit.Assert.assertEquals
import org.junit.Test

/** The group home (ZsyActivity's tabs) and the tools catalogue. */
class GroupHomeTest : ServerTest() {

    /**
     * Lays the list out at 1080 by 4000 on every call, without idling the looper, so the holder at
     * position i is bound; the !! fails the test when it still is not.
     */
    private fun RecyclerView.clickItem(i: Int) {
        measure(0, 0); layout(0, 0, 1080, 4000)
        findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    }

    @Test
    fun theHomeTilesOpenTheCatalogueWhosePurchaseTileOpensPurchaseOrders_theMyTabShowsTheAccount() {
        val home = start(ZsyActivity::class.java, login("13700000058", "secret58", group = true))
        val tiles = home.findViewById<RecyclerView>(R.id.zsy_home_rv)
        waitFor("the tiles") { tiles.adapter?.itemCount == 8 }
        tiles.clickItem(7)   // 更多
        // The tile only fires an Intent; the catalogue is then started from that same Intent.
        val more = nextStarted()!!
        assertEquals(AllToolsAct::class.java.name, more.component!!.className)

        val tools = start(AllToolsAct::class.java, more).findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(7, tools.adapter!!.itemCount)
        tools.measure(0, 0); tools.layout(0, 0, 1080, 4000)
        val purchase = tools.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("采购中心", purchase.findViewById<TextView>(R.id.tools_title).text.toString())
        purchase.findViewById<RecyclerView>(R.id.rv_tools).clickItem(1)   // 采购订单
        assertEquals(PurchaseOrderAct::class.java.name, nextStarted()!!.component!!.className)

        home.findViewById<BottomNavigationViewEx>(R.id.navigation_view).selectedItemId = R.id.navigation_my
        waitFor("the account") { home.findViewById<TextView>(R.id.code)?.text?.toString() == "13700000058" }
    }

    @Test
    fun theMyTabSendsALapsedSessionToLogIn() {
        val intent = login("13700000059", "secret59", group = true)
        // Logging out on the server before the start leaves the session from login lapsed, so the
        // My tab is expected to start LoginAct.
        ApiStore.create().logout().execute()
        val home = start(ZsyActivity::class.java, intent)
        home.findViewById<BottomNavigationViewEx>(R.id.navigation_view).selectedItemId = R.id.navigation_my
        waitFor("log in") { nextStarted()?.component?.className == LoginAct::class.java.name }
    }
}
