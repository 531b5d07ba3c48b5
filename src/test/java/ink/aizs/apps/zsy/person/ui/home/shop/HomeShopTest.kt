/*
 * Shows the store mall's QR code on HomeShopAct and saves its share poster as a JPEG under
 * external storage. Before starting the screen, the test mounts external storage and grants the
 * read and write storage permissions.
 */
package ink.aizs.apps.zsy.person.ui.home.shop

import android.Manifest
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.view.View
import android.widget.ImageView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

/** The store mall's QR code, and its poster saved to the gallery (HomeShopAct). */
class HomeShopTest : ServerTest() {

    @Test
    fun theMallCodeShows_andThePosterIsSavedToTheGallery() {
        login()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val act = start(HomeShopAct::class.java)
        val code = act.findViewById<ImageView>(R.id.qr_shop)
        // A ColorDrawable does not count, so the wait ends only once another kind of drawable is
        // in the view.
        waitFor("the mall code") { code.drawable != null && code.drawable !is ColorDrawable }

        act.click(R.id.share)
        // The latest dialog is looked up again on each check until one holding poster_download
        // exists.
        waitFor("the poster") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.poster_download) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.poster_download).performClick()
        waitFor("the saved poster") { toast() == "图片保存成功" }
        val saved = Environment.getExternalStorageDirectory().listFiles()!!.filter { it.name.endsWith(".jpg") }
        // Exactly one non-empty .jpg must be in the storage root. The file list serves as the
        // failure message.
        assertTrue(saved.toString(), saved.size == 1 && saved[0].length() > 0)
    }
}
