/*
 * Binds each SceneBean to a member_scene_item row. Glide loads the thumbnail and the title,
 * description and bound quantity are set as text. The bind label switches on isBind.
 */
package ink.aizs.apps.zsy.person.ui.member.scene

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.member.scene.SceneBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class SceneAdpt :
    BaseQuickAdapter<SceneBean, BaseViewHolder>(R.layout.member_scene_item) {
    override fun convert(helper: BaseViewHolder, item: SceneBean) {
        // The same window background color covers placeholder, error and fallback, so a missing,
        // failed or null thumb all look the same. DiskCacheStrategy.ALL keeps both the source and
        // the transformed image on disk.
        var options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))
        Glide.with(mContext).load(item.thumb).apply(options).into(helper.getView<ImageView>(R.id.aciv_thumb))
        helper.setText(R.id.title, item.title)
        helper.setText(R.id.desc, item.desc)
        helper.setText(R.id.bind_qty, item.bindQty)
        // A bound scene shows the already-bound label. Otherwise the row shows the bind-now
        // prompt.
        helper.setText(R.id.just_bind, if (item.isBind) "已绑定" else "立即绑定")
    }
}
