/*
 * Covers buying SMS credits. Pressing deposit with no package chosen toasts and sends nothing to
 * WeChat. After the single row is tapped, the order reaches WeChat Pay through recordWeChat. The
 * mySms count stays 0 because no payment is confirmed.
 */
package ink.aizs.apps.zsy.person.ui.drainage.sms

import androidx.recyclerview.widget.RecyclerView
import com.tencent.mm.opensdk.modelpay.PayReq
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.drainage.recordWeChat
import ink.aizs.apps.zsy.person.ui.drainage.tapRow
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Buy SMS credits (the order reaches WeChat Pay and stays unpaid). */
class SmsDepositTest : ServerTest() {

    /**
     * confJson is a JSON string nested inside the record, hence the escaped quotes; it describes
     * one package of 1000 messages for 50.0.
     */
    @Test
    fun pickAPackageAndPay_theOrderGoesToWeChatPayAndStaysUnpaid_noPackageIsRefused() {
        // the vendor's SMS price list
        server.addRecord("account/biz/package",
            """{"type":"PUR_SMS_PACKAGE","confJson":"{\"smsCount\":1000,\"tradePrice\":0.05,\"totalPrice\":50.0}"}""")
        login()
        val wechat = recordWeChat()
        val act = start(SmsDepositAct::class.java)
        val list = act.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the packages") { list.adapter!!.itemCount == 1 }

        act.click(R.id.deposit)
        assertEquals("请选择充值套餐", toast())
        // The refusal happens before any order, so the recorder is still empty.
        assertTrue(wechat.isEmpty())

        list.tapRow(0)
        act.click(R.id.deposit)
        waitFor("WeChat Pay") { wechat.isNotEmpty() }
        val pay = wechat[0] as PayReq
        assertTrue(pay.prepayId.startsWith("wx"))

        // smsCount stays 0 because the purchase is never paid.
        val mySms = JSONObject(ApiStore.create().mySms().execute().body()!!.string())
        assertEquals(0, mySms.getJSONObject("rows").getInt("smsCount"))
    }
}
