/*
 * Glide transformation that center-crops a bitmap to the target size and then rounds its corners
 * by a radius in pixels. The radius also keys the disk cache, equals and hashCode, so
 * transformations with the same radius are treated as the same one.
 */
package ink.aizs.apps.zsy.person.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

import java.security.MessageDigest

/**
 * Glide 圆角图片：先居中裁剪，再切圆角（默认 4dp）
 */
class GlideRoundTransform @JvmOverloads constructor(context: Context?, dp: Int = 4) : CenterCrop() {

    /**
     * Uses the system display density; e.g. density 3 with the default 4 dp gives a radius of 12
     * px.
     */
    private val radius = (Resources.getSystem().displayMetrics.density * dp).toInt()

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val cropped = super.transform(pool, toTransform, outWidth, outHeight)
        return TransformationUtils.roundedCorners(pool, cropped, radius)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Putting the radius in the key keeps bitmaps cached at one radius from being reused for
        // another.
        messageDigest.update("GlideRoundTransform$radius".toByteArray())
    }

    /**
     * Equality rests on the pixel radius alone, matching the cache key, so 4 dp on one screen and
     * 4 dp on another are equal only if their densities match.
     */
    override fun equals(other: Any?) = other is GlideRoundTransform && other.radius == radius

    override fun hashCode() = "GlideRoundTransform".hashCode() + radius
}
