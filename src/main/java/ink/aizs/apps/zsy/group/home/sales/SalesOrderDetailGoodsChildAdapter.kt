/*
 * Binds each detail row of a purchase-order bean to the goods child item layout used in the sales
 * order detail list, writing fixed placeholder texts into the spec, price and count views.
 */
package ink.aizs.apps.zsy.group.home.sales

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.purchase.PurOrderDetailBean

class SalesOrderDetailGoodsChildAdapter :
        BaseQuickAdapter<PurOrderDetailBean.RowsBean.DetailVoListBean, BaseViewHolder>(R.layout.zsy_pur_order_detail_goods_child_item) {

    override fun convert(helper: BaseViewHolder, item: PurOrderDetailBean.RowsBean.DetailVoListBean) {
        helper.setText(R.id.attrs_desc, "规格")
        helper.setText(R.id.pur_price, "¥0")
        helper.setText(R.id.pur_count, "0")

    }
}
