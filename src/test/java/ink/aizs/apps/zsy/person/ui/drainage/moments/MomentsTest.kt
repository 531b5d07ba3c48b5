/*
 * Posts moments material with a picture, checks that the list shows it and that removing it
 * succeeds, and checks that a post without a picture is refused. The picture arrives through a
 * simulated picker result. A small PNG is written to the cache folder and handed back as the
 * result of the activity the picture grid started.
 */
package ink.aizs.apps.zsy.person.ui.drainage.moments

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Moments material: posted with a picture, listed, deleted. */
class MomentsTest : ServerTest() {

    /**
     * Measures and lays out the list so its view holders exist before rows are looked up.
     */
    private fun laidOut(list: RecyclerView) = list.also { it.measure(0, 0); it.layout(0, 0, 1000, 3000) }

    private fun pickPicture(act: Activity) {
        val grid = laidOut(act.findViewById(R.id.rv_pic))
        // Tapping the first grid cell starts a picker for a result. That picker's intent is
        // answered with RESULT_OK and the file's uri.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val pick = shadowOf(act).nextStartedActivityForResult
        val file = File(act.cacheDir, "shop.png")
        // An 8x8 PNG, just enough to be a real image file.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun aPostWithAPictureIsListedThenDeleted() {
        login()
        val screen = Robolectric.buildActivity(MomentsAct::class.java).setup()
        val moments = screen.get()
        moments.click(R.id.edit_source)
        val add = start(MomentsAddAct::class.java, nextStarted())
        add.type(R.id.say_something, "新品到店")
        pickPicture(add)
        add.click(R.id.button_mid)
        waitFor("the post") { toast() == "添加成功" }
        org.junit.Assert.assertTrue(add.isFinishing)

        // Pausing and resuming the list screen is expected to make it reload and pick up the new
        // post.
        screen.pause().resume()
        val list = moments.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the post in the list") { list.adapter!!.itemCount == 1 }
        val row = laidOut(list).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("新品到店", row.findViewById<TextView>(R.id.say_something).text.toString())
        row.findViewById<android.view.View>(R.id.moment_remove).performClick()
        // The deletion is read off button_mid turning disabled, which the list screen is expected
        // to do once the post is gone.
        waitFor("the deletion") { !moments.findViewById<TextView>(R.id.button_mid).isEnabled }
    }

    @Test
    fun aPostWithoutAPictureIsNotSent() {
        login()
        val add = start(MomentsAddAct::class.java)
        add.type(R.id.say_something, "新品到店")
        add.click(R.id.button_mid)
        assertEquals("上传图片", toast())
        assertFalse(add.isFinishing)
    }
}
