/*
 * Binds one SKU line of an order detail: Glide loads mainPhoto into sku_img, then the name, spec,
 * price and quantity texts are filled.
 */
package ink.aizs.apps.zsy.ui.order

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.data.bean.order.OrderSkuDetailBean
import ink.aizs.apps.zsy.utils.GlideRoundTransform

class OrderDetailSkuAdpt : BaseQuickAdapter<OrderSkuDetailBean.RowsBean.DetailsBean, BaseViewHolder>(R.layout.order_detail_sku_item){

    override fun convert(helper: BaseViewHolder, item: OrderSkuDetailBean.RowsBean.DetailsBean) {
        // The options are rebuilt on each bind. The window background colour shows while loading,
        // on error and when mainPhoto is null (fallback). ALL disk caching keeps both the source
        // image and the transformed image.
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))

        // into() on a recycled ImageView cancels the request that view had before, so fast
        // scrolling doesn't show images from the wrong row.
        Glide.with(mContext)
            .load(item.mainPhoto)
            .apply(options)
            .into(helper.getView<ImageView>(R.id.sku_img))
        helper.setText(R.id.sku_name,item.skuName)
        helper.setText(R.id.sku_spec,item.skuTypeDesc)
        helper.setText(R.id.sku_price,"¥" + item.price.toString())
        helper.setText(R.id.sku_num,"数量：" + item.qty)
    }
}
