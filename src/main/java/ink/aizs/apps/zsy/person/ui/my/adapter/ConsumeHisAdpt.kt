/*
 * Binds each consume-history row into sms_consume_item, showing its creation time, content and
 * status description, with the status text coloured by the status code.
 */
package ink.aizs.apps.zsy.person.ui.my.adapter

import android.graphics.Color
import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.my.ConsumeHis

import java.text.SimpleDateFormat
import java.util.Locale

class ConsumeHisAdpt : BaseQuickAdapter<ConsumeHis.RowsBean, BaseViewHolder>(R.layout.sms_consume_item) {
    override fun convert(helper: BaseViewHolder, item: ConsumeHis.RowsBean) {
        // createTime is read as epoch milliseconds and shown with a 24-hour clock to the second.
        helper.setText(R.id.consume_time, TimeUtils.millis2String(item.createTime, SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)))
        helper.setText(R.id.consume_content, item.content)
        val sendStatus = helper.getView<TextView>(R.id.consume_send_status)
        sendStatus.text = item.statusDesc

        // Only the exact string "success" turns the text green; any other value, including null or
        // a different case, paints it red.
        when (item.status) {
            "success" -> sendStatus.setTextColor(Color.GREEN)
            else -> sendStatus.setTextColor(Color.RED)
        }
    }
}
