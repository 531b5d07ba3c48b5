/*
 * Binds one flow entry: the amount colored and signed by its type, the order number, a fixed order
 * label, and the date with its time.
 */
package ink.aizs.apps.zsy.person.ui.home.water

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.work.WaterBean

class WaterChildAdpt : BaseQuickAdapter<WaterBean.RowsBean.TimeListBean.FsListBean, BaseViewHolder>(R.layout.work_water_child_item) {
    override fun convert(helper: BaseViewHolder, item: WaterBean.RowsBean.TimeListBean.FsListBean) {
        val money_type = helper.getView<TextView>(R.id.money_type)
        // Type "1" shows the amount in red with a plus sign and "2" in green with a minus. Any
        // other type sets neither color nor text here.
        if (item.type.equals("1")) {
            money_type.setTextColor(Color.parseColor("#E60012"))
            money_type.setText("+" + item.amount)
        } else if (item.type.equals("2")) {
            money_type.setTextColor(Color.parseColor("#009944"))
            money_type.setText("-" + item.amount)
        }

        helper.setText(R.id.water_id,"订单编号："+item.orderNo)
        helper.setText(R.id.water_type,"类型：订单")
        helper.setText(R.id.water_date,item.fsDate+" "+item.fsTime)



    }
}
