/*
 * Opens the invite screen and checks that both history tabs show their empty-state view. The
 * invite button should show the poster dialog once storage permissions are granted, and the rules
 * button should start RuleAct.
 */
package ink.aizs.apps.zsy.person.ui.drainage.invite_shop

import android.Manifest
import android.view.View
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Invite merchants for cashback. */
class InviteTest : ServerTest() {

    @Test
    fun historiesLoadEmpty_theInvitePosterOpens_andTheRulesOpen() {
        login()
        val act = start(InviteAct::class.java)
        waitFor("the empty invite history") { act.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }

        // Hiding the empty view first makes the next wait prove that the income tab set it visible
        // again, rather than passing on the invite tab's state.
        act.findViewById<View>(R.id.no_data).visibility = View.GONE
        act.click(R.id.income)
        waitFor("the empty income history") { act.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }

        // Granted before the click, since the poster dialog is only expected once these
        // permissions are held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        act.click(R.id.invite)
        waitFor("the poster") { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.dialog_poster) != null } }

        act.click(R.id.rule)
        assertEquals(RuleAct::class.java.name, nextStarted()!!.component!!.className)
        start(RuleAct::class.java)
    }
}
