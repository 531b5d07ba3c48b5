/*
 * A banner adapter for pages that each hold one Int. It inflates zsy_banner_item for every page,
 * gives each new view holder the corner radius passed to the constructor, and hands binding
 * straight to the holder.
 */
package ink.aizs.apps.zsy.person.ui.other

import android.view.View

import com.zhpan.bannerview.BaseBannerAdapter

import ink.aizs.apps.zsy.R

/**
 * fileName：ImageResourceAdapter
 * description：图片资源的Adapter
 */
class ImageResourceAdapter : BaseBannerAdapter<Int, ImageResourceViewHolder> {

    /**
     * The corner radius passed to every holder this adapter creates.
     */
    private var roundCorner = 0

    constructor(roundCorner: Int) : super() {
        this.roundCorner = roundCorner
    }

    override fun onBind(holder: ImageResourceViewHolder, data: Int, position: Int, pageSize: Int) {
        holder.bindData(data, position, pageSize)
    }

    override fun createViewHolder(itemView: View, viewType: Int): ImageResourceViewHolder {
        return ImageResourceViewHolder(itemView, roundCorner)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.zsy_banner_item
    }
}
