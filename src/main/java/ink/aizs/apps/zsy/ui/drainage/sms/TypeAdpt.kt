/*
 * Shows each category name as a tab and colours the tab at position index with a highlight colour
 * and the rest grey. The activity sets index on click and rebinds every tab.
 */
package ink.aizs.apps.zsy.ui.drainage.sms

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.data.bean.drainage.sms.SmsTypeBean

class TypeAdpt : BaseQuickAdapter<SmsTypeBean.RowsBean, BaseViewHolder>(R.layout.label_item) {
    /**
     * -1 matches no position, so no tab is highlighted before the first click.
     */
    var index = -1
    override fun convert(helper: BaseViewHolder, item: SmsTypeBean.RowsBean) {
        helper.setText(R.id.spec_child_value, item.name)
        if (index == helper.adapterPosition) {
            helper.getView<TextView>(R.id.spec_child_value).setTextColor(Color.parseColor("#ff6a00"))
        } else {
            helper.getView<TextView>(R.id.spec_child_value).setTextColor(Color.parseColor("#666666"))
        }
    }
}
