/*
 * Adds one flash sale or one package through ApiStore. It then opens each template activity, or
 * hosts each template fragment, and waits until its recycler_view holds exactly that one item, so
 * a list that fails to load fails the wait.
 */
package ink.aizs.apps.zsy.person.ui

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.bean.drainage.sec.MarketSecKillAddBean
import ink.aizs.apps.zsy.person.data.bean.home.tktc.PackageAddTk
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.hbtk.HbkDetailAct
import ink.aizs.apps.zsy.person.ui.home.pptg.PptgListFra
import ink.aizs.apps.zsy.person.ui.home.tktc.PackageDetailMyOrderDetailAct
import org.junit.Test

/** The list templates nothing starts (person.ui.Act, HbkDetailAct) show the shop's flash sales, Fra and PptgListFra its
 *  packages; PackageDetailMyOrderDetailAct opens. */
class TemplateListsTest : ServerTest() {

    @Test
    fun theTemplatesListTheFlashSales() {
        login()
        ApiStore.create().drainageSecAdd(MarketSecKillAddBean().apply {
            skuName = "秒杀可乐"; price = "1"; qty = 5; mainPhoto = server.baseUrl() + "files/pic.png"
        }).execute()
        // Each activity is started fresh and its own recycler_view is read.
        for (cls in listOf<Class<out Activity>>(Act::class.java, HbkDetailAct::class.java)) {
            val rv = start(cls).findViewById<RecyclerView>(R.id.recycler_view)
            waitFor("the sale in ${cls.simpleName}") { rv.adapter?.itemCount == 1 }
        }
        // Only started: the test passes as long as it opens without throwing.
        start(PackageDetailMyOrderDetailAct::class.java)
    }

    @Test
    fun theTemplateFragmentsListThePackages() {
        login()
        ApiStore.create().packageAdd(PackageAddTk().apply { title = "双人套餐"; enterAmount = "88"; amount = "99" }).execute()
        for (fra in listOf(Fra.instance(""), PptgListFra.instance(""))) {
            // A bare FragmentActivity hosts each fragment. commitNow attaches it at once, so
            // requireView() works on the next line.
            start(FragmentActivity::class.java).supportFragmentManager.beginTransaction().add(android.R.id.content, fra).commitNow()
            val rv = fra.requireView().findViewById<RecyclerView>(R.id.recycler_view)
            waitFor("the package in ${fra.javaClass.simpleName}") { rv.adapter?.itemCount == 1 }
        }
    }
}
