/*
 * Binds one inventory row per SkuInvBean.RowsBean into sku_inv_item, showing the spec, the price
 * after "¥", the stock count and the warehouse name.
 */
package ink.aizs.apps.zsy.person.ui.home.goods

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.goods.SkuInvBean

class SkuInvAdpt : BaseQuickAdapter<SkuInvBean.RowsBean, BaseViewHolder>(R.layout.sku_inv_item) {
	override fun convert(helper: BaseViewHolder?, item: SkuInvBean.RowsBean?) {
		// A spec that is null, empty or only whitespace shows the placeholder "无" instead of a
		// blank cell.
		helper!!.setText(R.id.attribute,if (item!!.spec == null || StringUtils.isSpace(item!!.spec)) "无" else item.spec)
		helper.setText(R.id.sale_price,"¥" + item!!.price.toString())
		helper.setText(R.id.inventory,item!!.inventory.toString())
		helper.setText(R.id.inv_address,item!!.warehouseName)
	}
}
