/*
 * Fills each row of the live_coupon_item list with one coupon: amount, threshold caption, unit,
 * name, count and validity period. The coupon's type code picks the caption and unit. The checkbox
 * mirrors the row's isCheck flag, and taps on it go to the adapter's child-click listener.
 */
package ink.aizs.apps.zsy.person.ui.drainage.live

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.coupon.CouponBean

class LiveCouponAdpt : BaseQuickAdapter<CouponBean.RowsBean, BaseViewHolder>(R.layout.live_coupon_item) {
    override fun convert(helper: BaseViewHolder, item: CouponBean.RowsBean) {
        helper.setText(R.id.coupon_title, item.amount.toString())
        // Type 6 gets a gift label and no unit. Type 3 uses the 折 unit. Any other type uses 元, so
        // amount 10 with orderAmount 100 reads 10 元 and 满100元可用.
        when (item.type) {
            6 -> {
                helper.setText(R.id.coupon_at_least, "礼品券")
                helper.setText(R.id.coupon_unit, "")
            }
            3 -> {
                helper.setText(R.id.coupon_at_least, "满" + item.orderAmount + "元可用")
                helper.setText(R.id.coupon_unit, "折")
            }
            else -> {
                helper.setText(R.id.coupon_at_least, "满" + item.orderAmount + "元可用")
                helper.setText(R.id.coupon_unit, "元")
            }
        }
        helper.setText(R.id.coupon_desc, item.name)
        helper.setText(R.id.coupon_num, "数量" + item.allCount + "张")
        // Every dash in both times becomes a dot, so a-b-c shows as a.b.c, and the two times are
        // joined with " - ".
        helper.setText(R.id.coupon_start_stop_time, item.beginTime.replace("-", ".") + " - " + item.endTime.replace("-", "."))
        // The checked state is set only from isCheck, so a tap handler must update isCheck for the
        // tick to survive rebinding.
        helper.setChecked(R.id.cb_coupon, item.isCheck)
        helper.addOnClickListener(R.id.cb_coupon)

    }
}
