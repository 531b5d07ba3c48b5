/*
 * Checks that TkyhAct's two tabs show what the shop made. A package added through ApiStore appears
 * in the TkyhYhtcFra tab. A coupon that is added and then stopped appears in the TkyhYhqFra tab
 * with its dates.
 */
package ink.aizs.apps.zsy.person.ui.home.tkyh

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.row
import ink.aizs.apps.zsy.text
import ink.aizs.apps.zsy.person.data.bean.home.coupon.CouponAddBean
import ink.aizs.apps.zsy.person.data.bean.home.tktc.PackageAddTk
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

/** Coupon packages (TkyhAct): the running packages tab and the stopped coupons tab list what the shop made. */
class TkyhTest : ServerTest() {

    /**
     * Returns the tab fragment's recycler_view, so the fragment's view must already exist.
     */
    private fun Fragment.rows() = view!!.findViewById<RecyclerView>(R.id.recycler_view)

    @Test
    fun bothTabsListWhatTheShopMade() {
        login()
        ApiStore.create().packageAdd(PackageAddTk().apply {
            title = "双人套餐"; enterAmount = "88"; amount = "99"; mainPhoto = server.baseUrl() + "files/pic.png"
        }).execute()
        // The coupon's id is read from rows in this answer before the coupon is stopped.
        val coupon = ApiStore.create().couponAdd(CouponAddBean().apply {
            name = "满100减10"; type = 1; amount = 10.0; orderAmount = 100.0; allCount = 50; perCount = 1
            beginTime = "2030-01-01"; endTime = "2030-02-01"
        }).execute().body()!!.string()
        // the coupons tab shows the stopped coupons
        ApiStore.create().couponStop(JSONObject(coupon).getJSONObject("rows").getInt("id").toString()).execute()
        val act = start(TkyhAct::class.java)
        val packages = act.supportFragmentManager.fragments.filterIsInstance<TkyhYhtcFra>().first().rows()
        val coupons = act.supportFragmentManager.fragments.filterIsInstance<TkyhYhqFra>().first().rows()
        // The two tabs are awaited together, each needing exactly one row.
        waitFor("the package and the coupon") { packages.adapter?.itemCount == 1 && coupons.adapter?.itemCount == 1 }
        // The coupon row joins its begin and end dates with a hyphen, giving
        // 2030-01-01-2030-02-01.
        assertEquals("2030-01-01-2030-02-01", coupons.row(0).text(R.id.tv_coupon_tgrq))
    }
}
