/*
 * Creates a real sale through the API, then opens the write-off screen with that sale's order
 * number as both code and pickupCode. Pressing the button should make its label report success
 * once the server answers. A made-up code is expected to be refused with the server's not-found
 * toast.
 */
package ink.aizs.apps.zsy.person.ui.drainage

import android.content.Intent
import android.widget.TextView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.OpenBillPostBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** WorkOffAct: confirming a pick-up code writes the order off on the server; an unknown code is refused. */
class WorkOffTest : ServerTest() {

    /**
     * Builds the intent the screen is expected to receive, putting the same value under both
     * extras.
     */
    private fun workOff(code: String) = start(WorkOffAct::class.java, Intent(RuntimeEnvironment.getApplication(),
        WorkOffAct::class.java).putExtra("code", code).putExtra("pickupCode", code))

    @Test
    fun confirmingTheCodeWritesTheOrderOff_anUnknownCodeIsRefused() {
        login()
        // The server's reply wraps the new order in rows; its orderNo is the code a customer would
        // present.
        val sale = JSONObject(ApiStore.create().sel(OpenBillPostBean().apply { amount = 30.0 }).execute().body()!!.string())
        val no = sale.getJSONObject("rows").getString("orderNo")
        val act = workOff(no)
        assertEquals("核销码：$no", act.findViewById<TextView>(R.id.work_off_code).text.toString())
        act.click(R.id.work_off)
        waitFor("the write-off") { act.findViewById<TextView>(R.id.work_off).text == "核销成功" }

        val other = workOff("SO-none")
        other.click(R.id.work_off)
        waitFor("the refusal") { toast() == "数据不存在" }
    }
}
