/*
 * Renders one price entry per item with its description and total price. The entry whose position
 * equals index gets the pay_select background and a visible check image, and every other entry
 * gets the unselected look.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.drainage.pay.PayBean

class AuditingChildAdpt : BaseQuickAdapter<PayBean.RowsBean.PriceStructureBean, BaseViewHolder>(R.layout.auditing_child_item) {

    /**
     * This holds the selected position, which AuditingAdpt sets on tap; starting at 0 matches the
     * first entry that AuditingAdpt posts as the default.
     */
    var index = 0

    override fun convert(helper: BaseViewHolder, item: PayBean.RowsBean.PriceStructureBean) {
        helper.setText(R.id.auditing_child_title, item.itemDesc)
        helper.setText(R.id.auditing_child_money, item.totalPrice.toString())

        // Both branches set the background and the visibility, so a recycled view never keeps the
        // previous item's highlight.
        if (helper.adapterPosition == index) {
            helper.getView<FrameLayout>(R.id.auditing_child_root).setBackgroundResource(R.drawable.pay_select)
            helper.getView<AppCompatImageView>(R.id.auditing_child_select).visibility = View.VISIBLE
        } else {
            helper.getView<FrameLayout>(R.id.auditing_child_root).setBackgroundResource(R.drawable.pay_un_select)
            helper.getView<AppCompatImageView>(R.id.auditing_child_select).visibility = View.GONE
        }

    }
}
