/*
 * Binds an order row: creation time, status text, order number, amount with a "¥ " prefix, a
 * source label derived from recordType, and the customer name.
 */
package ink.aizs.apps.zsy.person.ui.order

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.order.OrderBean

class OrderAdpt : BaseQuickAdapter<OrderBean.RowsBean, BaseViewHolder>(R.layout.order_item) {
    override fun convert(helper: BaseViewHolder, item: OrderBean.RowsBean) {
        helper.setText(R.id.order_time, TimeUtils.millis2String(item.createTime, "yyyy-MM-dd HH:mm:ss"))
        helper.setText(R.id.order_status, item.statusDesc)
        // WEB, EXPERIENCE and MINIAPP read 门店订单, the two seckill types read 秒杀订单 and SPELL_GROUP
        // reads 拼团订单. Any other value, null included, falls back to 线上订单.
        helper.setText(
            R.id.order_source,
            when (item.recordType) {
                "WEB", "EXPERIENCE", "MINIAPP" -> "门店订单"
                "SECKILL", "SKU_SECKILL" -> "秒杀订单"
                "SPELL_GROUP" -> "拼团订单"
                else -> "线上订单"
            }
        )
        helper.setText(R.id.order_no, item.orderNo)
        helper.setText(R.id.order_amount, "¥ " + item.amount)
        // isSpace is true for a null, empty or whitespace-only name, and such rows show 游客
        // instead.
        helper.setText(
            R.id.order_crm_name,
            if (StringUtils.isSpace(item.crmName)) "游客" else item.crmName
        )
    }
}
