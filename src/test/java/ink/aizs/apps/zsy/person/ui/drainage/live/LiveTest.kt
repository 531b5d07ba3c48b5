/*
 * Runs a whole live session against the server. Before going live it checks past and shared lives.
 * Once live it shares the poster, binds goods and a coupon to the room, presents an item, and ends
 * on the finished screen. Goods are put on the shelf through ApiStore before the screens open.
 * Each screen opened from the live screen is started from the intent that screen launched.
 */
package ink.aizs.apps.zsy.person.ui.drainage.live

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.bean.home.coupon.CouponAddBean
import ink.aizs.apps.zsy.person.data.bean.home.goods.GoodAdd
import ink.aizs.apps.zsy.row
import ink.aizs.apps.zsy.text
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.drainage.tapRow
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.greenrobot.eventbus.EventBus
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Live streaming (Zego through its stand-in). */
class LiveTest : ServerTest() {

    /** The goods picked for the room travel as a sticky event, which outlives an activity (here: a test). */
    @Before
    fun noPickedGoods() = EventBus.getDefault().removeAllStickyEvents()

    /** A goods item on the shelf, made as the goods screens do. */
    private fun goodsOnTheShelf() {
        // Enabled after adding so the goods picker lists it; both tests then expect exactly one
        // shelf row.
        val added = JSONObject(ApiStore.create().skuAdd(GoodAdd().apply {
            skuCode = "SP001"; skuName = "手工皂"; price = 19.9; inventory = 100
        }).execute().body()!!.string())
        ApiStore.create().skuEnabled(added.getJSONObject("rows").getString("id")).execute()
    }

    /**
     * Polls until an activity has been started and returns its intent, for screens that open only
     * after a server reply.
     */
    private fun next(): Intent {
        var next: Intent? = null
        waitFor("the next screen") { next = nextStarted(); next != null }
        return next!!
    }

    @Test
    fun goLive_putGoodsInTheRoom_thenClose() {
        login()
        goodsOnTheShelf()
        val live = start(LivingAct::class.java)
        live.click(R.id.live_his_share)   // before going live it opens the past lives
        val records = start(LiveRecordAct::class.java, next())
        waitFor("no past live") { records.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }

        live.click(R.id.imv_live_shop)    // the shop's shared lives: none yet
        val shared = start(LivingShareAct::class.java, next())
        waitFor("no shared live") { shared.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }

        live.click(R.id.live_start)
        // Starting the live shows the ll_living panel, and its order count then loads as 0 for a
        // fresh room.
        waitFor("the live") { live.findViewById<View>(R.id.ll_living).visibility == View.VISIBLE }
        waitFor("the live's figures") { live.findViewById<TextView>(R.id.order_num).text.toString() == "0" }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        live.click(R.id.live_his_share)   // while live it shares the room's poster
        waitFor("the poster") { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.dialog_poster) != null } }

        live.click(R.id.fl_car)           // no goods in the room yet: pick some
        val pickIntent = next()
        assertEquals(LiveGoodsAct::class.java.name, pickIntent.component!!.className)
        val pick = start(LiveGoodsAct::class.java, pickIntent)
        val shelf = pick.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the shelf") { shelf.adapter!!.itemCount == 1 }
        // Tapping the shelf row selects it. Confirm then opens LinkGoodsAct holding the one
        // selected item.
        shelf.tapRow(0)
        pick.click(R.id.live_goods_comfirm)
        val link = start(LinkGoodsAct::class.java, next())
        assertEquals(1, link.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
        link.click(R.id.live_goods_comfirm)
        waitFor("the binding") { toast() == "商品绑定成功" }

        // With goods bound, the same button now shows the room's goods in a dialog instead of
        // opening the picker.
        live.click(R.id.fl_car)
        waitFor("the room's goods") {
            ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rv_live_sku_link)?.adapter?.itemCount == 1
        }
        val roomGoods = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_live_sku_link)
        roomGoods.row(0).findViewById<View>(R.id.live_start_stop).performClick()   // 开始讲解
        waitFor("the item presented") { roomGoods.row(0).text(R.id.live_start_stop) == "结束讲解" }

        // A coupon created directly, so the send-coupon dialog has exactly one to pick.
        ApiStore.create().couponAdd(CouponAddBean().apply {
            name = "满100减10"; type = 1; amount = 10.0; orderAmount = 100.0; allCount = 50; perCount = 1
            beginTime = "2026-01-01"; endTime = "2026-12-31"
        }).execute()
        live.click(R.id.send_coupon)      // none bound yet: the shop's coupons to pick from
        waitFor("the coupons") { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rv_coupon)?.adapter?.itemCount == 1 }
        ShadowDialog.getLatestDialog().tapRow(R.id.rv_coupon, 0)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.coupon_send).performClick()
        // After binding, the dialog switches to the room's coupon view, whose coupon_add button
        // becomes shown.
        waitFor("the room's coupons") {
            toast() == "绑定成功" && ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.coupon_add)?.isShown == true
        }

        // Ending asks for confirmation. The positive button closes the live, starts the finished
        // screen and shows live_start again.
        live.click(R.id.live_on_off)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val finished = next()
        assertEquals(LiveFinishedAct::class.java.name, finished.component!!.className)
        assertEquals(View.VISIBLE, live.findViewById<View>(R.id.live_start).visibility)
        val done = start(LiveFinishedAct::class.java, finished)
        // The finished screen shows the live's duration as hh:mm:ss, with two digits in each
        // field.
        assertTrue(done.findViewById<TextView>(R.id.live_cur).text.matches(Regex("\\d\\d:\\d\\d:\\d\\d")))

        server.addRecord("13800000001", "ysb/m/live/store/store/live", """{"roomName":"好友的直播"}""")   // a live of another shop it shares
        // Opened fresh so it loads the share record just added, counting 1.
        val sharing = start(LivingShareAct::class.java)
        waitFor("the shares") { sharing.findViewById<TextView>(R.id.share_count).text.toString() == "1" }
    }

    @Test
    fun confirmingWithoutPickingGoodsIsRefused() {
        login()
        goodsOnTheShelf()
        // Opened directly, without an intent from the live screen. Confirming with no row tapped
        // is refused and starts nothing.
        val pick = start(LiveGoodsAct::class.java)
        waitFor("the shelf") { pick.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount == 1 }
        pick.click(R.id.live_goods_comfirm)
        assertEquals("请选择绑定的商品", toast())
        assertEquals(null, nextStarted())
    }
}
