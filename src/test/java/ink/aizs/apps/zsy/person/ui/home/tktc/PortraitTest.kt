package ink.aizs.apps.zsy.person.ui.home.tktc

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The member tags a package aims at: PackageAddAct → PortraitAct; a tag added and picked there comes back to the form. */
class PortraitTest : ServerTest() {

    @Test
    fun aTagAddedAndPickedComesBackToThePackageForm_aBlankTagIsRefused() {
        login()
        val form = start(PackageAddAct::class.java)
        form.click(R.id.vip_label)
        val tags = start(PortraitAct::class.java, nextStarted())
        val rv = tags.findViewById<RecyclerView>(R.id.recycler_view)
        // the answer (no tags yet) makes the tags pickable
        waitFor("the tags") { (rv.adapter as PortraitAdpt).onItemClickListener != null }

        shadowOf(tags).clickMenuItem(R.id.add)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.confirm).performClick()
        assertEquals("请输入名称", toast())
        dialog.findViewById<EditText>(R.id.spec_value).setText("宝妈")
        dialog.findViewById<TextView>(R.id.confirm).performClick()
        assertEquals(1, rv.adapter!!.itemCount)

        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        tags.click(R.id.save)
        assertTrue(tags.isFinishing)
        assertEquals("宝妈", form.findViewById<TextView>(R.id.vip_label).text.toString())
    }
}
