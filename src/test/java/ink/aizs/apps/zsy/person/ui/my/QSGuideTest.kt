/*
 * Walks the quick-start guide's three steps against a server seeded with one business circle and
 * one neighbouring shop filed under it. The first pass checks the refusals when nothing is picked;
 * the second picks the circle, receives the step's next intent, picks the circle's merchant and
 * reaches the type step, which closes on home and leads to MainActivity when skipped.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import com.blankj.utilcode.util.SPStaticUtils
import ink.aizs.apps.zsy.person.data.bean.other.Enter
import ink.aizs.apps.zsy.person.ui.MainActivity
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.row
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The quick-start guide: business circles (QSGuideAct), cross-industry merchants (QSGuideFBusAct), types (QSGuideTypeAct). */
class QSGuideTest : ServerTest() {

    @Test
    fun theGuideListsTheCirclesAndWantsOnePicked_theMerchantStepWantsOnePicked() {
        // A level-1 industry category becomes the single circle listed; its id is kept to file the
        // neighbour shop under it.
        val circle = server.addRecord("account/category", """{"name":"餐饮","type":"industry","level":1}""").get("id").asInt
        // The second account creates the neighbour shop and files it under the circle through
        // saveAllianceId, then login() returns to the default account whose guide is tested.
        login("13800000002", "secret2")   // a shop of that business circle
        val other = JSONObject(ApiStore.create().enter(Enter().apply { enterName = "邻店" }).execute().body()!!.string())
        ApiStore.create().saveAllianceId(other.getJSONObject("rows").getInt("id"), "$circle").execute()
        login()
        val guide = start(QSGuideAct::class.java)
        val rv = guide.findViewById<RecyclerView>(R.id.rv_guild)
        waitFor("the circles") { rv.adapter?.itemCount == 1 }
        guide.click(R.id.save_next)
        assertEquals("请选择商圈", toast())

        val next = Intent(RuntimeEnvironment.getApplication(), QSGuideFBusAct::class.java).putExtra("id", "1")
        val fBus = start(QSGuideFBusAct::class.java, next)
        waitFor("no merchants yet") { fBus.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
        fBus.click(R.id.save_next)
        assertEquals("请选择异业商户", toast())
        start(QSGuideTypeAct::class.java)

        // Only after this shop exists and its id is stored does the test pick the circle and
        // expect a next step.
        val ent = JSONObject(ApiStore.create().enter(Enter().apply { enterName = "本店" }).execute().body()!!.string())
        SPStaticUtils.put("enterpriseId", ent.getJSONObject("rows").getInt("id"))   // as DrainageFra keeps it
        rv.row(0).performClick()
        guide.click(R.id.save_next)
        var step: Intent? = null
        // waitFor keeps asking nextStarted() until one intent appears; that intent starts the
        // merchant step, whose list holds the one neighbour shop.
        waitFor("the merchant step") { step = nextStarted(); step != null }
        val merchants = start(QSGuideFBusAct::class.java, step)
        val found = merchants.findViewById<RecyclerView>(R.id.rv_guild_f_bus)
        waitFor("the circle's merchant") { found.adapter?.itemCount == 1 }
        found.row(0).performClick()
        merchants.click(R.id.save_next)
        waitFor("the type step") { step = nextStarted(); step != null }
        assertEquals(QSGuideTypeAct::class.java.name, step!!.component!!.className)
        val types = start(QSGuideTypeAct::class.java, step)
        shadowOf(types).clickMenuItem(android.R.id.home)
        waitFor("the step saved and closed") { types.isFinishing }
        start(QSGuideTypeAct::class.java).click(R.id.skip)
        waitFor("the main screen after a skip") { step = nextStarted(); step != null }
        assertEquals(MainActivity::class.java.name, step!!.component!!.className)
    }
}
