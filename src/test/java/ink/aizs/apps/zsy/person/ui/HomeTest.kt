/*
 * Starts each home activity with a logged-in intent against the test server and taps through every
 * bottom-navigation item, checking that the pager follows.
 */
package ink.aizs.apps.zsy.person.ui

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.group.ZsyActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** The home shell of each account type switches its tabs, and each tab loads from the server. */
class HomeTest : ServerTest() {

    /**
     * Selects each menu item in menu order and waits until the pager shows the page of the same
     * index. Menu order and page order must therefore match.
     */
    private fun switchAll(nav: BottomNavigationView, pager: ViewPager) {
        for (i in 0 until nav.menu.size()) {
            nav.selectedItemId = nav.menu.getItem(i).itemId
            waitFor("tab $i") { pager.currentItem == i }
        }
    }

    @Test
    fun theShopHomeSwitchesItsFiveTabsAndTheMyTabShowsTheAccountFromTheServer() {
        server.createAccount("13800000009", "secret9", false)
        // The shop home is built with the intent that logIn returns for the account made just
        // above.
        val home = Robolectric.buildActivity(MainActivity::class.java, logIn("13800000009", "secret9")).setup().get()
        val nav = home.findViewById<BottomNavigationView>(R.id.navigation)!!
        assertEquals(5, nav.menu.size())
        switchAll(nav, home.findViewById(R.id.view_pager)!!)
        waitFor("the account from userinfo") { home.findViewById<TextView>(R.id.code)?.text?.toString() == "13800000009" }
    }

    @Test
    fun theGroupHomeSwitchesItsTwoTabs() {
        // A group login gives the intent for the group home.
        val home = Robolectric.buildActivity(ZsyActivity::class.java, login("13700000007", "secret7", group = true)).setup().get()
        val nav = home.findViewById<BottomNavigationView>(R.id.navigation_view)!!
        assertEquals(2, nav.menu.size())
        switchAll(nav, home.findViewById(R.id.view_pager)!!)
    }
}
