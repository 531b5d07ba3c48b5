/*
 * Binds each goods row to the goods_item layout: Glide loads the main photo into the image view,
 * and the status description is set as text. The window background colour is shown while loading,
 * on a load error and when the photo url is null.
 */
package ink.aizs.apps.zsy.person.ui

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.goods.Goods
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class Adapter : BaseQuickAdapter<Goods.RowsBean, BaseViewHolder>(R.layout.goods_item) {

    @Override
    override fun convert(helper: BaseViewHolder, item: Goods.RowsBean) {
        // Options are rebuilt on every bind. DiskCacheStrategy.ALL keeps both the source and the
        // rounded, transformed image on disk.
        val options =
            RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(
                    GlideRoundTransform(
                        mContext
                    )
                )
        Glide.with(mContext).load(item.mainPhoto).apply(options)
            .into(helper.getView<ImageView>(R.id.image))
        helper.setText(R.id.goods_status, item.statusDesc)
    }
}
