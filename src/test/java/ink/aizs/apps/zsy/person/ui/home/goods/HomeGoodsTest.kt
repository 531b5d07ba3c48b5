/*
 * Checks that select-all plus the on-sale button reaches the server. Goods are seeded through
 * ApiStore and found in the GoodsAllFra tab whose "status" argument is "-1". The result is
 * confirmed by querying the server for status 1 rather than by reading the screen.
 */
package ink.aizs.apps.zsy.person.ui.home.goods

import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.bean.home.goods.GoodAdd
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

/** HomeFra's goods screen (GoodsAct with GoodsAllFra tabs): all goods listed, select all and put them on sale. */
class HomeGoodsTest : ServerTest() {

    @Test
    fun selectingAllAndPuttingOnSaleReachesTheServer() {
        login()
        ApiStore.create().skuAdd(GoodAdd().apply { skuCode = "6901234567890"; skuName = "可乐"; price = 3.0
            mainPhoto = server.baseUrl() + "files/pic.png" }).execute()
        val act = start(GoodsAct::class.java)
        val all = act.supportFragmentManager.fragments.filterIsInstance<GoodsAllFra>()
            .first { it.arguments!!.getString("status") == "-1" }
        val rv = all.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the goods") { rv.adapter?.itemCount == 1 }

        act.click(R.id.cb_all)
        act.click(R.id.sj)
        // The wait repeats the server query until it returns one on-sale item. The all tab still
        // lists that one item afterwards.
        waitFor("on sale") {
            val onSale = JSONObject(ApiStore.create().skuAll(hashMapOf("status" to "1")).execute().body()!!.string())
            onSale.getJSONArray("rows").length() == 1
        }
        assertEquals(1, rv.adapter!!.itemCount)
    }
}
