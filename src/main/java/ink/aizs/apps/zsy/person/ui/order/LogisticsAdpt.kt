/*
 * Binds tracking traces to order_logistics_item rows, telling LogisticsLayout whether each row is
 * first, last or in between, and shows createTime millis as "yyyy-MM-dd HH:mm:ss" beside
 * acceptStation.
 */
package ink.aizs.apps.zsy.person.ui.order

import android.graphics.Color
import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.order.LogisticsBean
import ink.aizs.apps.zsy.person.widget.LogisticsLayout

class LogisticsAdpt :
    BaseQuickAdapter<LogisticsBean.RowsBean.TracesBean, BaseViewHolder>(R.layout.order_logistics_item) {
    override fun convert(helper: BaseViewHolder, item: LogisticsBean.RowsBean.TracesBean) {

        // state 0: first (latest) trace, 2: last trace, 1: any trace in between
        helper.getView<TextView>(R.id.tvTime).setTextColor(Color.parseColor("#333333"))
        // The colour reset above keeps recycled rows from staying red. Branches are tried in
        // order, so with a single trace position 0 gets state 0, never 2.
        when (helper.adapterPosition) {
            0 -> {
                helper.getView<LogisticsLayout>(R.id.root).setState(0)
                helper.getView<TextView>(R.id.tvTime).setTextColor(Color.RED)
            }
            // Evaluated on each bind; with 3 traces, position 2 gets state 2.
            data.size - 1 -> helper.getView<LogisticsLayout>(R.id.root).setState(2)
            else -> helper.getView<LogisticsLayout>(R.id.root).setState(1)
        }
        helper.getView<TextView>(R.id.tvTime).text = TimeUtils.millis2String(item.createTime, "yyyy-MM-dd HH:mm:ss")
        helper.getView<TextView>(R.id.tvDesc).text = item.acceptStation
    }

}
