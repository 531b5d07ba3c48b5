/*
 * Renders the payment history rows of a sales order detail screen, each showing the record number,
 * the record's day and the paid amount.
 */
package ink.aizs.apps.zsy.group.home.sales

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.sales.PayHisBean

class SalesOrderDetailPayAdapter : BaseQuickAdapter<PayHisBean.RowsBean, BaseViewHolder>(R.layout.sales_order_detail_pay_item) {

    override fun convert(helper: BaseViewHolder, item: PayHisBean.RowsBean) {
        helper.setText(R.id.pay_no, "记录号：" + item.referNo)
        // createTime is read as epoch milliseconds and shown as a day only, with no time of day.
        helper.setText(R.id.pay_date, "订单日期：" + TimeUtils.millis2String(item.createTime, "yyyy-MM-dd"))
        // The amount is appended as-is after the currency sign and a space, with no rounding or
        // formatting applied.
        helper.setText(R.id.pay_sum, "¥ " + item.amount)

    }
}
