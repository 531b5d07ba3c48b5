/*
 * Binds each HbtkBean.RowsBean to a coupon_item row, filling in the name, total amount, date
 * range, remark and a line of counts, and sets the action label and the start control from status.
 * It registers child click listeners on the delete, start and share areas, so taps reach the
 * owning list through BaseQuickAdapter's child click callback instead of being handled here.
 */
package ink.aizs.apps.zsy.person.ui.home.hbtk

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.hbtk.HbtkBean

class HbtkAdpt : BaseQuickAdapter<HbtkBean.RowsBean, BaseViewHolder>(R.layout.coupon_item) {
    override fun convert(helper: BaseViewHolder, item: HbtkBean.RowsBean) {
        helper.setText(R.id.coupon_name, item.actName)
        // Only statuses 1, 3 and 9 change the row. Any other status leaves the label empty and
        // hides nothing.
        helper.setText(R.id.coupon_delete_txt, "")
        // Both resets are needed because row views are reused: without them, a row reused from a
        // status 9 item would keep coupon_start hidden.
        helper.setVisible(R.id.coupon_start, true)
        when {
            item.status== 1 -> {
                helper.setText(R.id.coupon_delete_txt, "停用")
            }
            item.status== 3 -> {
                helper.setText(R.id.coupon_delete_txt, "启用")
            }
            item.status== 9 -> {
                helper.setVisible(R.id.coupon_start, false)
            }
        }
        helper.setText(R.id.price, "${item.totalAmount}")
        helper.setText(R.id.memo, item.beginTime + " - " + item.endTime)
        helper.setText(R.id.remark, item.remark)
        // Each of the three figures is a field shown as sent. The last one is totalNum itself, not
        // a difference worked out here.
        helper.setText(R.id.report, "已领取：${item.crmCount}张  已使用：${item.pickCount}张  剩余：${item.totalNum}张")
        helper.addOnClickListener(R.id.ll_coupon_delete)
        helper.addOnClickListener(R.id.ll_coupon_start)
        helper.addOnClickListener(R.id.ll_coupon_share)
    }
}
