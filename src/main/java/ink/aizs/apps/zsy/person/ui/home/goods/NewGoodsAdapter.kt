/*
 * Binds one goods row per Goods.RowsBean into goods_item_new, showing the first picture, the
 * checkbox state, colors that depend on status, and labeled text for code, name, price, inventory
 * and sales. Clicks on cb_show and fl_check are registered as child clicks, so the adapter's owner
 * handles the selection toggling.
 */
package ink.aizs.apps.zsy.person.ui.home.goods

import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.goods.Goods

class NewGoodsAdapter : BaseQuickAdapter<Goods.RowsBean, BaseViewHolder>(R.layout.goods_item_new) {
	override fun convert(helper: BaseViewHolder?, item: Goods.RowsBean?) {
		// mainPhoto may hold several URLs joined by commas, and only the first is shown; for
		// example, "a.jpg,b.jpg" loads "a.jpg".
		if (item!!.mainPhoto.contains(",")) {
			Glide.with(mContext).load(TextUtils.split(item.mainPhoto, ",")[0]).into(helper!!.getView<ImageView>(R.id.iv_show))
		} else {
			Glide.with(mContext).load(item.mainPhoto).into(helper!!.getView<ImageView>(R.id.iv_show))
		}

		helper.setChecked(R.id.cb_show,item.isCheck)
		helper.addOnClickListener(R.id.cb_show)
		helper.addOnClickListener(R.id.fl_check)

		// Default colors are reset on every bind so that a recycled row which last showed status 3
		// in #999999 does not keep that color.
		helper.setTextColor(R.id.goods_name, Color.parseColor("#333333"))
		helper.setTextColor(R.id.price, Color.parseColor("#FF6A00"))
		helper.setTextColor(R.id.inventory, Color.parseColor("#666666"))

		when(item.status) {
			0-> helper.setTextColor(R.id.goods_status, Color.parseColor("#E60012"))
			1-> helper.setTextColor(R.id.goods_status, Color.parseColor("#009944"))
			3-> {
				helper.setTextColor(R.id.goods_name, Color.parseColor("#999999"))// 商品名称
				helper.setTextColor(R.id.goods_status, Color.parseColor("#999999")) // 状态
				helper.setTextColor(R.id.price, Color.parseColor("#999999")) // 价格
				helper.setTextColor(R.id.inventory, Color.parseColor("#999999")) // 库存
				helper.setTextColor(R.id.goods_status, Color.parseColor("#999999"))
			}
		}

		helper.setText(R.id.goods_status, item.statusDesc)
		helper.setText(R.id.goods_code, item.skuCode)// 货号
		helper.setText(R.id.goods_name,item.skuName)// 商品名称
		// The price, inventory and sales texts wrap each value's toString form in a label; for
		// example, a price of 9.9 shows "¥ 9.9".
		helper.setText(R.id.price,"¥ " + item.price.toString()) // 价格
		helper.setText(R.id.inventory,"库存 " + item.inventory.toString()) // 库存
		helper.setText(R.id.sales,"销量 " + item.salesCount.toString()) // 销售量
	}

}
