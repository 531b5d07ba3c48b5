/*
 * Binds each plan row with its title and price. The row whose adapter position equals index gets
 * the pay_select background and a visible check icon, and the other rows get pay_un_select with
 * the icon gone. The activity sets index on click and then calls notifyDataSetChanged.
 */
package ink.aizs.apps.zsy.person.ui.home.hbtk

import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.hbtk.HbtkDisBean

import org.simple.eventbus.EventBus

class HbtkDisAdpt : BaseQuickAdapter<HbtkDisBean, BaseViewHolder>(R.layout.auditing_child_item) {

    var index = 0

    override fun convert(helper: BaseViewHolder, item: HbtkDisBean) {
        helper.setText(R.id.auditing_child_title, item.title)
        helper.setText(R.id.auditing_child_money, item.price.toString())
        if (helper.adapterPosition == index) {
            helper.getView<FrameLayout>(R.id.auditing_child_root).setBackgroundResource(R.drawable.pay_select)
            helper.getView<AppCompatImageView>(R.id.auditing_child_select).visibility = View.VISIBLE
            // Posts on each bind of the selected row, so a refresh or scroll can post the same
            // item again.
            EventBus.getDefault().post(item, "")
        } else {
            helper.getView<FrameLayout>(R.id.auditing_child_root).setBackgroundResource(R.drawable.pay_un_select)
            helper.getView<AppCompatImageView>(R.id.auditing_child_select).visibility = View.GONE
        }
    }
}
