package ink.aizs.apps.zsy.person.ui.work.kcpd

import android.content.Intent
import android.view.View
import com.google.android.material.tabs.TabLayout
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** Job 33: inventory check. Count tasks come from the head office, not from this app: a new shop has none. */
class KcpdTest : ServerTest() {

    @Test
    fun job33_theTabsShowTheServersCountsAndTheEmptyList() {
        login()
        val act = start(KcpdAct::class.java)
        val tabs = act.findViewById<TabLayout>(R.id.tab_layout)
        waitFor("the counts") { tabs.tabCount == 5 }
        assertEquals("全部（0）", tabs.getTabAt(0)!!.text.toString())
        assertEquals("未提交（0）", tabs.getTabAt(1)!!.text.toString())
        waitFor("the empty list") { act.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
    }

    @Test
    fun job33_aTaskThatIsGoneShowsTheServersMessage() {
        login()
        start(KcpdDetailAct::class.java, Intent(RuntimeEnvironment.getApplication(), KcpdDetailAct::class.java).putExtra("id", "404"))
        waitFor("the message") { toast() == "数据不存在" }
    }
}
