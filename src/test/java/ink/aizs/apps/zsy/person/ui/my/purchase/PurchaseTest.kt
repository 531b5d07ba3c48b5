/*
 * Places one package order through ApiStore.orderAdd, then finds it in PurchaseAct's "all" tab,
 * the PurchaseFra whose status argument is empty. It opens that order's detail, which shows the
 * price 88.0 as "¥ 88.0".
 */
package ink.aizs.apps.zsy.person.ui.my.purchase

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.bean.home.tktc.OrderAddBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import org.junit.Assert.assertEquals
import org.junit.Test

/** Purchases: PurchaseAct's tabs (PurchaseFra) list the package orders the shop placed → PurchaseDetailAct. */
class PurchaseTest : ServerTest() {

    @Test
    fun aPlacedOrderListsUnderAllAndOpensItsDetail() {
        login()
        // the order PackageDetailAct's buy button places
        ApiStore.create().orderAdd(OrderAddBean().apply { ruleId = 1; price = 88.0; qty = 1; amount = 88.0 }).execute()
        val act = start(PurchaseAct::class.java)
        val all = act.supportFragmentManager.fragments.filterIsInstance<PurchaseFra>().first { it.arguments!!.getString("status") == "" }
        val rv = all.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the order") { rv.adapter?.itemCount == 1 }
        // Measuring and laying out at 1080×1920 makes the RecyclerView create the row's view
        // holder, which findViewHolderForAdapterPosition needs.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = start(PurchaseDetailAct::class.java, nextStarted())
        waitFor("the detail") { detail.findViewById<TextView>(R.id.sku_price).text == "¥ 88.0" }
    }
}
