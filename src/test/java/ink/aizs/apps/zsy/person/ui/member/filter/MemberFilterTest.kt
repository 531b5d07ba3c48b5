/*
 * Checks that the spending range picked on MemberFilterAct is passed to MemberResultAct as the
 * xfje extra and filters the members the server returns. results() starts the result screen from
 * the given intent and waits for either rows or the empty view. It returns the row count paired
 * with the empty view's visibility.
 */
package ink.aizs.apps.zsy.person.ui.member.filter

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.ui.member.addMember
import ink.aizs.apps.zsy.person.ui.member.list.MemberResultAct
import ink.aizs.apps.zsy.row
import ink.aizs.apps.zsy.rows
import org.junit.Assert.assertEquals
import org.junit.Test

/** Filtering members by purchasing power. */
class MemberFilterTest : ServerTest() {

    private fun results(asked: Intent): Pair<Int, Int> {
        assertEquals(MemberResultAct::class.java.name, asked.component!!.className)
        val result = start(MemberResultAct::class.java, asked)
        val rv = result.findViewById<RecyclerView>(R.id.recycler_view)
        val none = result.findViewById<View>(R.id.no_data)
        // Waits for either outcome, since an empty answer shows no rows, only the empty view.
        waitFor("the answer") { rv.rows() > 0 || none.visibility == View.VISIBLE }
        return rv.rows() to none.visibility
    }

    @Test
    fun thePickedSpendingRangeReachesTheServer() {
        login()
        addMember("王芳", "13911112222")
        addMember("李雷", "13933334444")
        val filter = start(MemberFilterAct::class.java)
        val amounts = filter.findViewById<RecyclerView>(R.id.consume_amount)

        amounts.row(1).performClick()   // 0-50: neither has bought anything yet
        filter.click(R.id.button_mid)
        val asked = nextStarted()!!
        assertEquals("0-50", asked.getStringExtra("xfje"))
        // Both members, with no purchases, fall in the range: two rows, with the empty view gone.
        assertEquals(2 to View.GONE, results(asked))

        amounts.row(2).performClick()   // 51-100
        filter.click(R.id.button_mid)
        // No member spent in this range, so the result is empty.
        assertEquals(0 to View.VISIBLE, results(nextStarted()!!))
    }
}
