/*
 * Adds a material through FqMomentsAddAct, answering its picture picker with a generated PNG, then
 * lists it in a fresh FqMomentsAct, copies its text to the clipboard and deletes it. Saving before
 * a picture is chosen is refused first.
 */
package ink.aizs.apps.zsy.group.home.moment

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.confirmDialog
import ink.aizs.apps.zsy.row
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The group's shared material library, listed and added (with a picture from the picker). */
class FqMomentsTest : ServerTest() {

    /**
     * Writes an 8 by 8 PNG into the app's cache and returns its file Uri, the answer later handed
     * to the picker.
     */
    private fun picture(): Uri {
        val f = File(RuntimeEnvironment.getApplication().cacheDir, "shelf.png")
        f.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(f)
    }

    @Test
    fun aMaterialWithAPictureIsAddedAndListed_itsTextCopies() {
        login("13700000081", "secret81", group = true)
        val library = start(FqMomentsAct::class.java)
        library.click(R.id.create_material)
        val add = start(FqMomentsAddAct::class.java, nextStarted())
        add.type(R.id.say_something, "新品到店，欢迎选购")
        add.click(R.id.save_material)
        // The first save, with text but no picture, is refused with this toast.
        assertEquals("上传图片", toast())

        add.findViewById<RecyclerView>(R.id.rv_pic).row(0).performClick()
        // Tapping the picture cell starts an activity for result; its Intent must ask for content,
        // and the reply carries the file Uri.
        val pick = shadowOf(add).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picture()))
        add.click(R.id.save_material)
        waitFor("the material") { toast() == "添加成功" }
        assertTrue(add.isFinishing)

        // A new instance of the library screen is started so its list is loaded with the material
        // just added.
        val shelf = start(FqMomentsAct::class.java)
        val list = shelf.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the listed material") { (list.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        val row = list.row(0)
        assertEquals("新品到店，欢迎选购", row.findViewById<TextView>(R.id.fq_content).text.toString())
        row.findViewById<View>(R.id.copy_content).performClick()
        assertEquals("复制成功", toast())
        val clip = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("新品到店，欢迎选购", clip.text.toString())

        list.row(0).findViewById<View>(R.id.fq_delete).performClick()
        confirmDialog()
        // Deleting the only material, after the confirmation, leaves the list empty, so the
        // no_data view is shown.
        waitFor("the material deleted") { shelf.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
    }
}
