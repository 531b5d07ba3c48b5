package ink.aizs.apps.zsy.person.ui.home.coupon

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R

/**
 * One choice per row of a bottom-sheet picker (coupon type, channel, goods range, fission level).
 */
class CouponSheetAdpt : BaseQuickAdapter<String, BaseViewHolder>(R.layout.coupon_sheet_item) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.sheet_item_name, item)
    }
}
