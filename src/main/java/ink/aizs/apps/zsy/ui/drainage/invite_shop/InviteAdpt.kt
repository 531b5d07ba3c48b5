/*
 * Binds each Goods.RowsBean row of the invite list: it loads the item's mainPhoto through Glide
 * with GlideRoundTransform and clears both text labels.
 */
package ink.aizs.apps.zsy.ui.drainage.invite_shop

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.data.bean.home.goods.Goods
import ink.aizs.apps.zsy.utils.GlideRoundTransform

/**
 * Each row is inflated from yqsh_item, and the base adapter provides mContext, the Context that
 * Glide and the transform need.
 */
class InviteAdpt : BaseQuickAdapter<Goods.RowsBean, BaseViewHolder>(R.layout.yqsh_item) {

    override fun convert(helper: BaseViewHolder, item: Goods.RowsBean) {

        val options = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(mContext))
        Glide.with(mContext).load(item.mainPhoto).apply(options).into(helper.getView<ImageView>(R.id.image))

        // Both labels are set to empty text on every bind, so a reused row never shows an earlier
        // item's text.
        helper.setText(R.id.user_name, "")
        helper.setText(R.id.join_time, "")
    }
}
