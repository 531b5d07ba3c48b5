/*
 * Adapts HbtkBean.RowsBean items to the hbtk_detail_item layout through BaseQuickAdapter, which
 * inflates one such row per item and calls convert to bind it.
 */
package ink.aizs.apps.zsy.person.ui.home.hbtk

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.hbtk.HbtkBean

class HbtkDetailAdpt : BaseQuickAdapter<HbtkBean.RowsBean, BaseViewHolder>(R.layout.hbtk_detail_item) {
    override fun convert(helper: BaseViewHolder, item: HbtkBean.RowsBean) {
    }
}
