/*
 * Fills each credit record row of the shared record layout with the creation time, a card-type
 * label chosen from integralType, and the integral amount on the right.
 */
package ink.aizs.apps.zsy.person.ui.member.detail

import android.graphics.Color
import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.member.CreditRecordBean

class CreditRecordAdpt : BaseQuickAdapter<CreditRecordBean.RowsBean, BaseViewHolder>(R.layout.m_d_record_item) {

    override fun convert(helper: BaseViewHolder, item: CreditRecordBean.RowsBean) {
        helper.setText(R.id.m_d_left, TimeUtils.millis2String(item.createTime, "yyyy-MM-dd") + "\n" + TimeUtils.millis2String(item.createTime, "HH:mm:ss"))
        // Only types 1 and 2 have a label. Any other value, such as 0, sets the middle column to
        // an empty string, so a reused row does not keep an earlier label.
        helper.setText(R.id.m_d_mid, when (item.integralType) {
            1 -> "积分卡"
            2 -> "计次卡"
            else -> ""
        })
        (helper.getView<TextView>(R.id.m_d_right)).also {
            it.text = item.integral.toString()
            it.setTextColor(Color.parseColor("#009944"))
        }
    }
}
