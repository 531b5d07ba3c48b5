/*
 * Binds poster rows into item_poster. The first adapter position always shows the fixed
 * upload_poster image with the item_poster_bg overlay and ignores that item's photo. Every later
 * position loads its photo through Glide with rounded corners and hides the overlay.
 */
package ink.aizs.apps.zsy.person.ui.my.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.my.MyInvitePoster
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class MyInvitePosterAdpt : BaseQuickAdapter<MyInvitePoster.RowsBean, BaseViewHolder>(R.layout.item_poster){
    override fun convert(helper: BaseViewHolder, item: MyInvitePoster.RowsBean) {
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))

        // The overlay is set in both branches, because a recycled holder otherwise keeps the
        // visibility left by its previous position. The same goes for the image, which is replaced
        // in both branches.
        if(helper.adapterPosition == 0){
            helper.setImageResource(R.id.preview_poster, R.mipmap.upload_poster)
            helper.setVisible(R.id.item_poster_bg, true)
        }else{
            Glide.with(mContext).load(item.photo).apply(options).into(helper.getView<ImageView>(R.id.preview_poster))
            helper.setVisible(R.id.item_poster_bg, false)
        }

    }
}
