/*
 * Shows key/value rows and takes the value's text colour from the row's adapter position. The
 * order in which the caller supplies the rows therefore decides each row's colour.
 */
package ink.aizs.apps.zsy.ui.order

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.data.bean.order.OrderDisboardBean

class OrderDisboardAdpt : BaseQuickAdapter<OrderDisboardBean, BaseViewHolder>(R.layout.order_disboard_item) {
    override fun convert(helper: BaseViewHolder, item: OrderDisboardBean) {
        val disboardKey = helper.getView<TextView>(R.id.disboard_key)
        val disboardValue = helper.getView<TextView>(R.id.disboard_value)
        disboardKey.text = item.key
        disboardValue.text = item.value
        // value colour depends on the row position
        when(helper.adapterPosition){
            // Positions 0 to 7 each set a colour; a later position sets none and keeps whatever
            // colour the reused TextView already had.
            0,1,2 -> disboardValue.setTextColor(Color.parseColor("#009944"))
            3,6 -> disboardValue.setTextColor(Color.parseColor("#FF6A00"))
            4,5 -> disboardValue.setTextColor(Color.parseColor("#E60012"))
            7 -> disboardValue.setTextColor(Color.parseColor("#222222"))
        }


    }
}
