/*
 * Follows a member tag from PortraitAct back into PackageAddAct and out to the server. The form
 * opens the tag screen, where a blank tag is refused and a named one is added and picked; saving
 * returns it to the form's vip_label. The form is then filled, given an address, an industry and a
 * picture, and submitted. The package read back through packageMy must carry the tag as portrait.
 */
package ink.aizs.apps.zsy.person.ui.home.tktc

import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.confirmDialog
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.pickPicture
import ink.aizs.apps.zsy.row
import org.json.JSONObject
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
        server.addRecord("account/category", """{"name":"餐饮"}""")
        val form = start(PackageAddAct::class.java)
        form.click(R.id.vip_label)
        val tags = start(PortraitAct::class.java, nextStarted())
        val rv = tags.findViewById<RecyclerView>(R.id.recycler_view)
        // the answer (no tags yet) makes the tags pickable
        waitFor("the tags") { (rv.adapter as PortraitAdpt).onItemClickListener != null }

        shadowOf(tags).clickMenuItem(R.id.add)
        val dialog = ShadowDialog.getLatestDialog()
        // Confirming with an empty spec_value is refused, and the same dialog is used again after
        // the refusal.
        dialog.findViewById<TextView>(R.id.confirm).performClick()
        assertEquals("请输入名称", toast())
        dialog.findViewById<EditText>(R.id.spec_value).setText("宝妈")
        dialog.findViewById<TextView>(R.id.confirm).performClick()
        // The tag added through the dialog is the only row, so position 0 below is that tag.
        assertEquals(1, rv.adapter!!.itemCount)

        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        tags.click(R.id.save)
        assertTrue(tags.isFinishing)
        assertEquals("宝妈", form.findViewById<TextView>(R.id.vip_label).text.toString())

        // the package sent keeps the tags picked
        mapOf(R.id.package_name to "双人套餐", R.id.friend_price to "88", R.id.send_amount to "5", R.id.vip_price to "99",
            R.id.send_amount_vip to "5", R.id.contacter to "王", R.id.contacts to "13800000001", R.id.address_info to "一路1号",
            R.id.ad_talk to "两人同行").forEach { (id, text) -> form.type(id, text) }
        form.click(R.id.address)
        // Picking the address shows a dialog that the test confirms.
        confirmDialog()
        val industry = form.findViewById<Spinner>(R.id.industry)
        waitFor("the industries") { industry.count == 2 }
        industry.setSelection(1)
        form.findViewById<RecyclerView>(R.id.rv_pic).row(0).performClick()
        form.pickPicture()
        form.click(R.id.package_add)
        waitFor("the package") { toast() == "添加完成" }
        // The package just sent is the first row of packageMy's answer.
        val sent = JSONObject(ApiStore.create().packageMy(HashMap()).execute().body()!!.string()).getJSONArray("rows").getJSONObject(0)
        assertEquals("宝妈", sent.getString("portrait"))
    }
}
