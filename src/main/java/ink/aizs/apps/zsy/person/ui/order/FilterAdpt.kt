/*
 * Binds filter options to a list of labels and gives the row at the selected index highlighted
 * styling. Rows are styled only when they are bound, so changing index changes a row's look only
 * after that row is redrawn.
 */
package ink.aizs.apps.zsy.person.ui.order

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.order.FilterBean

class FilterAdpt : BaseQuickAdapter<FilterBean, BaseViewHolder>(R.layout.order_filter_item) {

    // 选中的位置
    var index: Int = -1

    override fun convert(helper: BaseViewHolder, item: FilterBean) {
        helper.setText(R.id.order_filter_item, item.name)
        // index starts at -1, which matches no position, so no row is highlighted until index is
        // set.
        if (index == helper.adapterPosition) {
            helper.setBackgroundRes(R.id.order_filter_item, R.drawable.corners3_solid_stroke_fff0e5)
            helper.setTextColor(R.id.order_filter_item, Color.parseColor("#ff6a00"))
        } else {
            helper.setBackgroundRes(R.id.order_filter_item, R.drawable.corners3_solid_f6f6f6)
            helper.setTextColor(R.id.order_filter_item, Color.parseColor("#333333"))
        }
    }
}
