/*
 * Fills each item of the nested attribute list with fixed text: a label, a zero price and a zero
 * count. The item's own fields are never read.
 */
package ink.aizs.apps.zsy.group.home.purchase

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.purchase.PurOrderDetailBean

class PurOrderDetailGoodsChildAdapter :
    BaseQuickAdapter<PurOrderDetailBean.RowsBean.DetailVoListBean, BaseViewHolder>(R.layout.zsy_pur_order_detail_goods_child_item) {
    override fun convert(helper: BaseViewHolder, item: PurOrderDetailBean.RowsBean.DetailVoListBean) {
        helper.setText(R.id.attrs_desc, "规格")
        helper.setText(R.id.pur_price, "¥0")
        helper.setText(R.id.pur_count, "0")
    }
}
