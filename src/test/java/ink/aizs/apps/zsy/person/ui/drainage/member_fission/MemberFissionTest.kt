/*
 * Covers setting up member fission. A level is added on its own screen, appears in the setting's
 * list, and the setting is saved. The fission screen then shows the setting, can stop it and makes
 * a poster. The other two tests check the refusals of the setting and level forms for missing
 * fields. Each level form is opened from the intent the setting screen launched, so the added
 * level returns to that same setting screen.
 */
package ink.aizs.apps.zsy.person.ui.drainage.member_fission

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.row
import ink.aizs.apps.zsy.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** Member fission (会员裂变). */
class MemberFissionTest : ServerTest() {

    /** As DrainageFra's ll_vip opens it for a shop without a fission setting. */
    private fun newSetting(): MFMarketAct = start(MFMarketAct::class.java,
        Intent(RuntimeEnvironment.getApplication(), MFMarketAct::class.java).putExtra("class", "df"))

    @Test
    fun addALevelAndSave_theFissionScreenShowsItAndMakesAPoster() {
        login()
        val market = newSetting()
        market.click(R.id.add_level)
        val next = nextStarted()!!
        // This extra tells the level screen it is adding rather than editing.
        assertEquals("level_add", next.getStringExtra("level"))
        val level = start(MFLevelAddAct::class.java, next)
        level.type(R.id.level_name, "金卡")
        level.type(R.id.get_condition, "3")
        level.click(R.id.rb_xj)   // 现金券: no threshold row
        level.type(R.id.qy_1_value, "5")
        level.type(R.id.qy_3_value, "2")
        level.click(R.id.button_mid)
        // The cash coupon type has no threshold, so there is no threshold refusal and the form
        // closes instead.
        assertNotEquals("请填写门槛", toast())
        assertTrue(level.isFinishing)
        waitFor("the new level") { market.findViewById<RecyclerView>(R.id.rv_level).adapter!!.itemCount == 1 }
        // Face value 5 and count 2 from the form; the value is shown as a double, 5.0.
        assertEquals("5.0元券x2张/月", market.findViewById<RecyclerView>(R.id.rv_level).row(0).text(R.id.mf_market_1))

        market.click(R.id.button_mid)
        waitFor("the saved setting") { toast() == "创建成功" }
        // Saving closes the setting screen after the server's success toast.
        assertTrue(market.isFinishing)

        val mf = start(MFAct::class.java)
        waitFor("the setting") { mf.findViewById<RecyclerView>(R.id.rv_mf).adapter!!.itemCount == 1 }
        // The fission screen's auto_send text is checked word for word.
        assertEquals("每月1日自动发券到微信的会员账户内（首次激活立即到账）", mf.findViewById<TextView>(R.id.auto_send).text.toString())

        assertEquals("停用营销", mf.findViewById<TextView>(R.id.stop_market).text.toString())
        mf.click(R.id.stop_market)
        waitFor("the stop") { toast() == "停用成功" }
        waitFor("the new label") { mf.findViewById<TextView>(R.id.stop_market).text.toString() == "启用营销" }

        // button_left opens the poster screen. Creating a poster changes its button label once
        // done.
        mf.click(R.id.button_left)
        val poster = start(FissionPosterAct::class.java, nextStarted())
        poster.click(R.id.create_poster)
        waitFor("the poster") { poster.findViewById<TextView>(R.id.create_poster).text.toString() == "已生成，点击保存" }
    }

    @Test
    fun savingWithoutALevelIsRefused_aLevelWithoutANameToo() {
        login()
        val market = newSetting()
        // With no level in the list, saving is refused before any request.
        market.click(R.id.button_mid)
        assertEquals("请设置等级", toast())

        market.click(R.id.add_level)
        val level = start(MFLevelAddAct::class.java, nextStarted())
        level.type(R.id.get_condition, "3")
        // The condition is filled but the name is empty, so the name check refuses and the form
        // stays open.
        level.click(R.id.button_mid)
        assertEquals("请填写名称", toast())
        assertTrue(!level.isFinishing)
    }

    @Test
    fun aFaceValueLevelWithAnEmptyFieldIsRefused() {
        login()
        val market = newSetting()
        market.click(R.id.add_level)
        val level = start(MFLevelAddAct::class.java, nextStarted())
        level.type(R.id.level_name, "金卡")
        level.type(R.id.get_condition, "3")
        level.click(R.id.rb_mj)   // 面值券: value, threshold and count
        level.type(R.id.qy_2_value, "50")
        level.type(R.id.qy_3_value, "2")
        // The value is left empty while threshold and count are filled, so the amount refusal
        // comes first.
        level.click(R.id.button_mid)
        assertEquals("请填写满减金额", toast())
        // With the value filled and the threshold cleared, the threshold check refuses next. Value
        // is therefore checked before threshold.
        level.type(R.id.qy_1_value, "5")
        level.type(R.id.qy_2_value, "")
        level.click(R.id.button_mid)
        assertEquals("请填写门槛", toast())
        assertTrue(!level.isFinishing)
    }
}
