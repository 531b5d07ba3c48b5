/*
 * Fills each consumption record row of the shared record layout with its creation time, store name
 * and the ¥-prefixed ye value. The adapter calls convert for each row it binds, and no state is
 * kept between rows.
 */
package ink.aizs.apps.zsy.person.ui.member.detail

import android.graphics.Color
import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.member.ConsumeRecordBean

class ConsumeRecordAdpt : BaseQuickAdapter<ConsumeRecordBean.RowsBean, BaseViewHolder>(R.layout.m_d_record_item) {

    override fun convert(helper: BaseViewHolder, item: ConsumeRecordBean.RowsBean) {
        // One createTime in milliseconds is formatted twice, so the left column shows a date line
        // above a time line.
        helper.setText(R.id.m_d_left, TimeUtils.millis2String(item.createTime, "yyyy-MM-dd") + "\n" + TimeUtils.millis2String(item.createTime, "HH:mm:ss"))
        helper.setText(R.id.m_d_mid, item.storeName)
        (helper.getView<TextView>(R.id.m_d_right)).also {
            it.text = "¥" + item.ye.toString()
            it.setTextColor(Color.parseColor("#009944"))
        }
    }
}
