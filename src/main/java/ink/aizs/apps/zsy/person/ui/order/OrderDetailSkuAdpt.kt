/*
 * Binds one product line of an order's details to a list row. Glide loads the item's main photo
 * into the image view with rounded corners, and the name, spec, price and quantity texts are
 * filled in. The adapter base calls convert for each row it shows, and each value comes only from
 * the item passed in.
 */
package ink.aizs.apps.zsy.person.ui.order

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.order.OrderSkuDetailBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

/**
 * 订单详情商品列表
 */
class OrderDetailSkuAdpt : BaseQuickAdapter<OrderSkuDetailBean.RowsBean.DetailsBean, BaseViewHolder>(R.layout.order_detail_sku_item) {


    override fun convert(helper: BaseViewHolder, item: OrderSkuDetailBean.RowsBean.DetailsBean) {
        // Placeholder, error and fallback all use the same window background colour. A row
        // therefore shows that colour while the photo loads, when loading fails, or when mainPhoto
        // is null, which is the case Glide's fallback covers.
        val options = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(mContext))

        Glide.with(mContext)
                .load(item.mainPhoto)
                .apply(options)
                .into(helper.getView<ImageView>(R.id.sku_logo))

        helper.setText(R.id.sku_name, item.skuName)

        // Visibility is set in both branches because row views are reused. Setting it only on null
        // would leave a later row's spec hidden.
        val skuSpec = helper.getView<TextView>(R.id.sku_spec)
        if (item.skuTypeDesc == null) {
            skuSpec.visibility = View.GONE
        } else {
            skuSpec.visibility = View.VISIBLE
        }
        Logger.d("item.skuTypeDesc==" + item.skuTypeDesc)
        skuSpec.text = item.skuTypeDesc

        // The price is joined to the currency sign as is, with no number formatting, so the digits
        // shown depend on how price turns into text.
        helper.setText(R.id.sku_price, "¥" + item.price)
        helper.setText(R.id.sku_qty, "数量：" + item.qty)
    }

}
