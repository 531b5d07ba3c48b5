/*
 * Checks that a new shop's team is empty and that the add menu item leads to the invitation
 * screen, whose mini-program code image must end up with a drawable other than a ColorDrawable.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** The team (MyTeamAct) and the code that invites members (InviteTeamMemberAct). */
class TeamTest : ServerTest() {

    @Test
    fun aNewShopHasNoTeamAndShowsItsInvitationCode() {
        login()
        val team = start(MyTeamAct::class.java)
        waitFor("the team") { team.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
        // The menu item is passed straight to onOptionsItemSelected, with no menu inflated.
        team.onOptionsItemSelected(RoboMenuItem(R.id.add))
        assertEquals(InviteTeamMemberAct::class.java.name, nextStarted()!!.component!!.className)

        val invite = start(InviteTeamMemberAct::class.java)
        val code = invite.findViewById<ImageView>(R.id.mini_code)
        waitFor("the code") { code.drawable != null && code.drawable !is ColorDrawable }
    }
}
