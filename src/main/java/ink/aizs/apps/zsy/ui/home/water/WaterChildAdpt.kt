/*
 * Binds one bill-flow entry inside a day. It shows a signed, colored amount, the order number, a
 * fixed type label and the entry's date and time.
 */
package ink.aizs.apps.zsy.ui.home.water

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.data.bean.home.work.WaterBean.RowsBean.TimeListBean.FsListBean

class WaterChildAdpt : BaseQuickAdapter<FsListBean, BaseViewHolder>(R.layout.work_water_child_item) {
    override fun convert(helper: BaseViewHolder, item: FsListBean) {
        helper.apply {
            item.let {
                val num: TextView = this.getView(R.id.num)
                // Type "1" is shown as a plus amount and "2" as a minus amount. For any other
                // type, num keeps the color and text from the view's previous binding.
                if (it.type == "1") {
                    num.setTextColor(Color.parseColor("#E60012"))
                    num.text = "+${it.amount}"
                } else if (it.type == "2") {
                    num.setTextColor(Color.parseColor("#009944"))
                    num.text = "-${it.amount}"
                }
                this.setText(R.id.tv1, "订单编号：${it.orderNo}")
                this.setText(R.id.tv2, "类型：订单")
                // fsDate and fsTime are shown as the raw values joined by a space.
                this.setText(R.id.tv3, "${it.fsDate} ${it.fsTime}")
            }
        }
    }
}
