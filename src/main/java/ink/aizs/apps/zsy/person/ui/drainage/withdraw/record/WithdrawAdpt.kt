/*
 * Binds one withdrawal record to each row of the withdraw_new_item layout: the date, paid amount,
 * status text and color, card number and record date. It also registers the header view as a child
 * click target.
 */
package ink.aizs.apps.zsy.person.ui.drainage.withdraw.record

import android.graphics.Color

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.drainage.withdraw.WithdrawBean

class WithdrawAdpt :
    BaseQuickAdapter<WithdrawBean.RowsBean, BaseViewHolder>(R.layout.withdraw_new_item) {
    override fun convert(helper: BaseViewHolder, item: WithdrawBean.RowsBean) {
        // createTime is taken as epoch milliseconds and formatted as year, month and day.
        helper.setText(
            R.id.create_time,
            TimeUtils.millis2String(item.createTime, "yyyy年MM月dd日")
        )
        helper.setText(R.id.withdraw_money, item.toPaidAmount.toString())

        // Statuses 1 and 3 get green text and 5 gets orange; any other status leaves the color the
        // view already had.
        when (item.status) {
            1 -> helper.setTextColor(R.id.withdraw_status, Color.parseColor("#009944"))
            3 -> helper.setTextColor(R.id.withdraw_status, Color.parseColor("#009944"))
            5 -> helper.setTextColor(R.id.withdraw_status, Color.parseColor("#ff6a00"))
        }
        helper.setText(R.id.withdraw_status, item.statusDesc)

        helper.setText(R.id.bankcard_no, "卡号：" + item.bankNum)
        helper.setText(R.id.bankcard_time, item.recordDate)

        // Taps on ll_head go to the adapter's item-child click listener, not to the row click
        // listener.
        helper.addOnClickListener(R.id.ll_head)
    }
}
