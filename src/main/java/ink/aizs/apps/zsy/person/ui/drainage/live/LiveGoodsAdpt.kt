/*
 * Binds each goods row to the list item: photo, name, price, stock and the checkbox state. Taps on
 * the checkbox are reported to the activity's child-click listener.
 */
package ink.aizs.apps.zsy.person.ui.drainage.live

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.goods.Goods

import java.text.DecimalFormat

class LiveGoodsAdpt : BaseQuickAdapter<Goods.RowsBean, BaseViewHolder>(R.layout.live_goods_item) {

    override fun convert(helper: BaseViewHolder, item: Goods.RowsBean) {

        Glide.with(mContext).load(item.mainPhoto).into(helper.getView(R.id.goods_photo))

        val price = if (item.price >= 10000) DecimalFormat("#.0").format((item.price / 10000)) + "万" else item.price
        // Values of 10000 or more are shown in units of 万 with one decimal. For example, an
        // inventory of 123456 gives 12.3456, shown as "12.3万". Smaller stock gets the "件" suffix.
        val stock = if (item.inventory >= 10000) DecimalFormat("#.0").format((item.inventory / 10000.0)) + "万" else "${item.inventory}件"
        helper.setText(R.id.goods_name, item.skuName)
                .setText(R.id.goods_price, "¥ $price")
                .setText(R.id.goods_stock, "库存$stock")
                .setChecked(R.id.cb_goods, item.isCheck)
                .addOnClickListener(R.id.cb_goods)

    }
}
