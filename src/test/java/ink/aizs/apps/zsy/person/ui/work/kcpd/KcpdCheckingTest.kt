/*
 * Opens the two stock-check draft screens over data made through the app's own API calls. The test
 * creates one good and one flash sale, checks that each screen lists exactly one row with the
 * right name, and checks that back finishes the activity.
 */
package ink.aizs.apps.zsy.person.ui.work.kcpd

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.bean.drainage.sec.MarketSecKillAddBean
import ink.aizs.apps.zsy.person.data.bean.home.goods.GoodAdd
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The stock-check drafts: KcpdCheckingAct lists the shop's goods, KcpdSkuAct its flash sales; back closes. */
class KcpdCheckingTest : ServerTest() {

    /**
     * Robolectric does no layout pass of its own, so without measure and layout the RecyclerView
     * creates no view holders and the first row would be null.
     */
    private fun RecyclerView.firstRowText(id: Int): String {
        measure(0, 0); layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(id).text.toString()
    }

    @Test
    fun checkingListsTheGoodsAndSkuListsTheFlashSales() {
        login()
        // Both records go through ApiStore with execute, which is synchronous, so they exist on
        // the server before either screen starts.
        ApiStore.create().skuAdd(GoodAdd().apply {
            skuName = "可乐"; price = 3.0; inventory = 20; mainPhoto = server.baseUrl() + "files/pic.png"
        }).execute()
        ApiStore.create().drainageSecAdd(MarketSecKillAddBean().apply {
            skuName = "秒杀可乐"; price = "1"; oldPrice = "3"; qty = 5; mainPhoto = server.baseUrl() + "files/pic.png"
        }).execute()

        val checking = start(KcpdCheckingAct::class.java)
        val goods = checking.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the goods") { goods.adapter?.itemCount == 1 }
        assertEquals("可乐", goods.firstRowText(R.id.good_name))
        checking.click(R.id.fl_back)
        assertTrue(checking.isFinishing)

        val sku = start(KcpdSkuAct::class.java)
        val sales = sku.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the flash sale") { sales.adapter?.itemCount == 1 }
        assertEquals("秒杀可乐", sales.firstRowText(R.id.good_name))
    }
}
