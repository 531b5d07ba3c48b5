/*
 * Fills one mdyh_item row for each MdyhBean.RowsBean. The record fields go into text views, and
 * the item's status decides which of the four action buttons in the option row are shown. convert
 * runs every time a row is bound, including reused views, so each status branch sets all four
 * buttons instead of relying on layout defaults. Button taps are not handled here. They are
 * registered as child clicks and reach whatever item-child click listener the adapter's owner
 * sets, which tells them apart by view id.
 */
package ink.aizs.apps.zsy.person.ui.home.mdyh

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.mdyh.MdyhBean

/**
 * The layout id passed to the base class is inflated for each row. This adapter adds no state of
 * its own.
 */
class MdyhAdpt : BaseQuickAdapter<MdyhBean.RowsBean, BaseViewHolder>(R.layout.mdyh_item) {

    override fun convert(helper: BaseViewHolder, item: MdyhBean.RowsBean) {

        helper.setText(R.id.record_no, "记录号：${item.recordNo}")
        helper.setText(R.id.record_date, item.recordDate)
        helper.setText(R.id.mdyh_name_phone, "${item.contacts}  ${item.contactTel}")
        helper.setText(R.id.mdyh_sku_num, "要货数量：${item.reqQty}")
        helper.setText(R.id.mdyh_sku_amount, "总金额：${item.totalAmount}")
        helper.setText(R.id.mdyh_status, item.statusDesc)

        // Registered on every row whatever the status. A button set to GONE cannot be tapped, so
        // the status branches below also decide which clicks can happen.
        helper.addOnClickListener(R.id.mdyh_submit)
        helper.addOnClickListener(R.id.mdyh_edit)
        helper.addOnClickListener(R.id.mdyh_delete)
        helper.addOnClickListener(R.id.mdyh_cancel)

        // Only statuses 1, 15, 16, 17, 18, 19 and 99 have branches. For any other value, the
        // option row and buttons stay as the reused view last had them. Statuses 15 and 16 show
        // the cancel button alone, while 18, 19 and 99 show the delete button alone.
        when (item.status) {
            1 -> {
                helper.getView<RelativeLayout>(R.id.rl_option).visibility = View.VISIBLE
                // 提交按钮显示
                helper.getView<TextView>(R.id.mdyh_submit).visibility = View.VISIBLE
                // The label is reset here because status 17 relabels this same button as 签收.
                // Without this line, a recycled view could carry that label into a status-1 row.
                helper.getView<TextView>(R.id.mdyh_submit).setText("提交")
                // 编辑按钮显示
                helper.getView<TextView>(R.id.mdyh_edit).visibility = View.VISIBLE
                // 删除按钮显示
                helper.getView<TextView>(R.id.mdyh_delete).visibility = View.VISIBLE
                // 撤销按钮不显示
                helper.getView<TextView>(R.id.mdyh_cancel).visibility = View.GONE
            }
            15 -> {
                helper.getView<RelativeLayout>(R.id.rl_option).visibility = View.VISIBLE
                // 提交按钮不显示
                helper.getView<TextView>(R.id.mdyh_submit).visibility = View.GONE
                // 编辑按钮不显示
                helper.getView<TextView>(R.id.mdyh_edit).visibility = View.GONE
                // 删除按钮不显示
                helper.getView<TextView>(R.id.mdyh_delete).visibility = View.GONE
                // 撤销按钮显示
                helper.getView<TextView>(R.id.mdyh_cancel).visibility = View.VISIBLE
            }
            16 -> {
                helper.getView<RelativeLayout>(R.id.rl_option).visibility = View.VISIBLE
                // 提交按钮不显示
                helper.getView<TextView>(R.id.mdyh_submit).visibility = View.GONE
                // 编辑按钮不显示
                helper.getView<TextView>(R.id.mdyh_edit).visibility = View.GONE
                // 删除按钮不显示
                helper.getView<TextView>(R.id.mdyh_delete).visibility = View.GONE
                // 撤销按钮显示
                helper.getView<TextView>(R.id.mdyh_cancel).visibility = View.VISIBLE
            }
            // Reuses the submit button under a different label. Clicks still arrive with the
            // mdyh_submit id, so only the item's status separates the two actions.
            17 -> {
                helper.getView<RelativeLayout>(R.id.rl_option).visibility = View.VISIBLE
                // 提交按钮文本设置签收
                helper.getView<TextView>(R.id.mdyh_submit).setText("签收")
                // 提交按钮显示
                helper.getView<TextView>(R.id.mdyh_submit).visibility = View.VISIBLE
                // 编辑按钮不显示
                helper.getView<TextView>(R.id.mdyh_edit).visibility = View.GONE
                // 删除按钮不显示
                helper.getView<TextView>(R.id.mdyh_delete).visibility = View.GONE
                // 撤销按钮不显示
                helper.getView<TextView>(R.id.mdyh_cancel).visibility = View.GONE
            }
            18 -> {
                helper.getView<RelativeLayout>(R.id.rl_option).visibility = View.VISIBLE
                // 提交按钮不显示
                helper.getView<TextView>(R.id.mdyh_submit).visibility = View.GONE
                // 编辑按钮不显示
                helper.getView<TextView>(R.id.mdyh_edit).visibility = View.GONE
                // 删除按钮显示
                helper.getView<TextView>(R.id.mdyh_delete).visibility = View.VISIBLE
                // 撤销按钮不显示
                helper.getView<TextView>(R.id.mdyh_cancel).visibility = View.GONE
            }
            19 -> {
                helper.getView<RelativeLayout>(R.id.rl_option).visibility = View.VISIBLE
                // 提交按钮不显示
                helper.getView<TextView>(R.id.mdyh_submit).visibility = View.GONE
                // 编辑按钮不显示
                helper.getView<TextView>(R.id.mdyh_edit).visibility = View.GONE
                // 删除按钮显示
                helper.getView<TextView>(R.id.mdyh_delete).visibility = View.VISIBLE
                // 撤销按钮不显示
                helper.getView<TextView>(R.id.mdyh_cancel).visibility = View.GONE
            }
            // Same delete-only layout as statuses 18 and 19.
            99 -> {
                helper.getView<RelativeLayout>(R.id.rl_option).visibility = View.VISIBLE
                // 提交按钮不显示
                helper.getView<TextView>(R.id.mdyh_submit).visibility = View.GONE
                // 编辑按钮不显示
                helper.getView<TextView>(R.id.mdyh_edit).visibility = View.GONE
                // 删除按钮显示
                helper.getView<TextView>(R.id.mdyh_delete).visibility = View.VISIBLE
                // 撤销按钮不显示
                helper.getView<TextView>(R.id.mdyh_cancel).visibility = View.GONE
            }
        }

    }
}
