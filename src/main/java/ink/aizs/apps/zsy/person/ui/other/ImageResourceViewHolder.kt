/*
 * Binds one banner page whose data is a drawable resource id into a CornerImageView, rounding its
 * corners by the radius given to the holder.
 */
package ink.aizs.apps.zsy.person.ui.other

import android.view.View

import com.zhpan.bannerview.BaseViewHolder

import ink.aizs.apps.zsy.R

/**
 * fileName：ImageResourceViewHolder
 * description：图片资源的ViewHolder
 */
class ImageResourceViewHolder(itemView: View, private val roundCorner: Int) : BaseViewHolder<Int>(itemView) {

    /**
     * The image view is looked up on every bind, and the same radius is applied to each page this
     * holder shows.
     */
    override fun bindData(data: Int, position: Int, pageSize: Int) {
        val imageView = itemView.findViewById<CornerImageView>(R.id.banner_image)
        imageView.setImageResource(data)
        imageView.setRoundCorner(roundCorner)
    }
}
