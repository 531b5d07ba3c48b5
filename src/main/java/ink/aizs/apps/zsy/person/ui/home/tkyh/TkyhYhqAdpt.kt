/*
 * Binds each coupon row into coupon_item. It fills in the name, amount, validity range,
 * description and usage counts, and it hides the delete and start actions. The status then sets
 * the tip text and whether ll_coupons is visible.
 */
package ink.aizs.apps.zsy.person.ui.home.tkyh

import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.coupon.CouponBean

class TkyhYhqAdpt : BaseQuickAdapter<CouponBean.RowsBean, BaseViewHolder>(R.layout.coupon_item) {

    override fun convert(helper: BaseViewHolder, item: CouponBean.RowsBean) {
        helper.setText(R.id.tv_coupon_title, item.name)
        // Delete and start are hidden here but still registered for clicks below.
        helper.getView<LinearLayout>(R.id.ll_coupon_delete).visibility = View.GONE
        helper.getView<LinearLayout>(R.id.ll_coupon_start).visibility = View.GONE

        // Only statuses 1 and 3 set tip text, which is cleared first; 9 hides ll_coupons.
        helper.setText(R.id.tv_coupon_tip, "")
        helper.setVisible(R.id.ll_coupons, true)
        // Any other status keeps the reset state: an empty tip and a visible ll_coupons.
        when(item.status) {
            1 -> {
                helper.setText(R.id.tv_coupon_tip, "停用")
            }
            3 -> {
                helper.setText(R.id.tv_coupon_tip, "启用")
            }
            9 -> {
                helper.setVisible(R.id.ll_coupons, false)
            }
        }
        helper.setText(R.id.tv_coupon_value, item.amount.toString())
        // Begin and end times are joined with a hyphen, so "x" and "y" show as "x-y".
        helper.setText(R.id.tv_coupon_tgrq, item.beginTime + "-" + item.endTime)
        helper.setText(R.id.tv_coupon_sxsm, item.description)
        // The remaining figure is allCount shown as it is, not computed from sendCount and
        // useCount.
        helper.setText(R.id.tv_coupon_syqk, "已领取：" + item.sendCount + "张  已使用：" + item.useCount + "张  剩余：" + item.allCount + "张")
        // These ids are passed to the adapter's item-child click listener, which the owning screen
        // sets.
        helper.addOnClickListener(R.id.ll_coupon_delete)
        helper.addOnClickListener(R.id.ll_coupon_start)
        helper.addOnClickListener(R.id.ll_coupon_share)
    }

}
