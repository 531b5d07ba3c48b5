/*
 * Fills each deposit record row with the creation time on the left, the deposited amount in the
 * accent colour in the middle, an optional gift line beneath it, and a fixed status label on the
 * right. The gift line is the only view in this adapter whose visibility changes from row to row.
 */
package ink.aizs.apps.zsy.person.ui.member.detail

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.member.DepositRecordBean

class DepositRecordAdpt : BaseQuickAdapter<DepositRecordBean.RowsBean, BaseViewHolder>(R.layout.m_d_record_item) {

    override fun convert(helper: BaseViewHolder, item: DepositRecordBean.RowsBean) {
        helper.setText(R.id.m_d_left, TimeUtils.millis2String(item.createTime, "yyyy-MM-dd") + "\n" + TimeUtils.millis2String(item.createTime, "HH:mm:ss"))
        (helper.getView<TextView>(R.id.m_d_mid)).also {
            it.text = "¥" + item.amount.toString()
            it.setTextColor(mContext.resources.getColor(R.color.colorAccent))
        }
        // A zero or negative gift hides the gift line, as a fresh row has it.
        if (item.giftAmount > 0) {
            // Row views are reused, so visibility is set in both branches. A row with a gift of 5
            // shows the extra line, and the next row bound to that view with no gift must hide it
            // again.
            helper.setVisible(R.id.m_d_mid_desc, true)
            helper.setText(R.id.m_d_mid_desc, "+¥" + item.giftAmount.toString())
        } else {
            helper.getView<TextView>(R.id.m_d_mid_desc).visibility = View.GONE
        }
        (helper.getView<TextView>(R.id.m_d_right)).also {
            it.text = "充值成功"
            it.setTextColor(Color.parseColor("#009944"))
        }
    }
}
