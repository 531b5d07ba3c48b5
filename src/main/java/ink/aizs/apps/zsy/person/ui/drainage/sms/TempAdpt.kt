/*
 * Binds each template row to its item view, showing the introduction text and the usage count
 * followed by a fixed suffix.
 */
package ink.aizs.apps.zsy.person.ui.drainage.sms

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.drainage.sms.SmsTempBean

class TempAdpt : BaseQuickAdapter<SmsTempBean.RowsBean, BaseViewHolder>(R.layout.m_sms_temp_item) {

    override fun convert(helper: BaseViewHolder, item: SmsTempBean.RowsBean) {
        helper.setText(R.id.temp_content, item.introduction)
        helper.setText(R.id.temp_tenant_num, "${item.count}个商家在用")
    }
}
