/*
 * Binds each enterprise-income row into water_item. Every row is labelled 收入 ("income") in a fixed
 * red and shows its type description, amount, remark and creation time. The time uses TimeUtils'
 * default pattern because no format is passed.
 */
package ink.aizs.apps.zsy.person.ui.my.adapter

import android.graphics.Color

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.my.EntIncome

class WaterBillAdpt : BaseQuickAdapter<EntIncome.RowsBean, BaseViewHolder>(R.layout.water_item) {
    override fun convert(helper: BaseViewHolder, item: EntIncome.RowsBean) {
        helper.setTextColor(R.id.water_status, Color.parseColor("#E60012"))
        helper.setText(R.id.water_status,"收入")
        helper.setText(R.id.water_name, item.typeDesc)
        // An amount of 12.5 is shown as "¥12.5".
        helper.setText(R.id.water_value,"¥" + item.amount)
        helper.setText(R.id.water_desc, item.remark)
        helper.setText(R.id.water_date, TimeUtils.millis2String(item.createTime))
    }
}
