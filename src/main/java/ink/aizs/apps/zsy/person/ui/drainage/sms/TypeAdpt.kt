/*
 * Shows the type tabs and colours the tab at index differently from the rest. The click handler in
 * SmsTypeCallback sets index.
 */
package ink.aizs.apps.zsy.person.ui.drainage.sms

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.drainage.sms.SmsTypeBean

class TypeAdpt : BaseQuickAdapter<SmsTypeBean.RowsBean, BaseViewHolder>(R.layout.label_item) {

    /**
     * -1 matches no position, so no tab is highlighted until the first click.
     */
    var index = -1

    override fun convert(helper: BaseViewHolder, item: SmsTypeBean.RowsBean) {
        helper.setText(R.id.spec_child_value, item.name)
        // Each bind sets one of the two colours, so a recycled view never keeps a stale highlight.
        if (index == helper.adapterPosition) {
            helper.getView<TextView>(R.id.spec_child_value).setTextColor(Color.parseColor("#ff6a00"))
        } else {
            helper.getView<TextView>(R.id.spec_child_value).setTextColor(Color.parseColor("#666666"))
        }
    }
}
