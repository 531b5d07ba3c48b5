/*
 * Binds each ModelBean.RowsBean to a drainage_market_model_item row. The main photo loads through
 * Glide with GlideRoundTransform, and four text views take the module description, title, tip and
 * a use-count label.
 */
package ink.aizs.apps.zsy.person.ui.drainage

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.drainage.ModelBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class MarketSkuAdpt: BaseQuickAdapter<ModelBean.RowsBean, BaseViewHolder>(
    R.layout.drainage_market_model_item) {
    override fun convert(helper: BaseViewHolder, item: ModelBean.RowsBean) {
        // The window background colour stands in while loading, on load errors and when mainPhoto
        // is null, and both source and transformed images go to the disk cache.
        val options1 = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))
        Glide.with(mContext)
            .load(item.mainPhoto)
            .apply(options1)
            .into(helper.getView<ImageView>(R.id.market_model_thumb))
        helper.setText(R.id.tv_module, item.moduleDesc)
        helper.setText(R.id.model_title, item.title)
        helper.setText(R.id.drainage_count, item.tip)
        helper.setText(R.id.model_use_count,"${item.count}商家在用")
    }

}
