package ink.aizs.apps.zsy.person.ui.member.detail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.order.OrderBean

class OrderRecordAdpt : BaseQuickAdapter<OrderBean.RowsBean, BaseViewHolder>(R.layout.m_d_record_item) {

    /**
     * No item field is read. All three columns are set to empty strings for every row.
     */
    override fun convert(helper: BaseViewHolder, item: OrderBean.RowsBean) {
        helper.setText(R.id.m_d_left, "")
        helper.setText(R.id.m_d_mid, "")
        helper.setText(R.id.m_d_right, "")
    }
}
