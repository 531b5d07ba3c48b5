/*
 * Binds each attribute entry of a goods detail into goods_detail_item, showing only its spec text
 * in the color_name view.
 */
package ink.aizs.apps.zsy.person.ui.home.goods.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.goods.GoodsDetail

class GoodsDetailAdapter : BaseQuickAdapter<GoodsDetail.RowsBean.AttributeListBean, BaseViewHolder>(R.layout.goods_detail_item) {
	override fun convert(helper: BaseViewHolder?, item: GoodsDetail.RowsBean.AttributeListBean?) {
		helper!!.setText(R.id.color_name,item!!.spec)
	}
}
