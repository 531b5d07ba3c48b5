/*
 * Binds one goods row: a rounded main photo with a background-colour placeholder, the SKU code as
 * title, the SKU name as content, the price, and a tappable drop control.
 */
package ink.aizs.apps.zsy.person.ui.home.xj

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.goods.Goods
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class XjSkuAdapter :
  BaseQuickAdapter<Goods.RowsBean, BaseViewHolder>(R.layout.zsy_purchase_goods_item) {
  override fun convert(helper: BaseViewHolder, item: Goods.RowsBean) {
    val options = RequestOptions()
      .placeholder(R.color.windowBackground)
      .error(R.color.windowBackground)
      .diskCacheStrategy(DiskCacheStrategy.ALL)
      .fallback(R.color.windowBackground)
      .transform(GlideRoundTransform(mContext))
    Glide.with(mContext)
      .load(item.mainPhoto)
      .apply(options)
      .into(helper.getView<ImageView>(R.id.image_src))
    helper.setText(R.id.tv_title, item.skuCode)
    helper.setText(R.id.tv_content, item.skuName)
    // The price is shown in its toString form after the ¥ sign, with no further formatting.
    helper.setText(R.id.tv_price, "¥" + item.price.toString())
    // Taps on tv_drop go to the adapter's item child click listener, not to the item click
    // listener.
    helper.addOnClickListener(R.id.tv_drop)
  }
}
