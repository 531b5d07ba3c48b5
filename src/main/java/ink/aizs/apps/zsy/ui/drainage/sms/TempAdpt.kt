/*
 * Binds one SMS template row, showing its introduction text and its usage count followed by a
 * fixed label; the activity supplies the rows and pages them.
 */
package ink.aizs.apps.zsy.ui.drainage.sms

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.data.bean.drainage.sms.SmsTempBean

class TempAdpt :
    BaseQuickAdapter<SmsTempBean.RowsBean, BaseViewHolder>(R.layout.m_sms_temp_item) {
    override fun convert(helper: BaseViewHolder, item: SmsTempBean.RowsBean) {
        helper.setText(R.id.temp_content, item.introduction)
        helper.setText(R.id.temp_count, item.count.toString() + "个商家在用")

    }
}
