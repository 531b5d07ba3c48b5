/*
 * Checks the plan-opening screen, started with class=open and tag=back_login. One test saves a
 * shop name and a two-entry price list, taps the second entry, and pays through a recording IWXAPI
 * proxy. It then confirms that the app status is still none. The other test presses back and
 * expects a logout: the uid is cleared and the next screen is login, with class=renew.
 */
package ink.aizs.apps.zsy.person.ui.drainage.renew

import android.content.Intent
import android.view.KeyEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPStaticUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.App
import ink.aizs.apps.zsy.person.data.bean.other.Enter
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/** Opening the paid plan through WeChat Pay; the plan stays unopened here. */
class RenewTest : ServerTest() {

    /**
     * Two packages for the package endpoint. Row 1 is the 580 entry, which the test taps.
     */
    private val prices = """{"edition":"专业版","priceStructure":[
        {"itemDesc":"一年","totalPrice":"980","tradePrice":"980","validTime":"12","productId":"P12","description":"按年"},
        {"itemDesc":"半年","totalPrice":"580","tradePrice":"580","validTime":"6","productId":"P6","description":"按半年"}]}"""

    /**
     * Opens RenewAct with the extras that both tests share.
     */
    private fun renew(): RenewAct = start(RenewAct::class.java, Intent(RuntimeEnvironment.getApplication(), RenewAct::class.java)
        .putExtra("class", "open").putExtra("tag", "back_login"))

    @Test
    fun thePickedPackageIsOrderedAndHandedToWeChatPay_theShopStaysUnpaid() {
        login()
        val enter = Enter()
        enter.enterName = "小店"
        ApiStore.create().enter(enter).execute()
        // Registered under the package path so the screen's list fills with exactly these two
        // entries.
        server.addRecord("account/biz/package/app", prices)
        val sent = mutableListOf<BaseReq>()
        // Every sendReq argument lands in sent, and boolean methods answer true.
        App.iwxapi = Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, m, args ->
            if (m.name == "sendReq") sent.add(args[0] as BaseReq)
            if (m.returnType == java.lang.Boolean.TYPE) true else null
        } as IWXAPI

        val act = renew()
        val list = act.findViewById<RecyclerView>(R.id.rv_pkg)
        waitFor("the prices") { list.adapter?.itemCount == 2 }
        waitFor("the shop") { act.findViewById<TextView>(R.id.shop_name).text.toString() == "小店" }
        // A RecyclerView under Robolectric has no size until it is measured and laid out; without
        // this call, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Tapping position 1 picks the 580 entry, and pay_amount shows that price behind the yuan
        // sign.
        assertEquals("¥580", act.findViewById<TextView>(R.id.pay_amount).text.toString())

        act.click(R.id.button_mid)
        waitFor("WeChat Pay") { sent.isNotEmpty() }
        val pay = sent[0] as PayReq
        // The request carries the fixed package value of WeChat's app-pay call, with a prepay id
        // from the ordered package.
        assertEquals("Sign=WXPay", pay.packageValue)
        assertTrue(pay.prepayId.startsWith("wx"))
        val indate = JSONObject(ApiStore.create().indate().execute().body()!!.string())
        // WeChat never reports the payment back, so indate still gives appStatus none.
        assertEquals("none", indate.getJSONObject("rows").getString("appStatus"))
    }

    @Test
    fun leavingTheOpeningScreenFromTheLicenceDialogLogsOff() {
        login()
        val act = renew()
        // The back key is sent straight to onKeyDown. The screen must finish, the stored uid must
        // become empty, and the next Intent must target LoginAct.
        act.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(act.isFinishing)
        assertEquals("", SPStaticUtils.getString("uid"))
        val next = nextStarted()!!
        assertEquals(LoginAct::class.java.name, next.component!!.className)
        assertEquals("renew", next.getStringExtra("class"))
    }
}
