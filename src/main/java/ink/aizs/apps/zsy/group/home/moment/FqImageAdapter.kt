/*
 * Binds each image address string to the pic_thumb ImageView of pic_item by loading it with Glide
 * through GlideRoundTransform.
 */
package ink.aizs.apps.zsy.group.home.moment

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

/**
 * 素材图片：每项是一张图片的地址
 */
class FqImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.pic_item) {
    override fun convert(helper: BaseViewHolder, item: String) {
        // Placeholder, error and fallback all use windowBackground, so a loading, failed or null
        // address shows the same blank tile; DiskCacheStrategy.ALL keeps both the source and the
        // transformed image on disk.
        val options = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(mContext))
        Glide.with(mContext)
                .load(item)
                .apply(options)
                .into(helper.getView<ImageView>(R.id.pic_thumb))
    }
}
