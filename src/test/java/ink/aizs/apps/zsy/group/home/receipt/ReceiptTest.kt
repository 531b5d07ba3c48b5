/*
 * Follows a submitted purchase order into goods receipt: the receipt list and its history, the
 * detail, the goods left to receive with their quantity dialog, the scan sheet and the final
 * confirmation. The order is posted and submitted through the API, and the received state is
 * checked through receiptQuery before the list is reloaded.
 */
package ink.aizs.apps.zsy.group.home.receipt

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.group.bean.home.purchase.PurAddBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.row
import ink.aizs.apps.zsy.rows
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Goods receipt of a submitted purchase order: the list, its detail, the goods to receive and the receipt confirmed. */
class ReceiptTest : ServerTest() {

    /** A purchase order of two goods, placed and submitted through the app's own purchase calls (PurchaseTest does it on screen). */
    private fun submittedOrder() {
        // Two goods, A001 × 2 and A002 × 3 at 1.0 each, so the totalQty of 5 is what the list row
        // shows; the code goes in the skucode field.
        val order = PurAddBean().apply {
            supplierName = "鲜果供应"; deliverWarehouseName = "总部仓"; payType = "现金"; poDate = "2026-12-01"; etdDate = "2026-12-05"
            detailVoList = listOf("A001" to 2, "A002" to 3).map { (code, n) ->
                PurAddBean.DetailVoListBean().apply { skucode = code; skuName = code; qty = n; price = 1.0; amount = 1.0 * n }
            }
            totalQty = 5; totalAmount = 5.0
        }
        val id = JSONObject(ApiStore.create().purAddOrder(order).execute().body()!!.string()).getJSONObject("rows").getString("id")
        ApiStore.create().purSubmit(id).execute()
    }

    @Test
    fun aSubmittedPurchaseIsToBeReceived_itsGoodsShowWhatRemains() {
        login("13700000091", "secret91", group = true)
        submittedOrder()
        val receipts = start(ReceiptAct::class.java)
        val list = receipts.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the receipt") { list.rows() == 1 }
        val row = list.row(0)
        // A fresh receipt is waiting for goods, and its number is the ordered 2 + 3.
        assertEquals("待收货", row.findViewById<TextView>(R.id.zsy_purchase_status).text.toString())
        assertEquals("5", row.findViewById<TextView>(R.id.zsy_tv_number).text.toString())
        shadowOf(receipts).clickMenuItem(R.id.delete)   // 收货历史
        val history = start(RecepitHisAct::class.java, nextStarted()!!.also { assertEquals(RecepitHisAct::class.java.name, it.component!!.className) })
        waitFor("the receipt in the history") { history.findViewById<RecyclerView>(R.id.recycler_view).rows() == 1 }
        // The row view taken before the history screen was opened is clicked to open the detail.
        row.performClick()
        val detail = start(ReceiptDetailAct::class.java, nextStarted())
        waitFor("the detail") { detail.findViewById<RecyclerView>(R.id.recycler_view).adapter?.let { (it as BaseQuickAdapter<*, *>).data.size } == 2 }
        assertEquals("供应商：鲜果供应", detail.findViewById<TextView>(R.id.zsy_purchase_gys).text.toString())
        // The receive date shown is the order's etdDate.
        assertEquals("到货日期：2026-12-05", detail.findViewById<TextView>(R.id.zsy_detail_purchase_receive_date).text.toString())

        detail.click(R.id.purchase_next)
        val goods = start(ReceiptSkuAct::class.java, nextStarted())
        val skus = goods.findViewById<RecyclerView>(R.id.recycler_view)
        // The two goods are checked at once, with no wait.
        assertEquals(2, skus.rows())
        // Row 1 is A002; its receipt button opens a dialog showing the code and the 3 ordered.
        skus.row(1).findViewById<View>(R.id.receipt).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("A002", dialog.findViewById<TextView>(R.id.sku_code).text.toString())
        assertEquals("3", dialog.findViewById<TextView>(R.id.sku_qty).text.toString())

        goods.click(R.id.open_scan_tab)
        // The scan button opens a bottom sheet, shown before the receipt is confirmed.
        assertTrue(ShadowDialog.getLatestDialog().let { it is BottomSheetDialog && it.isShowing })
        goods.click(R.id.entry)   // 确认收货
        // The confirmation is checked on the server: the first receipt returned by receiptQuery
        // must read as received.
        waitFor("the receipt received") { JSONObject(ApiStore.create().receiptQuery(hashMapOf<String, Any>("offset" to "1")).execute().body()!!.string())
                .getJSONArray("rows").getJSONObject(0).getString("statusDesc") == "已收货" }
        // onRefresh is called directly on the screen to reload the list with the new status.
        receipts.onRefresh()
        waitFor("the list reloaded") { list.row(0).findViewById<TextView>(R.id.zsy_purchase_status).text.toString() == "已收货" }
        assertEquals("5", list.row(0).findViewById<TextView>(R.id.zsy_tv_time_res).text.toString())   // received in full
    }
}
