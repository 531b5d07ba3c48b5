/*
 * Renders each filter label string as a row and highlights the single row whose adapter position
 * equals index. Other rows get the plain background and dark text, so at most one row looks
 * selected at a time.
 */
package ink.aizs.apps.zsy.person.ui.member.list

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R

class MemberSearchAdpt : BaseQuickAdapter<String, BaseViewHolder>(R.layout.order_filter_item) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.order_filter_item, item)
        if (index == helper.adapterPosition) {
            helper.setBackgroundRes(R.id.order_filter_item, R.drawable.corners3_solid_fed1d0)
            helper.setTextColor(R.id.order_filter_item, Color.parseColor("#FD6664"))
        } else {
            helper.setBackgroundRes(R.id.order_filter_item, R.drawable.corners3_solid_f6f6f6)
            helper.setTextColor(R.id.order_filter_item, Color.parseColor("#333333"))
        }

    }

    /**
     * Holds the adapter position of the highlighted row, and -1 matches no row. Changing it does
     * not rebind rows by itself, so the caller must notify the adapter afterwards.
     */
    var index=-1
}
