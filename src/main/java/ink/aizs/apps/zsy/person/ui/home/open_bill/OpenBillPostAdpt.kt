/*
 * Binds each SKU detail of an open-bill post into the open_bill_post_sku_item row. The row shows a
 * rounded Glide thumbnail, the quantity prefixed with "X", the SKU name, and a spec line that
 * appears only for non-series SKUs. BaseQuickAdapter calls convert once per item with a recycled
 * holder, so every view state is set on each call.
 */
package ink.aizs.apps.zsy.person.ui.home.open_bill

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.OpenBillPostBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class OpenBillPostAdpt : BaseQuickAdapter<OpenBillPostBean.DetailsBean, BaseViewHolder> {

    constructor() : super(R.layout.open_bill_post_sku_item)

    override fun convert(helper: BaseViewHolder, item: OpenBillPostBean.DetailsBean) {
        // 加载图片
        val options = RequestOptions()// 圆角图片
                .placeholder(R.color.windowBackground)// 图片加载出来前，显示的图片
                .error(R.color.windowBackground)// 图片加载失败后，显示的图片
                .diskCacheStrategy(DiskCacheStrategy.ALL) // 缓存全尺寸
                .fallback(R.color.windowBackground)// url为空的时候,显示的图片
                .transform(GlideRoundTransform(mContext)) // 圆角
        // A null skuPic still starts a request with an empty string, so the window background
        // color set in the options is shown.
        if (item.skuPic == null) {
            Glide.with(mContext).load("").apply(options).into(helper.getView<ImageView>(R.id.open_bill_post_sku_thumb))
        } else {
            // skuPic holds comma-separated URLs, and only the first is shown. For example,
            // "a.jpg,b.jpg" splits into two parts and loads "a.jpg". An empty string splits into
            // zero parts, so no load is started.
            if (TextUtils.split(item.skuPic, ",").size>=1){
                // 加载第一张图片
                Glide.with(mContext).load(TextUtils.split(item.skuPic, ",")[0]).apply(options)
                        .into(helper.getView<ImageView>(R.id.open_bill_post_sku_thumb))
            }

        }
        // 重要参数设置
        helper.setText(R.id.post_qty, "X" + item.selectQty.toString())
        helper.setText(R.id.post_sku_name, item.skuName)
        // Visibility is set in both branches because recycled holders keep whatever state the
        // previous item left.
        if (item.isSkuSeries) {
            helper.getView<TextView>(R.id.post_spec).visibility = View.GONE
        } else {
            helper.getView<TextView>(R.id.post_spec).visibility = View.VISIBLE
            helper.setText(R.id.post_spec, item.spec)
        }
    }
}
