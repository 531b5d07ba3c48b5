/*
 * Fills a key/value row list from OrderDisboardBean items and colours each value text by the row's
 * position in the adapter.
 */
package ink.aizs.apps.zsy.person.ui.order

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.order.OrderDisboardBean

/**
 * 键值列表，值的颜色按位置区分
 */
class OrderDisboardAdpt : BaseQuickAdapter<OrderDisboardBean, BaseViewHolder>(R.layout.order_disboard_item) {


    override fun convert(helper: BaseViewHolder, item: OrderDisboardBean) {
        val disboardKey = helper.getView<TextView>(R.id.disboard_key)
        val disboardValue = helper.getView<TextView>(R.id.disboard_value)

        disboardKey.text = item.key
        disboardValue.text = item.value

        // The colour depends only on position, so which colour a value gets rests on the order in
        // which the items are supplied. Positions 0 to 2 share one colour, 4 and 5 share another,
        // and 3 and 6 share a third. Position 7 has its own colour. Positions from 8 on get no
        // setTextColor call here.
        when (helper.adapterPosition) {
            0 -> disboardValue.setTextColor(Color.parseColor("#009944"))
            1 -> disboardValue.setTextColor(Color.parseColor("#009944"))
            2 -> disboardValue.setTextColor(Color.parseColor("#009944"))
            3 -> disboardValue.setTextColor(Color.parseColor("#FF6A00"))
            4 -> disboardValue.setTextColor(Color.parseColor("#E60012"))
            5 -> disboardValue.setTextColor(Color.parseColor("#E60012"))
            6 -> disboardValue.setTextColor(Color.parseColor("#FF6A00"))
            7 -> disboardValue.setTextColor(Color.parseColor("#222222"))
        }
    }

}
