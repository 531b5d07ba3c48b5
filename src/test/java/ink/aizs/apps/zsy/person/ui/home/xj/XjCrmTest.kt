/*
 * Checks that XjCrmAct, started with the class extra kh, posts the picked member on the default
 * EventBus under tag kh. A Picked subscriber registered on that bus stores what arrives. The test
 * adds a member through the API, taps its row and new_purchase, and reads the stored customer.
 */
package ink.aizs.apps.zsy.person.ui.home.xj

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.group.bean.home.sales.CrmBean
import ink.aizs.apps.zsy.person.data.bean.home.xf.XfAddBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/** XjCrmAct: picks a member from the shop's members and hands it back as the customer ("kh"). */
class XjCrmTest : ServerTest() {

    /**
     * Subscribes to the kh tag; customer stays null until the screen posts a member.
     */
    class Picked {
        var customer: CrmBean.RowsBean? = null
        @Subscriber(tag = "kh")
        fun kh(bean: CrmBean.RowsBean) { customer = bean }
    }

    @Test
    fun aPickedMemberIsHandedBackAsTheCustomer() {
        login()
        ApiStore.create().xfAdd(XfAddBean().apply { name = "李四"; mobile = "13900000009" }).execute()
        val picked = Picked().also { EventBus.getDefault().register(it) }
        // The class extra is kh, the same tag the subscriber listens on.
        val act = start(XjCrmAct::class.java, Intent(RuntimeEnvironment.getApplication(), XjCrmAct::class.java).putExtra("class", "kh"))
        val rv = act.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the member") { rv.adapter?.itemCount == 1 }
        // The list is measured and laid out by hand so that a view holder exists at position 0 to
        // click.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        act.click(R.id.new_purchase)
        assertTrue(act.isFinishing)
        assertEquals("李四", picked.customer!!.name)
        // Unregisters so the subscriber does not remain on the shared default bus for later tests.
        EventBus.getDefault().unregister(picked)
    }
}
