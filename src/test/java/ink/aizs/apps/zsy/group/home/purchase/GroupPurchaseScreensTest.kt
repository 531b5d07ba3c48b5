/*
 * Starts each group purchase screen directly and checks the refusal shown when a required choice
 * is missing: a supplier, a receiving store, goods and a pay type. A good is added and put on sale
 * first so the goods screen has one row.
 */
package ink.aizs.apps.zsy.group.home.purchase

import android.content.Intent
import android.os.Parcelable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.group.bean.home.purchase.PurAddBean
import ink.aizs.apps.zsy.person.data.bean.home.goods.GoodAdd
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The group purchase screens nothing starts: supplier and warehouse pickers, the goods to buy, the order confirmation. */
class GroupPurchaseScreensTest : ServerTest() {

    @Test
    fun thePickersWantAChoice_theGoodsListAndTheConfirmationShowThePurchase() {
        login(group = true)
        start(PurGysAct::class.java).run {
            click(R.id.zsy_confirm)
            assertEquals("请选择供应商", toast())
        }
        start(PurShcAct::class.java).run {
            val stores = findViewById<RecyclerView>(R.id.recycler_view)
            // The store list must hold its one entry before confirm is pressed, so the refusal is
            // about the missing choice, not an empty list.
            waitFor("the shop's store") { stores.adapter?.itemCount == 1 }
            click(R.id.zsy_confirm)
            assertEquals("请选择收货仓", toast())
        }

        // The goods-add call answers with JSON whose rows object holds the new id, which the
        // enable call needs.
        val sku = JSONObject(ApiStore.create().skuAdd(GoodAdd().apply { skuCode = "6901234567890"; skuName = "可乐"; price = 3.0 })
            .execute().body()!!.string()).getJSONObject("rows")
        ApiStore.create().groupSkuEnabled(sku.getInt("id").toString()).execute()   // only goods on sale can be bought
        val purchase = PurAddBean().apply { supplierName = "饮料批发"; deliverWarehouseName = "总仓" }
        // Both screens get the same purchase under the purAdd key; the cast makes putExtra store
        // it as a Parcelable.
        fun withPurchase(cls: Class<*>) = Intent(RuntimeEnvironment.getApplication(), cls).putExtra("purAdd", purchase as Parcelable)
        start(PurchaseGoodsAct::class.java, withPurchase(PurchaseGoodsAct::class.java)).run {
            val goods = findViewById<RecyclerView>(R.id.recycler_view)
            waitFor("the goods") { goods.adapter?.itemCount == 1 }
            click(R.id.gwc_next)
            assertEquals("请选择商品", toast())
        }
        start(PurOrderConfirmAct::class.java, withPurchase(PurOrderConfirmAct::class.java)).run {
            assertEquals("供应商：饮料批发", findViewById<TextView>(R.id.zsy_purchase_gys).text.toString())
            click(R.id.zsy_save)
            assertEquals("请选择支付方式", toast())
        }
        // The search screen is only started; nothing is checked on it.
        start(PurchaseGoodsSearchAct::class.java)
    }
}
