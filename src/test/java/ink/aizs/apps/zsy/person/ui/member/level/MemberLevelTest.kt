package ink.aizs.apps.zsy.person.ui.member.level

import android.view.View
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.R
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job 47: member levels. The app has no screen or call that makes a level (they are set up elsewhere),
 *  so only a shop without levels is seen here. */
class MemberLevelTest : ServerTest() {

    @Test
    fun aShopWithoutLevelsSeesNoneOnEachTab() {
        login()
        val act = start(MemberLevelAct::class.java)
        val tabs = { act.supportFragmentManager.fragments.filterIsInstance<MemberLevelFra>().filter { it.view != null } }
        waitFor("the first two tabs") {
            tabs().size == 2 && tabs().all { it.requireView().findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
        }
        assertEquals(0, tabs()[0].adapter.data.size)
    }
}
