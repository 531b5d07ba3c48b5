/*
 * Fills each order record row of the shared record layout with the order's creation time, order
 * number and amount.
 */
package ink.aizs.apps.zsy.person.ui.member.detail

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.order.OrderBean

class OrderRecordAdpt : BaseQuickAdapter<OrderBean.RowsBean, BaseViewHolder>(R.layout.m_d_record_item) {

    /**
     * Time on the left, order number in the middle, amount on the right.
     */
    override fun convert(helper: BaseViewHolder, item: OrderBean.RowsBean) {
        helper.setText(R.id.m_d_left, TimeUtils.millis2String(item.createTime, "yyyy-MM-dd") + "\n" + TimeUtils.millis2String(item.createTime, "HH:mm:ss"))
        helper.setText(R.id.m_d_mid, item.orderNo)
        // The amount is joined by string concatenation, so it appears after the ¥ sign with no
        // rounding or grouping.
        helper.setText(R.id.m_d_right, "¥" + item.amount)
    }
}
