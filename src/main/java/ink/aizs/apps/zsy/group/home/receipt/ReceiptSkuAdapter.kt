/*
 * Binds each SKU line of a receipt to the list item layout. It loads the picture with a rounded
 * transform and fills code, name, spec and remaining quantity. It also registers the receipt
 * button so that the hosting activity's child-click listener receives taps.
 */
package ink.aizs.apps.zsy.group.home.receipt

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.receipt.ReceiptDetailBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class ReceiptSkuAdapter : BaseQuickAdapter<ReceiptDetailBean.RowsBean.DetailVoListBean, BaseViewHolder>(R.layout.zsy_receipt_sku_item) {
    override fun convert(helper: BaseViewHolder, item: ReceiptDetailBean.RowsBean.DetailVoListBean) {
        // glide
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))

        Glide.with(mContext)
            .load(item.skuPic)
            .apply(options)
            .into(helper.getView<ImageView>(R.id.sku_pic))

        helper.setText(R.id.sku_code, item.skuCode)
        helper.setText(R.id.sku_name, item.skuName)
        helper.setText(R.id.sku_spec, item.spec)
        // The remaining quantity is qty minus receiptQty; for example, qty 10 with receiptQty 4
        // shows "6".
        helper.setText(R.id.sku_receipt_count, (item.qty - item.receiptQty).toString())

        helper.addOnClickListener(R.id.receipt)
    }
}
