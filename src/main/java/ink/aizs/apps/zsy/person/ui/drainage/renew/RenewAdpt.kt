/*
 * Binds each renewal price option's item description, total price and description text into a
 * renew_item row, and gives the row at position index a different background from all other rows.
 */
package ink.aizs.apps.zsy.person.ui.drainage.renew

import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.drainage.pay.PayBean

class RenewAdpt : BaseQuickAdapter<PayBean.RowsBean.PriceStructureBean, BaseViewHolder>(R.layout.renew_item) {

    /**
     * Position of the highlighted row, starting at 0 so the first row is highlighted. Changing it
     * alters no row until that row is bound again.
     */
    var index: Int = 0

    override fun convert(helper: BaseViewHolder, item: PayBean.RowsBean.PriceStructureBean) {
        helper.setText(R.id.title, item.itemDesc)
        helper.setText(R.id.price, item.totalPrice)
        helper.setText(R.id.renew_desc, item.description)
        if (index == helper.adapterPosition) {
            helper.getView<LinearLayout>(R.id.renew_item)
                    .setBackgroundResource(R.drawable.corners5_solid_stroke_fff0e5)
        } else {
            helper.getView<LinearLayout>(R.id.renew_item)
                    .setBackgroundResource(R.drawable.corners5_solid_stroke_eeeeee)
        }
    }
}
