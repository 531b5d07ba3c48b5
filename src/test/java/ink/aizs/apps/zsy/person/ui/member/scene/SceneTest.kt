/*
 * Walks scene marketing from start to end. SceneListAct shows bound scenes in one list and unbound
 * ones in another, SceneAddAct binds a scene's coupon or edits it, and SceneDetailAct shows the
 * coupon and cancels the binding. Binding moves a scene from the other list into the own list and
 * cancelling moves it back, so the counts go from 0/7 to 1/6 and back again. The edit helper opens
 * the form from the detail, and every save is checked on the detail, which stays open and must
 * show the new type text. A second test checks that a coupon without a name is refused.
 */
package ink.aizs.apps.zsy.person.ui.member.scene

import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.bean.member.scene.SceneAddBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.row
import ink.aizs.apps.zsy.rows
import ink.aizs.apps.zsy.text
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog

/** Scene marketing: bind a scene's coupon, see it among the shop's scenes, edit it, then cancel it. */
class SceneTest : ServerTest() {

    /**
     * Returns a TextView's text as a String so it can be compared with ==.
     */
    private fun android.app.Activity.shows(id: Int) = findViewById<TextView>(id).text.toString()

    /** 编辑 on a scene's detail: the edit form, once the scene has loaded into it. */
    private fun edit(detail: android.app.Activity, what: String, loaded: android.app.Activity.() -> Boolean): android.app.Activity {
        // The form is started from the intent this click fired. It is returned only once loaded
        // holds, so the caller types over saved values and not over a blank form.
        detail.click(R.id.edit_market)
        val edit = start(SceneAddAct::class.java, nextStarted())
        waitFor(what) { edit.loaded() }
        return edit
    }

    @Test
    fun bindASceneThenEditAndCancelIt() {
        login()
        val list = start(SceneListAct::class.java)
        val mine = list.findViewById<RecyclerView>(R.id.rv_my_scene)
        val others = list.findViewById<RecyclerView>(R.id.rv_other_scene)
        // Before any binding, the own section is hidden and all seven scenes are in the other
        // list.
        waitFor("no bound scene") { list.findViewById<View>(R.id.my_scene).visibility == View.GONE && others.rows() == 7 }

        others.row(1).performClick()
        val asked = nextStarted()!!
        assertEquals("2", asked.getStringExtra("tag"))   // 会员生日福利
        val add = start(SceneAddAct::class.java, asked)
        add.type(R.id.name, "生日券")
        // value_1 is the coupon's amount and value_2 its order threshold; the detail later shows
        // them as 10.0元(满减券) and 50.
        add.type(R.id.value_1, "10")
        add.type(R.id.value_2, "50")
        add.click(R.id.button_mid)
        // Binding shows a toast and also opens the scene's detail, which is read from nextStarted
        // below.
        waitFor("bound") { toast() == "绑定成功" }
        val open = nextStarted()!!
        assertEquals(SceneDetailAct::class.java.name, open.component!!.className)
        // Both lists refresh without being restarted: one scene leaves the other list, and the own
        // section appears.
        waitFor("the bound scene") { mine.rows() == 1 && others.rows() == 6 && list.findViewById<View>(R.id.my_scene).visibility == View.VISIBLE }
        assertEquals("会员生日福利", mine.row(0).text(R.id.title))

        val detail = start(SceneDetailAct::class.java, open)
        waitFor("the coupon") { detail.shows(R.id.name) == "生日券" }
        assertEquals("10.0元(满减券)", detail.shows(R.id.type))
        assertEquals("50", detail.shows(R.id.order_limit))
        // No end time was typed, yet the detail shows 30天.
        assertEquals("30天", detail.shows(R.id.end_time))

        val edit = edit(detail, "the coupon to edit") { shows(R.id.name) == "生日券" }
        // xjq switches the coupon to the cash type, which takes only value_1. The detail's type
        // line then reads 8.0元(现金券).
        edit.click(R.id.xjq)
        edit.type(R.id.value_1, "8")
        edit.click(R.id.button_mid)
        waitFor("updated") { toast() == "更新成功" }
        waitFor("the new coupon") { detail.shows(R.id.type) == "8.0元(现金券)" }
        val off = edit(detail, "the cash coupon to edit") { shows(R.id.name) == "生日券" }
        // mzq selects the 满折 type, whose value of 8 is shown as 8.0折 instead of in 元.
        off.click(R.id.mzq)
        off.type(R.id.value_1, "8")
        off.type(R.id.value_2, "100")
        off.click(R.id.button_mid)
        waitFor("the 满折 coupon") { detail.shows(R.id.type) == "8.0折(满折券)" }
        val renamed = edit(detail, "the 满折 coupon to edit") { shows(R.id.value_1) == "8.0" }   // only the name changes: type and value stay
        renamed.type(R.id.name, "满100打8折")
        renamed.click(R.id.button_mid)
        // The two checks together show that the rename kept the 满折 type and its value.
        waitFor("the renamed coupon") { detail.shows(R.id.name) == "满100打8折" && detail.shows(R.id.type) == "8.0折(满折券)" }

        detail.click(R.id.cancel_bind)
        // Cancelling first asks in an AlertDialog, and its positive button carries out the cancel.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("cancelled") { toast() == "成功取消绑定" }
        // The scene goes back to the other list, which restores the 0 and 7 counts.
        waitFor("no bound scene again") { mine.rows() == 0 && others.rows() == 7 }

        // Types 2 to 7 are bound directly over the API, which leaves one scene at row 0 of the
        // other list. Binding it through the form then brings the own list to seven.
        for (t in 2..7) ApiStore.create().memberSceneAdd(SceneAddBean().apply { type = t; title = "券$t" }).execute()
        others.row(0).performClick()
        val gift = start(SceneAddAct::class.java, nextStarted())
        gift.type(R.id.name, "礼品券")
        // lpq selects the gift type, where value_1 holds a gift name instead of a number. The
        // detail shows that name before the type label.
        gift.click(R.id.lpq)
        gift.type(R.id.value_1, "保温杯")   // the gift's name, as the hint asks
        gift.click(R.id.button_mid)
        waitFor("all seven bound") { mine.rows() == 7 && mine.visibility == View.VISIBLE }
        // As with the first binding, saving opens the gift's detail.
        val giftDetail = start(SceneDetailAct::class.java, nextStarted())
        waitFor("the gift") { giftDetail.shows(R.id.type) == "保温杯(礼品券)" }
        val giftEdit = edit(giftDetail, "the gift to edit") { shows(R.id.name) == "礼品券" }
        giftEdit.click(R.id.lpq)
        giftEdit.type(R.id.value_1, "水杯")
        giftEdit.click(R.id.button_mid)
        waitFor("the new gift") { giftDetail.shows(R.id.type) == "水杯(礼品券)" }
        // This edit waits for value_1 to hold the new gift name, so the rename starts from the
        // saved gift.
        val giftRenamed = edit(giftDetail, "the gift's name to edit") { shows(R.id.value_1) == "水杯" }
        giftRenamed.type(R.id.name, "雨伞券")
        giftRenamed.click(R.id.button_mid)
        waitFor("the renamed gift") { giftDetail.shows(R.id.name) == "雨伞券" && giftDetail.shows(R.id.type) == "水杯(礼品券)" }
    }

    @Test
    fun aCouponNeedsAName() {
        login()
        // The form is opened for a new scene with tag 1 and isAdd set to true.
        val add = start(SceneAddAct::class.java, android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), SceneAddAct::class.java)
            .putExtra("tag", "1").putExtra("isAdd", true))
        add.type(R.id.value_1, "10")
        add.click(R.id.button_mid)
        // With a value but no name, the save stops at the name check. Its toast is read right
        // after the click, without waiting.
        assertEquals("请输入优惠券名称", toast())
    }
}
