/*
 * Covers withdrawal. An enterprise is saved, and the balance screen then offers to bind a card.
 * Binding succeeds, and a second balance screen shows the bound number. Changing the card fills
 * the number back from a photo result. The withdrawal history opens empty. The second test, with
 * no enterprise saved, gets a local refusal for a missing holder name and then the server's
 * message.
 */
package ink.aizs.apps.zsy.person.ui.drainage.withdraw

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.bean.other.Enter
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.drainage.withdraw.record.WithdrawListAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Withdraw balance, bind a bank card, withdrawal history. */
class WithdrawTest : ServerTest() {

    /**
     * Opens the withdrawal screen with a balance extra of 0.00, which it shows as given.
     */
    private fun balanceScreen(): WithdrawNewAct {
        val intent = Intent(RuntimeEnvironment.getApplication(), WithdrawNewAct::class.java)
        intent.putExtra("balance", "0.00")   // as DrainageFra passes drainage_amount's text
        return start(WithdrawNewAct::class.java, intent)
    }

    @Test
    fun bindACardThenTheBalanceScreenShowsIt_andTheHistoryIsEmpty() {
        login()
        ApiStore.create().enter(Enter().apply { enterName = "小店"; phone = "13800000001" }).execute()
        val act = balanceScreen()
        // The bind row is waited for, since it becomes visible only once the screen has loaded
        // asynchronously.
        waitFor("the enterprise") { act.findViewById<View>(R.id.rl_bind_bankcard).visibility == View.VISIBLE }
        assertEquals("0.00", act.findViewById<TextView>(R.id.balance).text.toString())
        act.click(R.id.rl_bind_bankcard)
        val next = nextStarted()!!
        // The bind row launches its screen with tag bind; the change row below opens the same
        // activity prefilled with the holder's name.
        assertEquals("bind", next.getStringExtra("tag"))

        val bind = start(WithdrawBankcardAddAct::class.java, next)
        bind.type(R.id.bankcard_name, "张三")
        bind.type(R.id.bankcard_no, "6222020000000000001")
        bind.click(R.id.bind_bankcard)
        waitFor("the binding") { toast() == "绑定成功" }
        assertTrue(bind.isFinishing)

        val again = balanceScreen()
        waitFor("the bound card") { again.findViewById<View>(R.id.rl_change_bankcard).visibility == View.VISIBLE }
        assertEquals("6222020000000000001", again.findViewById<TextView>(R.id.bankcard_no).text.toString())

        again.click(R.id.rl_change_bankcard)   // change the card: its number read back from a photo of it
        val change = start(WithdrawBankcardAddAct::class.java, nextStarted())
        assertEquals("张三", change.findViewById<TextView>(R.id.bankcard_name).text.toString())
        change.type(R.id.bankcard_no, "")
        change.click(R.id.ll_bank_photo)
        val photo = File(change.cacheDir, "card.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -39)) }
        // The photo's Uri answers the activity that ll_bank_photo started, and the number field,
        // cleared above, must refill with the bound digits.
        shadowOf(change).receiveResult(nextStarted(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        waitFor("the recognised number") { change.findViewById<TextView>(R.id.bankcard_no).text.toString() == "6222020000000000001" }
        change.click(R.id.bind_bankcard)
        waitFor("the change") { toast() == "修改成功" }

        // No withdrawal has been made, so the history shows its empty view.
        val list = start(WithdrawListAct::class.java)
        waitFor("the empty history") { list.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
    }

    @Test
    fun aCardWithoutItsHolderIsRefused_andAShopWithoutEnterpriseGetsTheServersMessage() {
        login()
        val intent = Intent(RuntimeEnvironment.getApplication(), WithdrawBankcardAddAct::class.java).putExtra("tag", "bind")
        val bind = start(WithdrawBankcardAddAct::class.java, intent)
        bind.type(R.id.bankcard_no, "6222020000000000001")
        bind.click(R.id.bind_bankcard)
        assertEquals("请输入持卡人姓名", toast())

        // Toasts are reset so that the next wait cannot match the earlier refusal.
        ShadowToast.reset()
        bind.type(R.id.bankcard_name, "张三")
        bind.click(R.id.bind_bankcard)
        // Nothing was saved with enter() in this test, so binding is refused with the server's
        // message and the screen stays open.
        waitFor("the refusal") { toast() == "请先完善企业信息" }
        assertTrue(!bind.isFinishing)
    }
}
