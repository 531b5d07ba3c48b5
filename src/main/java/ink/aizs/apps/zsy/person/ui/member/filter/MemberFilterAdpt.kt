package ink.aizs.apps.zsy.person.ui.member.filter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R

/**
 * Grid of filter options shown as text chips; the chip at index is highlighted.
 */
class MemberFilterAdpt : BaseQuickAdapter<String, BaseViewHolder>(R.layout.order_filter_item) {

    // 选中的位置：callers put "不限" first and use it as the default, so it starts selected
    private var index: Int = 0

    fun setIndex(index: Int) {
        this.index = index
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.order_filter_item, item)
        if (index == helper.adapterPosition) {
            helper.setBackgroundRes(R.id.order_filter_item, R.drawable.corners3_solid_stroke_fff0e5)
            helper.setTextColor(R.id.order_filter_item, Color.parseColor("#ff6a00"))
        } else {
            helper.setBackgroundRes(R.id.order_filter_item, R.drawable.corners3_solid_f6f6f6)
            helper.setTextColor(R.id.order_filter_item, Color.parseColor("#333333"))
        }
    }
}
