/*
 * Binds each income row: the creator name, the creation time formatted from epoch milliseconds as
 * year-month-day hour:minute:second, and the amount's string form prefixed with ¥.
 */
package ink.aizs.apps.zsy.person.ui.drainage.invite_shop

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.my.EntIncome

class IncomeAdpt : BaseQuickAdapter<EntIncome.RowsBean, BaseViewHolder>(R.layout.income_item) {

    override fun convert(helper: BaseViewHolder, item: EntIncome.RowsBean) {
        helper.setText(R.id.income_name, item.creator)
        helper.setText(R.id.income_time, TimeUtils.millis2String(item.createTime, "yyyy-MM-dd HH:mm:ss"))
        helper.setText(R.id.income_num, "¥" + item.amount.toString())
    }
}
