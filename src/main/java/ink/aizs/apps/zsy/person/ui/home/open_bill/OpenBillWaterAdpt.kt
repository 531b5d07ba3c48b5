/*
 * Binds each day group as a header row, showing fsDate millis formatted as a year-month-day date
 * and the day's amount prefixed with "+", above a nested list whose rows OpenBillWaterChildAdpt
 * draws from fsList.
 */
package ink.aizs.apps.zsy.person.ui.home.open_bill

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.OpenBillWaterBean

/**
 *流水-父列表adapter
 */
class OpenBillWaterAdpt : BaseQuickAdapter<OpenBillWaterBean.RowsBean.TimeListBean, BaseViewHolder>(R.layout.open_bill_water_head_item) {
    override fun convert(helper: BaseViewHolder, item: OpenBillWaterBean.RowsBean.TimeListBean) {
        helper.setText(R.id.water_time, TimeUtils.millis2String(item.fsDate, "yyyy年MM月dd日"))
        helper.setText(R.id.water_amount, "+".plus(item.dayAmt.toString()))
        val rvChild = helper.getView<RecyclerView>(R.id.rv_child)
        // A new child adapter and layout manager are built on every bind, so a recycled row shows
        // only this item's fsList.
        val childAdpt = OpenBillWaterChildAdpt()
        rvChild.layoutManager = LinearLayoutManager(mContext)
        rvChild.adapter = childAdpt
        childAdpt.setNewData(item.fsList)
    }
}
