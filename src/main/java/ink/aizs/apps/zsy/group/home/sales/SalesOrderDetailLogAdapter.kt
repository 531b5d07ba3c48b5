/*
 * Renders the order log of a sales order detail screen, one row per log entry, showing the entry's
 * day and its remark.
 */
package ink.aizs.apps.zsy.group.home.sales

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.sales.LogBean

class SalesOrderDetailLogAdapter : BaseQuickAdapter<LogBean.RowsBean, BaseViewHolder>(R.layout.sales_order_detail_log_item) {

    override fun convert(helper: BaseViewHolder, item: LogBean.RowsBean) {
        // createTime is read as epoch milliseconds and cut to the day only, so two entries made on
        // the same day show the same date.
        helper.setText(R.id.log_date, TimeUtils.millis2String(item.createTime, "yyyy-MM-dd"))
        // The remark sits inside corner brackets after the order label.
        helper.setText(R.id.log_desc, "订单【${item.remark}】")
    }
}
