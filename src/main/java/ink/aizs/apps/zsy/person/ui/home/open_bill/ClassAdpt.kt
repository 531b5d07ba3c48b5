/*
 * Binds each class row into one list, where the row whose adapter position equals index gets dark
 * text on white and every other row gets lighter text on gray. Changing index restyles nothing
 * until rows are bound again, so the caller must refresh the adapter afterwards.
 */
package ink.aizs.apps.zsy.person.ui.home.open_bill

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.OpenBillClassBean

class ClassAdpt : BaseQuickAdapter<OpenBillClassBean.RowsBean,
        BaseViewHolder>(R.layout.industry_item) {
    // Position of the highlighted class
    var index: Int = 0

    override fun convert(helper: BaseViewHolder, item: OpenBillClassBean.RowsBean) {

        val tvName = helper.getView<TextView>(R.id.industry_name)
        // Both branches set the text color and the background, because a recycled holder keeps the
        // styling of the row it showed before.
        if (index == helper.adapterPosition) {
            tvName.setTextColor(Color.parseColor("#333333"))
            tvName.setBackgroundColor(Color.parseColor("#FFFFFF"))
        } else {
            tvName.setTextColor(Color.parseColor("#555555"))
            tvName.setBackgroundColor(Color.parseColor("#F5F5F5"))
        }
        tvName.text = item.name
    }
}
