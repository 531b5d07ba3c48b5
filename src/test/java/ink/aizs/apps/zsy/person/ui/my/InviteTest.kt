/*
 * Follows the invitation poster. MyInviteAct starts empty, and its add menu opens InviteFBusAct,
 * whose poster list comes from a background record seeded on the fake server. Picking the shop's
 * own picture uploads it and replaces act.poster with the uploaded URL, whose bytes are fetched
 * back and compared. The invite code dialog then saves the poster once external storage is mounted
 * and the storage permissions are granted.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** Invitations of friend businesses (MyInviteAct) and the invitation poster (InviteFBusAct). */
class InviteTest : ServerTest() {

    @Test
    fun aPosterMadeFromTheShopsOwnPictureIsSaved() {
        login()
        val mine = start(MyInviteAct::class.java)
        waitFor("the invitations") { mine.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
        // The add menu item is fired directly on the activity.
        mine.onOptionsItemSelected(RoboMenuItem(R.id.add))
        assertEquals(InviteFBusAct::class.java.name, nextStarted()!!.component!!.className)

        // photo and mainPhoto are two files of one background, and the poster starts as mainPhoto.
        server.addRecord("ysb/signIn/background", JSONObject().put("photo", server.baseUrl() + "files/bg1-small.png")
                .put("mainPhoto", server.baseUrl() + "files/bg1.png").toString())
        val act = start(InviteFBusAct::class.java)
        val posters = act.findViewById<RecyclerView>(R.id.rv_poster)
        // The wait also needs position 0 to be bound so it can be clicked.
        waitFor("the posters") { posters.adapter!!.itemCount == 2 && posters.findViewHolderForAdapterPosition(0) != null }
        assertEquals(server.baseUrl() + "files/bg1.png", act.poster)

        // Clicking position 0 asks for the shop's own picture, whose result is delivered below.
        posters.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Three bytes are enough, because only the bytes are compared.
        val image = File(act.cacheDir, "own.png").apply { writeBytes(byteArrayOf(5, 6, 7)) }
        shadowOf(act).receiveResult(shadowOf(act).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().setData(Uri.fromFile(image)))
        // The upload is done once the poster is a server URL other than the seeded bg1.png.
        waitFor("the upload") { act.poster.startsWith(server.baseUrl()) && !act.poster.endsWith("bg1.png") }
        // The bytes downloaded from the new URL must equal the file that was picked.
        assertArrayEquals(image.readBytes(), OkHttpClient().newCall(Request.Builder().url(act.poster).build()).execute().body()!!.bytes())

        // The save only runs after storage is mounted and both storage permissions are granted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        act.click(R.id.invite_code)
        waitFor("the poster") { ShadowDialog.getLatestDialog()?.findViewById<ImageView>(R.id.dialog_poster) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.poster_download).performClick()
        waitFor("the saved poster") { toast() == "图片保存成功" }
    }
}
