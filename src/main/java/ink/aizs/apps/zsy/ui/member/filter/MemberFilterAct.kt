/*
 * Builds a filter screen made of six single-choice option grids. Each grid has four columns and is
 * bound to its own MemberFilterAdpt and its own fixed list of labels. onCreate sets the layout and
 * toolbar, turns the middle toolbar button into the query action and then calls initLayout to wire
 * every grid. A tap in any grid passes that position to that grid's adapter through setIndex and
 * redraws it, so each grid keeps its choice on its own. The query button is the only view that
 * uses this activity as its click listener.
 */
package ink.aizs.apps.zsy.ui.member.filter

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ToastUtils

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity

import kotlinx.android.synthetic.main.member_filter_act.*

class MemberFilterAct : BaseActivity(), View.OnClickListener {

    // There is one adapter per grid, because a shared one would make all grids show the same
    // labels and the same index.
    private val nearAdapter: MemberFilterAdpt = MemberFilterAdpt()
    private val consumeAdapter: MemberFilterAdpt = MemberFilterAdpt()
    private val amountAdapter: MemberFilterAdpt = MemberFilterAdpt()
    private val priceAdapter: MemberFilterAdpt = MemberFilterAdpt()
    private val crmLevelAdapter: MemberFilterAdpt = MemberFilterAdpt()
    private val crmLabelAdapter: MemberFilterAdpt = MemberFilterAdpt()

    // Labels are shown exactly as stored, and their order is the order of the positions that
    // setIndex receives.
    private val nearConsumeList: MutableList<String> =
        mutableListOf(
            "不限",
            "1周内",
            "2周内",
            "1个月内",
            "1个月前",
            "2个月前",
            "3个月前",
            "6个月前",
            "9个月前",
            "12个月前"
        )

    private val consumeCountList: MutableList<String> =
        mutableListOf("不限", "1次+", "2次+", "3次+", "5次+", "10次+", "20次+", "30次+")

    // Amount ranges are plain text labels, for example 0-50 followed by 51-100. They are only
    // displayed here and are never parsed into numbers.
    private val consumeAmountList: MutableList<String> =
        mutableListOf("不限", "0-50", "51-100", "101-150", "151-200", "201-300", "301-500", "501-1000")

    private val orderPriceList: MutableList<String> =
        mutableListOf("不限", "0-20", "21-50", "51-100", "101-150", "151-200", "201-300", "301-500")

    // This is a var typed as a read-only List. initLayout hands the current list to the adapter
    // only once, so reassigning it later reaches the grid only if setNewData is called again.
    private var crmLevelList: List<String> = mutableListOf(
        "不限",
        "普通会员",
        "高级会员",
        "钻石会员"
    )
    // It holds a single label, so the label grid starts with one cell.
    private var crmLabelList: List<String> = mutableListOf("不限")

    companion object {
        const val TAG = "MemberFilterAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.member_filter_act)
        setKtToolbar("购买力筛选")

        // button_mid is reached through synthetic view access. It is made visible and relabeled
        // here so it serves as the query button.
        button_mid.setOnClickListener(this)
        button_mid.visibility = View.VISIBLE
        button_mid.text = "立即查询"

        initLayout()
    }

    private fun initLayout() {
        // Vertical scrolling is turned off so each grid shows all its rows at full height instead
        // of scrolling inside the screen. With 10 labels and 4 columns this grid has 3 rows.
        near_consume.layoutManager = object : GridLayoutManager(activity, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        near_consume.adapter = nearAdapter
        nearAdapter.setNewData(nearConsumeList)
        // notifyDataSetChanged rebinds every row after setIndex, so whatever the adapter draws
        // from the index is refreshed at every position, not only the one tapped.
        nearAdapter.setOnItemClickListener { _, _, position ->
            nearAdapter.setIndex(position)
            nearAdapter.notifyDataSetChanged()
        }
        // This uses the same non-scrolling four-column setup; its 8 labels fill exactly 2 rows.
        consume_count.layoutManager = object : GridLayoutManager(activity, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        consume_count.adapter = consumeAdapter
        consumeAdapter.setNewData(consumeCountList)
        consumeAdapter.setOnItemClickListener { _, _, position ->
            consumeAdapter.setIndex(position)
            consumeAdapter.notifyDataSetChanged()
        }
        consume_amount.layoutManager = object : GridLayoutManager(activity, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        consume_amount.adapter = amountAdapter
        amountAdapter.setNewData(consumeAmountList)
        amountAdapter.setOnItemClickListener { _, _, position ->
            amountAdapter.setIndex(position)
            amountAdapter.notifyDataSetChanged()
        }
        order_price.layoutManager = object : GridLayoutManager(activity, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        order_price.adapter = priceAdapter
        priceAdapter.setNewData(orderPriceList)
        priceAdapter.setOnItemClickListener { _, _, position ->
            priceAdapter.setIndex(position)
            priceAdapter.notifyDataSetChanged()
        }
        // crmLevelList has 4 labels, so this grid is a single full row.
        crm_level.layoutManager = object : GridLayoutManager(activity, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        crm_level.adapter = crmLevelAdapter
        crmLevelAdapter.setNewData(crmLevelList)
        crmLevelAdapter.setOnItemClickListener { _, _, position ->
            crmLevelAdapter.setIndex(position)
            crmLevelAdapter.notifyDataSetChanged()
        }
        crm_label.layoutManager = object : GridLayoutManager(activity, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        crm_label.adapter = crmLabelAdapter
        crmLabelAdapter.setNewData(crmLabelList)
        crmLabelAdapter.setOnItemClickListener { _, _, position ->
            crmLabelAdapter.setIndex(position)
            crmLabelAdapter.notifyDataSetChanged()
        }

    }

    // Only button_mid is registered with this listener in onCreate, so this single branch covers
    // every click routed here.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.button_mid -> {
                ToastUtils.showShort("立即查询")
            }
        }
    }


}
