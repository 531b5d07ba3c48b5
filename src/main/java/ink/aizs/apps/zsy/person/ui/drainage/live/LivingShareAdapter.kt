/*
 * Binds each store row into live_share_item: it loads the store's main photo and store photo with
 * rounded corners, sets the name, the live title and the viewer count, and registers the share
 * button so taps reach the activity's item-child click listener.
 */
package ink.aizs.apps.zsy.person.ui.drainage.live

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.drainage.live.LivingShareBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class LivingShareAdapter : BaseQuickAdapter<LivingShareBean.RowsBean, BaseViewHolder>(R.layout.live_share_item) {

    override fun convert(helper: BaseViewHolder, item: LivingShareBean.RowsBean) {

        // Built again on every bind. The same color is used for the placeholder, for load errors
        // and for a null URL, and all results are kept in the disk cache.
        val options = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(mContext))

        //头像
        Glide.with(mContext).load(item.mainPhoto).apply(options).into(helper.getView<ImageView>(R.id.civ_avatar))
        //名称
        helper.setText(R.id.tv_name, item.storeName)
        //分享按钮
        helper.addOnClickListener(R.id.live_shop_share)
        //封面
        Glide.with(mContext).load(item.storePhoto).apply(options).into(helper.getView<ImageView>(R.id.img_avatar))
        //房间名称
        helper.setText(R.id.tv_live_name, item.title)
        //观看人数
        helper.setText(R.id.live_looker, item.crmCount.toString()+"观看")
    }
}
