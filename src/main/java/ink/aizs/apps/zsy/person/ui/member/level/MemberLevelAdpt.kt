/*
 * Binds each CrmLevelBean row to member_level_item, filling the name, discount, card type, total
 * consumption and gift points. It registers the delete and enable/disable areas as child clicks
 * for the host screen to handle.
 */
package ink.aizs.apps.zsy.person.ui.member.level

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.member.CrmLevelBean

/**
 * 会员等级 adapter
 */
class MemberLevelAdpt : BaseQuickAdapter<CrmLevelBean.RowsBean, BaseViewHolder>(R.layout.member_level_item) {

    override fun convert(helper: BaseViewHolder, item: CrmLevelBean.RowsBean) {
        helper.setText(R.id.level_name, item.name)
        // Status 1 is shown as enabled, so the button offers "停用" (disable); 99 offers "启用"
        // (enable). Any other status sets no text here.
        when (item.status) {
            1 -> helper.setText(R.id.level_start, "停用")
            99 -> helper.setText(R.id.level_start, "启用")
        }
        helper.setText(R.id.coupon_number, item.discount.toString())
        helper.setText(R.id.coupon_unit, "折")
        helper.setText(R.id.private_card_type,
                when (item.type) {
                    1 -> "积分卡"
                    2 -> "计次卡"
                    else -> ""
                })
        helper.setText(R.id.total_amount, item.cumulativeConsumptionAmount.toString())
        helper.setText(R.id.amount_desc, item.giftIntegral.toString())
        helper.setText(R.id.deposit_discount, item.useTypeDesc)

        // Registered child views pass taps to the adapter's child-click listener along with the
        // row position.
        helper.addOnClickListener(R.id.ll_level_delete)
        helper.addOnClickListener(R.id.ll_level_start)
    }
}
