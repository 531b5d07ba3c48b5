/*
 * Drives the money screens in Robolectric against the server behind ServerTest: each test logs in,
 * starts an activity, acts on its views and checks what it shows, toasts or starts next. The bill
 * path goes from the capital screen's menu to the bill list, then to a detail screen given a bean
 * built by hand. The withdraw path checks that an empty amount is refused before the record
 * screens are started.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.content.Intent
import android.view.View
import android.widget.TextView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.bean.my.EntIncome
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Capital and bills (CapitalAct → WaterBillAct → BillDetailAct) and the old withdraw screens. */
class OldMoneyTest : ServerTest() {

    @Test
    fun capitalOpensTheBillsWhichAskTheServer_aBillShowsItsDetail() {
        login()
        val capital = start(CapitalAct::class.java)
        // The R.id.delete menu item is what opens the bill list; the started intent is checked to
        // name WaterBillAct and then reused to start it.
        shadowOf(capital).clickMenuItem(R.id.delete)
        val bills = start(WaterBillAct::class.java, nextStarted().also {
            assertEquals(WaterBillAct::class.java.name, it!!.component!!.className)
        })
        // a new shop has no income yet: the stand-in answers an empty list
        waitFor("the empty bill") { bills.findViewById<TextView>(R.id.shouru).text == "¥ 0" }
        assertEquals(View.VISIBLE, bills.findViewById<View>(R.id.no_data).visibility)

        val row = EntIncome.RowsBean().apply { amount = 12.5; typeDesc = "收款"; remark = "扫码收款"; createTime = 1L }
        val detail = start(BillDetailAct::class.java,
            Intent(RuntimeEnvironment.getApplication(), BillDetailAct::class.java).putExtra("entIncome", row))
        // The detail prints the amount as the double's text, "12.5", without the "¥ " prefix the
        // bill list uses.
        assertEquals("12.5", detail.findViewById<TextView>(R.id.bill_amount).text)
        assertEquals("扫码收款", detail.findViewById<TextView>(R.id.bill_source).text)
    }

    @Test
    fun withdrawAsksForAnAmountAndOpensItsRecords() {
        login()
        val act = start(WithdrawAct::class.java)
        // Tapping withdraw_all with nothing typed gives the amount prompt, read right after the
        // click without waiting.
        act.click(R.id.withdraw_all)
        assertEquals("请输入提现金额", toast())
        act.click(R.id.withdraw_record)
        assertEquals(WithdrawRecordAct::class.java.name, nextStarted()!!.component!!.className)
        start(WithdrawRecordAct::class.java)
        start(WithdrawDetailAct::class.java)
    }
}
