/*
 * Binds invited-shop history rows: the shop logo is loaded through Glide into the row image, and
 * the name and creation day are set as text.
 */
package ink.aizs.apps.zsy.person.ui.drainage.invite_shop

import android.widget.ImageView

import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.drainage.invite.InviteHisBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class InviteAdpt : BaseQuickAdapter<InviteHisBean.RowsBean, BaseViewHolder>(R.layout.yqsh_item) {

    override fun convert(helper: BaseViewHolder, item: InviteHisBean.RowsBean) {
        // The window background colour is shown while loading, on a load error and when the logo
        // is null. Both the source and the transformed image go to the disk cache, and
        // GlideRoundTransform is applied to the result.
        val options = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(mContext))
        Glide.with(mContext)
                .load(item.logo)
                .apply(options)
                .into(helper.getView<ImageView>(R.id.iv))
        helper.setText(R.id.yq_title, item.name)
        helper.setText(R.id.yq_time,TimeUtils.millis2String(item.creationDate,"yyyy-MM-dd"))
    }
}
