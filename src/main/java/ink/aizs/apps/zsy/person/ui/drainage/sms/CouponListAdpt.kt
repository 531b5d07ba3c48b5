/*
 * Binds each coupon row into the m_sms_coupon_item layout: name, date range with dashes turned
 * into dots, description, counts, and an amount whose unit depends on the type. The checkbox is
 * ticked only for the row whose adapter position equals index. CouponListAct sets index and then
 * redraws with notifyDataSetChanged. The checkbox is registered as a child click, so the activity
 * receives its taps.
 */
package ink.aizs.apps.zsy.person.ui.drainage.sms

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.coupon.CouponBean

/**
 * 功能描述：优惠券列表适配器
 */
class CouponListAdpt : BaseQuickAdapter<CouponBean.RowsBean, BaseViewHolder>(R.layout.m_sms_coupon_item) {

    /**
     * -1 matches no position, so no box is ticked.
     */
    var index: Int = -1

    override fun convert(helper: BaseViewHolder, item: CouponBean.RowsBean) {
        helper.setText(R.id.sms_coupon_name, item.name)

        val beginTime = item.beginTime.replace("-", ".")
        val endTime = item.endTime.replace("-", ".")
        helper.setText(R.id.sms_coupon_time_rang, "$beginTime-$endTime")
        helper.setText(R.id.sms_coupon_desc, item.description)

        // Remaining is allCount minus useCount: 50 and 12 give 38.
        helper.setText(R.id.tv_coupon_recevied_use, "已领取：${item.sendCount}张 已使用：${item.useCount}张 剩余：${item.allCount - item.useCount}张")

        Logger.d("index====$index-position-${helper.adapterPosition}")

        var unit = ""
        // Type 3 shows the amount with "折", type 6 shows neither amount nor unit, and any other
        // type shows the amount with "元".
        when (item.type) {
            3 -> {
                helper.setText(R.id.sms_coupon_amount, item.amount.toString())
                unit = "折"
            }
            6 -> {
                helper.setText(R.id.sms_coupon_amount, "")
            }
            else -> {
                helper.setText(R.id.sms_coupon_amount, item.amount.toString())
                unit = "元"
            }
        }
        helper.setText(R.id.sms_coupon_yuan, unit)

        // Both branches set the box, so a recycled view never keeps a stale tick.
        val flag = index == helper.adapterPosition
        if (flag) {
            helper.getView<CheckBox>(R.id.sms_coupon).isChecked = true
        } else if (!flag) {
            helper.getView<CheckBox>(R.id.sms_coupon).isChecked = false
        }
        helper.addOnClickListener(R.id.sms_coupon)
    }

}
