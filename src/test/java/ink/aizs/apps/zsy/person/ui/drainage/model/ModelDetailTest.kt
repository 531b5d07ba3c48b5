/*
 * Opens a template's detail screen by id and checks that its use button opens the SMS editor with
 * the fetched SMS text, or reports a missing SMS text. Records go into the server before login.
 * They are an SMS text, a template pointing at it through objectId, and a second template whose
 * objectId is -1, so it has no SMS text to find.
 */
package ink.aizs.apps.zsy.person.ui.drainage.model

import android.content.Intent
import android.widget.TextView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.ui.drainage.sms.MarketSmsAct
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** ModelDetailAct: a template from the vendor's catalogue shows and its "use" button opens the campaign editor filled from it. */
class ModelDetailTest : ServerTest() {

    /**
     * The id travels as a string extra whatever type is passed.
     */
    private fun open(id: Any) = start(ModelDetailAct::class.java,
        Intent(RuntimeEnvironment.getApplication(), ModelDetailAct::class.java).putExtra("id", id.toString()))

    @Test
    fun anSmsTemplateShowsAndOpensTheSmsEditor_aMissingSmsTextIsReported() {
        val sms = server.addRecord("scrm/m/ai/push/temp", """{"smsContent":"周末全场八折"}""")
        val model = server.addRecord("ysb/m/temp", """{"module":4,"moduleDesc":"短信营销","title":"周末促销",
            "tip":"提醒老客","introduction":"短信玩法","function":"拉新,促活","objectId":${sms.get("id")}}""")
        server.addRecord("ysb/m/temp", """{"module":4,"moduleDesc":"短信营销","title":"空模版","function":"拉新","objectId":-1}""")
        login()
        val act = open(model.get("id"))
        waitFor("the template") { act.findViewById<TextView>(R.id.model_name).text == "周末促销" }
        // the SMS text comes in a second request after the template shows
        var next: Intent? = null
        // The click is repeated inside the wait because the SMS text may not have arrived by the
        // first click. The editor opens only once it has.
        waitFor("the editor") { act.click(R.id.button_mid); next = nextStarted(); next != null }
        assertEquals(MarketSmsAct::class.java.name, next!!.component!!.className)
        assertEquals("周末全场八折", next!!.getStringExtra("modelSmsContent"))

        // The second template was added right after the first, so its id is taken as one more than
        // the first's.
        val empty = open(model.get("id").asInt + 1)
        waitFor("the other template") { empty.findViewById<TextView>(R.id.model_name).text == "空模版" }
        empty.click(R.id.button_mid)
        assertEquals("短信模版不存在", toast())
    }
}
