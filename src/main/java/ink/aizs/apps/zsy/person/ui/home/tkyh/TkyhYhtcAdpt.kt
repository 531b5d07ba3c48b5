/*
 * Binds package rows into tkyh_yhtc_item. It loads the main photo with Glide through a rounding
 * transform, then shows the title, the amount and the order count, and registers the share button
 * for clicks.
 */
package ink.aizs.apps.zsy.person.ui.home.tkyh

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.tktc.PackageBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class TkyhYhtcAdpt : BaseQuickAdapter<PackageBean.RowsBean, BaseViewHolder>(R.layout.tkyh_yhtc_item) {

    override fun convert(helper: BaseViewHolder, item: PackageBean.RowsBean) {
        // Built again on every bind. The window background colour shows while loading, on error,
        // and when mainPhoto is null, and DiskCacheStrategy.ALL caches both the source and the
        // transformed image.
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))
        Glide.with(mContext).load(item.mainPhoto).apply(options).into(helper.getView<ImageView>(R.id.yhtc_img))
        helper.setText(R.id.title, item.title)
        // The numbers are shown with plain toString, without any currency or grouping format.
        helper.setText(R.id.yhtc_price, item.amount.toString())
        helper.setText(R.id.qty, item.orderCount.toString())
        // Share taps reach the owner's item-child click listener.
        helper.addOnClickListener(R.id.yhtc_share)
    }
}
