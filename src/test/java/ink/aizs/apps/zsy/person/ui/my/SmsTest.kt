/*
 * Checks the SMS account of a new shop and its signature. The first test keeps the Robolectric
 * controller of MySMSAct so it can pause and resume that same screen after SignatureAct saves. It
 * then seeds a paid top-up record and follows it from the top-up tab's list into BillDetailAct,
 * comparing the shown date with the record's createTime.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.count
import ink.aizs.apps.zsy.person.ui.drainage.sms.SmsDepositAct
import ink.aizs.apps.zsy.row
import ink.aizs.apps.zsy.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The SMS account (MySMSAct with its consumption and top-up tabs) and its signature (SignatureAct). */
class SmsTest : ServerTest() {

    @Test
    fun theAccountShowsItsCreditsAndTheSignatureSet() {
        login()
        // Built through a controller rather than start() so the activity can be paused and resumed
        // later.
        val controller = Robolectric.buildActivity(MySMSAct::class.java,
                Intent(RuntimeEnvironment.getApplication(), MySMSAct::class.java)).setup()
        val act = controller.get()
        val signature = act.findViewById<TextView>(R.id.sms_signature)
        waitFor("the account") { signature.text == "暂无签名" }
        assertEquals("0", act.findViewById<TextView>(R.id.sms_balance).text)
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.no_signature).visibility)
        waitFor("the consumption history") { act.findViewById<View>(R.id.no_data)?.visibility == View.VISIBLE }

        act.click(R.id.update_signature)
        assertEquals(SignatureAct::class.java.name, nextStarted()!!.component!!.className)
        val sign = start(SignatureAct::class.java)
        sign.type(R.id.signature, "小王便利店")
        sign.click(R.id.signature_save)
        waitFor("the save") { toast() == "修改成功" }
        assertTrue(sign.isFinishing)

        // The new signature is expected only after this pause and resume.
        controller.pause().resume()
        waitFor("the new signature") { signature.text == "小王便利店" }
        act.click(R.id.deposit)
        assertEquals(SmsDepositAct::class.java.name, nextStarted()!!.component!!.className)

        // a top-up the server recorded once paid
        val paid = server.addRecord("13800000001", "account/sms/enter/his", """{"typeDesc":"短信充值","amount":100,"remark":"1000条"}""")
        // A fresh MySMSAct is started so its DepositHisFra loads the seeded record; the list is
        // taken from that fragment's own view.
        val deposits = start(MySMSAct::class.java).supportFragmentManager.fragments.filterIsInstance<DepositHisFra>().first().view!!.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the top-up history") { deposits.count() == 1 }
        deposits.row(0).performClick()
        val bill = start(BillDetailAct::class.java, nextStarted())
        // The expected date is the seeded createTime formatted by TimeUtils.millis2String with its
        // default pattern.
        assertEquals(TimeUtils.millis2String(paid["createTime"].asLong), bill.text(R.id.bill_date))
    }

    @Test
    fun aBlankSignatureIsRefused() {
        login()
        val sign = start(SignatureAct::class.java)
        sign.type(R.id.signature, "   ")
        sign.click(R.id.signature_save)
        // Three spaces count as blank, and the screen stays open.
        waitFor("the refusal") { toast() == "签名不能为空" }
        assertFalse(sign.isFinishing)
    }
}
