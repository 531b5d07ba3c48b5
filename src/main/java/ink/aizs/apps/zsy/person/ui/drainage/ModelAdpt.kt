/*
 * Binds the same row layout and fields as MarketSkuAdpt and differs only in the image shape. The
 * thumbnail is centre-cropped and rounded on its top two corners only, leaving the bottom edge
 * square.
 */
package ink.aizs.apps.zsy.person.ui.drainage

import android.graphics.Bitmap
import android.widget.ImageView
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.drainage.ModelBean
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class ModelAdpt: BaseQuickAdapter<ModelBean.RowsBean, BaseViewHolder>(R.layout.drainage_market_model_item) {

    override fun convert(helper: BaseViewHolder, item: ModelBean.RowsBean) {
        // The radius is 6dp converted to pixels for the current screen, with zero margin; both
        // corner objects are rebuilt on every bind.
        val transformationTopLeft = RoundedCornersTransformation(
            ConvertUtils.dp2px(6F), 0, RoundedCornersTransformation.CornerType.TOP_LEFT)

        val transformationTopRight = RoundedCornersTransformation(
            ConvertUtils.dp2px(6F), 0, RoundedCornersTransformation.CornerType.TOP_RIGHT)
        // Order matters: CenterCrop runs first, so the corners are cut on the final cropped bitmap
        // rather than on the source image before cropping.
        val multiTransformation: MultiTransformation<Bitmap> = MultiTransformation<Bitmap>(CenterCrop(), transformationTopLeft,transformationTopRight)
        val options1 = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(multiTransformation)
        Glide.with(mContext)
            .load(item.mainPhoto)
            .apply(options1)
            .into(helper.getView<ImageView>(R.id.market_model_thumb))
        // The text binding is the same as in MarketSkuAdpt, including the fixed suffix after the
        // count.
        helper.setText(R.id.tv_module, item.moduleDesc)
        helper.setText(R.id.model_title, item.title)
        helper.setText(R.id.drainage_count, item.tip)
        helper.setText(R.id.model_use_count,"${item.count}商家在用")
    }

}
