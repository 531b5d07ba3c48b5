package ink.aizs.apps.zsy.person.ui.my

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The quick-start guide: business circles (QSGuideAct), cross-industry merchants (QSGuideFBusAct), types (QSGuideTypeAct). */
class QSGuideTest : ServerTest() {

    @Test
    fun theGuideListsTheCirclesAndWantsOnePicked_theMerchantStepWantsOnePicked() {
        server.addRecord("account/category", """{"name":"餐饮","type":"industry","level":1}""")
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
    }
}
