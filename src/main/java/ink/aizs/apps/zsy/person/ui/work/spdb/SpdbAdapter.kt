/*
 * Binds one store transfer record into the spdb_item row: the header texts, the total quantity
 * across its detail lines, and which action buttons appear for its status. The mdvipType value
 * saved in SPStaticUtils decides whether the row shows the source warehouse or the transfer type.
 * All four action buttons are registered as child click targets on every bind. The screen's child
 * click listener therefore tells them apart by view id, and buttons hidden here cannot be tapped.
 */
package ink.aizs.apps.zsy.person.ui.work.spdb

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.work.spdb.SpdbBean

/**
 * 门店调拨适配器
 */
class SpdbAdapter : BaseQuickAdapter<SpdbBean.RowsBean, BaseViewHolder>(R.layout.spdb_item) {

    override fun convert(helper: BaseViewHolder, item: SpdbBean.RowsBean) {
        helper.setText(R.id.spdb_no, "单据号：${item.recordNo}")
        // createTime is read as epoch milliseconds and formatted as year-month-day with no time
        // part.
        helper.setText(R.id.spdb_date, TimeUtils.millis2String(item.createTime, "yyyy-MM-dd"))
        // Only a stored mdvipType of 1 shows the source warehouse; any other value shows the
        // transfer type. A null in either field prints as an empty suffix.
        if (SPStaticUtils.getInt("mdvipType") == 1) {
            helper.setText(R.id.spdb_store, "来源仓：${item.fromWarehouseName ?: ""}")
        } else {
            helper.setText(R.id.spdb_store, "类型：${item.transferType ?: ""}")
        }
        helper.setText(R.id.spdb_storehouse, "目的仓：${item.toWarehouseName}")
        // Sums qty over every detail line, e.g. lines of 2 and 3 give 5; an empty list gives 0.
        var num = 0
        item.detailList.forEachIndexed { _, it ->
            num += it.qty
        }

        helper.setText(R.id.spdb_count, "调拨商品：$num")
        helper.setText(R.id.spdb_status, item.statusDesc)

        val ll_option = helper.getView<LinearLayout>(R.id.ll_option)
        val spdb_submit_sign = helper.getView<TextView>(R.id.spdb_submit_sign)
        val spdb_edit = helper.getView<TextView>(R.id.spdb_edit)
        val spdb_delete = helper.getView<TextView>(R.id.spdb_delete)
        val spdb_cancel = helper.getView<TextView>(R.id.spdb_cancel)

        // 根据申请状态控制按钮是否显示
        when (item.status) {
            // Same buttons as status 1: submit, edit and delete, no cancel.
            0 -> {
                ll_option.visibility = View.VISIBLE
                spdb_submit_sign.text = "提交"
                spdb_delete.visibility = View.VISIBLE
                spdb_edit.visibility = View.VISIBLE
                spdb_cancel.visibility = View.GONE
            }

            1 -> {
                ll_option.visibility = View.VISIBLE
                spdb_submit_sign.text = "提交"
                spdb_delete.visibility = View.VISIBLE
                spdb_edit.visibility = View.VISIBLE
                spdb_cancel.visibility = View.GONE
            }

            19 -> {
                ll_option.visibility = View.GONE

                spdb_delete.visibility = View.GONE
                spdb_edit.visibility = View.GONE
                spdb_cancel.visibility = View.GONE
            }

            // Status 15 relabels the main button for signing receipt and offers cancel beside it,
            // with edit and delete hidden.
            15 -> {
                ll_option.visibility = View.VISIBLE
                spdb_submit_sign.text = "签收"

                spdb_delete.visibility = View.GONE
                spdb_edit.visibility = View.GONE
                spdb_cancel.visibility = View.VISIBLE
            }

            77 -> {
                ll_option.visibility = View.VISIBLE
                spdb_delete.visibility = View.GONE
                spdb_edit.visibility = View.GONE
                spdb_cancel.visibility = View.GONE
            }

            // Status 99 hides only the bar; the child buttons keep whatever visibility they had,
            // which is unseen while the bar is gone.
            99 -> ll_option.visibility = View.GONE
        }

        // The click listeners are registered whatever the status, so a button's visibility alone
        // decides whether it can be tapped.
        helper.addOnClickListener(R.id.spdb_submit_sign)
        helper.addOnClickListener(R.id.spdb_edit)
        helper.addOnClickListener(R.id.spdb_delete)
        helper.addOnClickListener(R.id.spdb_cancel)
    }
}
