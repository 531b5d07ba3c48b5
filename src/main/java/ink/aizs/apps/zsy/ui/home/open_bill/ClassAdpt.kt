/*
 * Binds each category row's name into one TextView and highlights the row whose adapter position
 * equals index with darker text on white, giving all other rows lighter text on grey.
 */
package ink.aizs.apps.zsy.ui.home.open_bill

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.data.bean.home.open_bill.OpenBillClassBean

class ClassAdpt : BaseQuickAdapter<OpenBillClassBean.RowsBean, BaseViewHolder>(R.layout.industry_item) {
    /**
     * Highlighted position, 0 at start; a change shows only when rows are bound again.
     */
    var index = 0

    override fun convert(helper: BaseViewHolder, item: OpenBillClassBean.RowsBean) {
        val view = helper.getView<TextView>(R.id.industry_name)
        if (index == helper.adapterPosition) {
            view.setTextColor(Color.parseColor("#333333"))
            view.setBackgroundColor(Color.parseColor("#FFFFFF"))
        } else {
            view.setTextColor(Color.parseColor("#555555"))
            view.setBackgroundColor(Color.parseColor("#F5F5F5"))
        }
        view.text = item.name
    }
}
