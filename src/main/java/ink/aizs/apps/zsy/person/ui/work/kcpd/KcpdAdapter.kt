/*
 * Fills each kcpd_item row from a KcpdBean.RowsBean. It shows the labelled receipt number, type
 * and SKU kind count, and formats the creation and submission-deadline dates from epoch
 * milliseconds. It also sets a status text whose colour depends on the status code.
 */
package ink.aizs.apps.zsy.person.ui.work.kcpd

import android.graphics.Color
import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.work.kcpd.KcpdBean

class KcpdAdapter : BaseQuickAdapter<KcpdBean.RowsBean, BaseViewHolder>(R.layout.kcpd_item) {


    override fun convert(helper: BaseViewHolder, item: KcpdBean.RowsBean) {
        helper.setText(R.id.kcpd_number, "编号：${item.receiptNo}")
        // createTime is read as milliseconds since the epoch and shown as a date only, because the
        // yyyy-MM-dd pattern drops the time of day.
        helper.setText(R.id.kcpd_date, TimeUtils.millis2String(item.createTime,"yyyy-MM-dd"))
        helper.setText(R.id.kcpd_type, "盘点类型：${item.typeDesc}")
        helper.setText(R.id.kcpd_count, "种类：${item.skuKindNum}")
        helper.setText(R.id.kcpd_end_date, "提交截止：${TimeUtils.millis2String(item.expirationDate,"yyyy-MM-dd")}")
        val status = helper.getView<TextView>(R.id.kcpd_status)
        // Status 0 sets its own text colour; other statuses get the layout's colour back.
        if (item.status == 0){
            status.setTextColor(Color.parseColor("#222222"))
        } else {
            // Every status other than 0, whatever its value, is drawn in this orange.
            status.setTextColor(Color.parseColor("#FF6A00"))
        }
        helper.setText(R.id.kcpd_status,item.statusDesc)
    }
}
