/*
 * Binds one order summary row. It formats the creation time from milliseconds and shows the status
 * text, a source label taken from recordType, the order number, the amount and the consignee.
 */
package ink.aizs.apps.zsy.ui.order

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.data.bean.order.OrderBean

class OrderAdpt : BaseQuickAdapter<OrderBean.RowsBean, BaseViewHolder>(R.layout.order_item) {

    override fun convert(helper: BaseViewHolder, item: OrderBean.RowsBean) {
        helper.setText(R.id.order_time, TimeUtils.millis2String(item.createTime,"yyyy-MM-dd HH:mm:ss"))
        helper.setText(R.id.order_status,item.statusDesc)
        val recordType = item.recordType
        // Each known recordType code maps to a fixed label; any other value, null included, falls
        // to the else label.
        val source = when(recordType){
            "SECKILL" -> "秒杀订单"
            "DIS" -> "分销订单"
            "SPELL_GROUP" -> "拼团订单"
            "EXPERIENCE","MINIAPP" -> "门店订单"
            else -> "线上订单"
        }
        helper.setText(R.id.order_source,source)
        helper.setText(R.id.order_number,item.orderNo)
        helper.setText(R.id.order_money,"¥ ${item.amount}")
        // A null, empty or whitespace-only consignee shows the guest label instead.
        helper.setText(R.id.order_crm_name,if (StringUtils.isSpace(item.consignee)) "游客" else item.consignee)
    }
}
