/*
 * Tests the shop screens, with shop() as the server-side check that parses the nows() response
 * into a ShopBean. Editing reaches MyShopAct from the group app's "my" tab, then changes name,
 * phone, city, street and logo, saves, and waits for the screen to reload the saved shop; the logo
 * is downloaded and compared byte for byte. Further tests refuse a nameless shop and list a shop
 * renamed directly through updateShop.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.group.ZsyActivity
import ink.aizs.apps.zsy.person.data.bean.my.ShopBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** The shop's settings (MyShopAct) and the list of shops (ShopsAct). */
class ShopTest : ServerTest() {

    private fun shop(): ShopBean = Gson().fromJson(ApiStore.create().nows().execute().body()!!.string(), ShopBean::class.java)

    @Test
    fun editTheShopWithACityAndALogo() {
        // login(..., group = true) gives the intent that starts ZsyActivity; selecting the my tab
        // moves the view pager to page 1.
        val group = start(ZsyActivity::class.java, login("13700000002", "secret2", group = true))
        group.findViewById<BottomNavigationView>(R.id.navigation_view).selectedItemId = R.id.navigation_my
        waitFor("the my tab") { group.findViewById<ViewPager>(R.id.view_pager).currentItem == 1 }
        group.click(R.id.my_shop)
        assertEquals(MyShopAct::class.java.name, nextStarted()!!.component!!.className)
        // After the navigation check the default account logs in, so the shop edited is that
        // account's.
        login()
        val act = start(MyShopAct::class.java)
        val title = act.findViewById<TextView>(R.id.kt_title)
        waitFor("the shop") { act.supportActionBar != null }
        act.type(R.id.shop_name, "小王便利店")
        act.type(R.id.shop_mobile, "010-12345678")
        act.click(R.id.address_shop)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the city") { act.findViewById<TextView>(R.id.address_shop).text == "北京市北京市东城区" }
        act.type(R.id.address_info, "一号路")
        act.click(R.id.ci_logo)
        // Three bytes written to the cache are the picked logo, returned to the picker's
        // start-for-result with RESULT_OK.
        val image = File(act.cacheDir, "logo.png").apply { writeBytes(byteArrayOf(9, 8, 7)) }
        shadowOf(act).receiveResult(shadowOf(act).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().setData(Uri.fromFile(image)))
        act.click(R.id.button_mid)
        waitFor("the save") { toast() == "修改成功" }
        // The title shows the new name only once the shop is read again after the save.
        waitFor("the shop again") { title.text == "小王便利店" }
        assertEquals("北京市北京市东城区", act.findViewById<TextView>(R.id.address_shop).text.toString())
        assertEquals("010-12345678", act.findViewById<TextView>(R.id.shop_mobile).text.toString())
        val logo = shop().rows.logo
        assertArrayEquals(image.readBytes(), OkHttpClient().newCall(Request.Builder().url(logo).build()).execute().body()!!.bytes())
    }

    @Test
    fun aShopWithoutANameIsRefused() {
        login()
        val act = start(MyShopAct::class.java)
        waitFor("the shop") { act.supportActionBar != null }
        act.click(R.id.button_mid)
        assertEquals("请输入门店名称", toast())
    }

    @Test
    fun theShopsListShowsTheShop() {
        login()
        val rows = shop().rows
        rows.name = "小王便利店"
        // The name is set through the API from the same rows object just fetched, so the other
        // fields keep their values; no phone was ever set, so the list row shows "暂无".
        ApiStore.create().updateShop(rows).execute()
        val act = start(ShopsAct::class.java)
        val list = act.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the list") { list.adapter!!.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        assertEquals("小王便利店", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.shop_item_name).text)
        assertEquals("暂无", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.shop_item_phone).text)
    }
}
