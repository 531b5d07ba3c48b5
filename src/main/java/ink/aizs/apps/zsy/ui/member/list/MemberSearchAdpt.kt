/*
 * Binds filter labels given as plain strings and highlights at most one row, the one whose adapter
 * position equals index.
 */
package ink.aizs.apps.zsy.ui.member.list

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ink.aizs.apps.zsy.R

class MemberSearchAdpt : BaseQuickAdapter<String, BaseViewHolder>(R.layout.order_filter_item) {

  /**
   * -1 selects nothing, since positions start at 0. convert runs only when a row is bound, so
   * after changing index the caller must notify the adapter to restyle rows already on screen.
   */
  var index = -1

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
}
