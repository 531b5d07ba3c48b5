/*
 * Loads each image string into a row's pic_thumb view with Glide, with rounded corners from
 * GlideRoundTransform. The window background colour stands in while loading, on failure and for a
 * null source.
 */
package ink.aizs.apps.zsy.person.ui.drainage.moments

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class ImageAdpt : BaseQuickAdapter<String, BaseViewHolder>(R.layout.pic_item) {
    override fun convert(helper: BaseViewHolder, item: String) {
        Logger.d("item========"+item)
        // fallback applies when the source is null and error when loading fails.
        // DiskCacheStrategy.ALL caches both the source and the transformed result.
        val options = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(mContext))
        // Loading into a recycled ImageView replaces any earlier Glide request on it, so a
        // previous row's image does not land here.
        Glide.with(mContext)
                .load(item)
                .apply(options)
                .into(helper.getView<ImageView>(R.id.pic_thumb))
    }
}
