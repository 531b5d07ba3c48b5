/*
 * Fills each row of the live_coupon_bind_item list with a coupon tied to a live session. The
 * activity code picks the caption and unit, and the row shows how many were received and how many
 * remain. Only the start/stop view reports taps, through the child-click listener.
 */
package ink.aizs.apps.zsy.person.ui.drainage.live

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.drainage.live.LiveCouponBindBean

class LiveCouponBindAdpt : BaseQuickAdapter<LiveCouponBindBean.RowsBean, BaseViewHolder>(R.layout.live_coupon_bind_item) {
    override fun convert(helper: BaseViewHolder, item: LiveCouponBindBean.RowsBean) {
        // The title shows orderAmount rather than a separate amount field, which is the same
        // number the default caption uses.
        helper.setText(R.id.coupon_title, item.orderAmount.toString())
        // Activity 6 shows a gift label with no unit. Activity 3 clears the caption and uses 折.
        // Any other code shows 满…元可用 with 元.
        when (item.activity) {
            6 -> {
                helper.setText(R.id.coupon_at_least, "礼品券")
                helper.setText(R.id.coupon_unit, "")
            }
            3 -> {
                helper.setText(R.id.coupon_at_least, "")
                helper.setText(R.id.coupon_unit, "折")
            }
            else -> {
                helper.setText(R.id.coupon_at_least, "满" + item.orderAmount + "元可用")
                helper.setText(R.id.coupon_unit, "元")
            }
        }
        helper.setText(R.id.coupon_desc, item.skuName)
        helper.setText(R.id.coupon_num, item.receiveQty.toString())
        helper.setText(R.id.coupon_balance, "剩余" + item.qty + "张")
        // The adapter keeps no state here, so whatever the start/stop tap does must be handled by
        // the listener.
        helper.addOnClickListener(R.id.live_coupon_start_stop)

    }
}
