/*
 * Binds each package row to pptg_item, showing a rounded image from the first URL in mainPhoto,
 * the status text, the name and the formatted creation time.
 */
package ink.aizs.apps.zsy.person.ui.home.pptg

import android.text.TextUtils

import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.pptg.PptgBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class PptgAdpt : BaseQuickAdapter<PptgBean.RowsBean, BaseViewHolder>(R.layout.pptg_item) {
    override fun convert(helper: BaseViewHolder, item: PptgBean.RowsBean) {
        // One colour covers placeholder, error and fallback. Fallback is used when mainPhoto is
        // null, because the load model is then null. For example, "a.jpg,b.jpg" loads "a.jpg".
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))
        // first of the comma-separated photo URLs
        Glide.with(mContext).load(item.mainPhoto?.let { TextUtils.split(it, ",").getOrNull(0) })
            .apply(options)
            .into(helper.getView(R.id.item_img))//imageView 显示的位置
        helper.apply {
            setText(R.id.status,item.statusDesc)
            setText(R.id.title,item.name)
            // createTime is treated as epoch milliseconds and must be non-null here, or the `!!`
            // throws during binding.
            setText(R.id.create_time,TimeUtils.millis2String(item.createTime!!,"yyyy/MM/dd HH:mm:ss"))
        }
    }
}
