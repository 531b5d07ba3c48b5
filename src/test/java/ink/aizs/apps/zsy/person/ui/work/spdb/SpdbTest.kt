package ink.aizs.apps.zsy.person.ui.work.spdb

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.bean.my.ShopBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job 32: stock transfer, as a shop (it transfers out of its own store). */
class SpdbTest : ServerTest() {

    @Test
    fun job32_aNewTransferTakesTheDestinationPickedFromTheServersWarehouses_andAsksForGoods() {
        login()
        // the shop's own store, named through the app's shop settings call
        val store = JSONObject(ApiStore.create().nows().execute().body()!!.string()).getJSONObject("rows")
        val shop = ShopBean.RowsBean()
        shop.id = store.getInt("id")
        shop.name = "东门店"
        shop.person = "李四"
        shop.phone = "13900000000"
        shop.address = "东门路1号"
        ApiStore.create().updateShop(shop).execute()

        val list = start(SpdbAct::class.java)
        waitFor("the empty list") { list.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
        list.click(R.id.add_db)
        val add = start(SpdbAddAct::class.java, nextStarted())
        add.click(R.id.spdb_save)
        assertEquals("请选择目的仓", toast())

        add.click(R.id.end_select)
        val pick = nextStarted()!!
        assertEquals("mdc", pick.getStringExtra("class"))
        val wares = start(SpdbWareAct::class.java, pick)
        val rv = wares.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the warehouses") { rv.adapter!!.itemCount == 1 && rv.findViewHolderForAdapterPosition(0) != null }
        assertEquals("东门店", rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.ware_name).text.toString())
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        wares.click(R.id.spdb_ware_save)

        assertEquals("东门店", add.findViewById<TextView>(R.id.end_select).text.toString())
        assertEquals("李四", add.findViewById<EditText>(R.id.signer).text.toString())
        add.click(R.id.spdb_save)
        assertEquals("请选择调拨商品", toast())
    }
}
