/*
 * Walks an inventory-count task through its screens, using tasks seeded straight on the server
 * under the shop's account. The main test goes from the list and its tab counts to the detail,
 * saves a remark, submits with a confirmation, and then checks that the list, the counts and the
 * search all reflect the new status from the server. The other tests cover an id the server lacks
 * and a group account, whose tasks are reached through separate calls.
 */
package ink.aizs.apps.zsy.person.ui.work.kcpd

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.row
import ink.aizs.apps.zsy.rows
import ink.aizs.apps.zsy.text
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Inventory check. Count tasks come from the head office, not from this app. */
class KcpdTest : ServerTest() {

    /**
     * Reads the text of a TextView on the activity by id.
     */
    private fun android.app.Activity.shows(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aTaskFromHeadOfficeIsRemarkedAndSubmitted() {
        login()
        // The first task carries the full fields and one goods line; the second has only a number
        // and a type, and shows that a sparse task still gets listed.
        server.addRecord("13800000001", "yd/mcyclecount", """{"receiptNo":"PD001","type":2,"typeDesc":"全库存盘点","skuKindNum":1,
            "expirationDate":1798675200000,"detailVo":[{"skuCode":"SP001","skuName":"矿泉水","skuSpec":"550ml","price":2.0,"inventoryQty":24}]}""")
        server.addRecord("13800000001", "yd/mcyclecount", """{"receiptNo":"PD002","typeDesc":"盲盘"}""")
        val act = start(KcpdAct::class.java)
        val tabs = act.findViewById<TabLayout>(R.id.tab_layout)
        val list = act.findViewById<RecyclerView>(R.id.recycler_view)
        // Five tabs and two rows have to be present together, since tabs and list fill from
        // separate answers.
        waitFor("the tasks") { tabs.tabCount == 5 && list.rows() == 2 }
        // Both tasks start out unsubmitted, so this tab's count is 2.
        assertEquals("未提交（2）", tabs.getTabAt(1)!!.text.toString())
        assertEquals("编号：PD001", list.row(1).text(R.id.kcpd_number))   // newest first
        assertEquals("待盘点", list.row(1).text(R.id.kcpd_status))
        assertEquals("盘点类型：全库存盘点", list.row(1).text(R.id.kcpd_type))

        list.row(1).performClick()
        val detail = start(KcpdDetailAct::class.java, nextStarted())
        waitFor("the task's detail") { detail.shows(R.id.kcpd_no) == "编号：PD001" }
        assertEquals("商品种数：1", detail.shows(R.id.kcpd_kind))
        assertEquals("矿泉水", detail.findViewById<RecyclerView>(R.id.recycler_view).row(0).text(R.id.sku_name))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.mdyh_remark).visibility)

        detail.click(R.id.mdyh_remark)
        val remark = start(KcpdRemarkAct::class.java, nextStarted())
        remark.type(R.id.ed_remark, "货架B少2瓶")
        shadowOf(remark).clickMenuItem(R.id.delete)   // the menu's one item, titled 保存
        // Both the toast and the detail's remark label are checked, so the detail must show the
        // saved remark after returning.
        waitFor("the saved remark") { toast() == "保存成功" && detail.shows(R.id.kcpd_remark) == "备注：货架B少2瓶" }

        detail.click(R.id.mdyh_submit)
        // Submitting goes through a confirmation dialog; only its positive button sends the task.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the submitted task") { toast() == "提交成功" && detail.findViewById<View>(R.id.fl_option).visibility == View.GONE }
        // After submitting, the list and the tab counts are reloaded from the server: PD001 is now
        // 已提交, that tab counts 1 and the unsubmitted tab drops from 2 to 1.
        waitFor("the list and counts from the server") {
            list.rows() == 2 && list.row(1).text(R.id.kcpd_status) == "已提交" && tabs.getTabAt(2)!!.text.toString() == "已提交（1）"
        }
        assertEquals("未提交（1）", tabs.getTabAt(1)!!.text.toString())

        shadowOf(act).clickMenuItem(R.id.kcpd_search)
        val search = start(KcpdSearchAct::class.java, nextStarted())
        val found = search.findViewById<RecyclerView>(R.id.recycler_view)
        // With no keyword, search lists both tasks; the keyword then leaves only PD001, with its
        // submitted status.
        waitFor("all tasks before a keyword") { found.rows() == 2 }
        search.type(R.id.keyword, "PD001")
        search.click(R.id.search)
        waitFor("the task found") { found.rows() == 1 && found.row(0).text(R.id.kcpd_status) == "已提交" }
    }

    @Test
    fun aTaskThatIsGoneShowsTheServersMessage() {
        login()
        start(KcpdDetailAct::class.java, Intent(RuntimeEnvironment.getApplication(), KcpdDetailAct::class.java).putExtra("id", "404"))
        waitFor("the message") { toast() == "数据不存在" }
    }

    @Test
    fun aGroupAccountListsAndOpensItsTasksThroughTheGroupCalls() {
        // The group login makes the list and the detail use the group calls, and the task is
        // seeded under that account.
        login("13700000002", "secret2", group = true)
        server.addRecord("13700000002", "yd/mcyclecount", """{"receiptNo":"PD009","typeDesc":"盲盘"}""")
        val list = start(KcpdAct::class.java).findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the task") { list.rows() == 1 }
        list.row(0).performClick()
        val detail = start(KcpdDetailAct::class.java, nextStarted())
        waitFor("the task's detail") { detail.shows(R.id.kcpd_no) == "编号：PD009" }
        assertEquals("商品种数：0", detail.shows(R.id.kcpd_kind))   // a task without goods still shows the rest
    }
}
