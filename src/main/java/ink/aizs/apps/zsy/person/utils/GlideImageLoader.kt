/*
 * Adapts the banner library's ImageLoader to Glide.
 */
package ink.aizs.apps.zsy.person.utils

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

/**
 * Banner 图片加载：用 Glide 把每页的图片地址加载进 ImageView
 */
class GlideImageLoader : ImageLoader() {

    /**
     * The path is passed to Glide untyped, so it can be any model Glide's load accepts, loaded
     * with default options.
     */
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }
}
