/*
 * Shows each goods row with a rounded thumbnail, SKU code, name and price. The add-to-cart button
 * is exposed as a child-click target, so the hosting screen handles its taps through the adapter's
 * item-child click listener.
 */
package ink.aizs.apps.zsy.group.home.sales

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.goods.Goods
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class SalesSkuAdapter : BaseQuickAdapter<Goods.RowsBean, BaseViewHolder>(R.layout.zsy_purchase_goods_item) {

    override fun convert(helper: BaseViewHolder, item: Goods.RowsBean) {

        // Placeholder, error and fallback all use the window background color, so a missing or
        // failing photo leaves a plain block. The options are rebuilt for every bound row.
        val options = RequestOptions()
                .placeholder(R.color.windowBackground).error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL).fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(mContext))
        Glide.with(mContext!!).load(item.mainPhoto).apply(options)
                .into(helper.getView<ImageView>(R.id.goods_thumb))
        helper.setText(R.id.sku_code, item.skuCode)
        helper.setText(R.id.sku_name, item.skuName)
        helper.setText(R.id.goods_price, "¥" + item.price.toString())

        // Registering this id routes taps on the button to the OnItemChildClickListener set on the
        // adapter, which receives the row position.
        helper.addOnClickListener(R.id.add_cart)
    }
}
