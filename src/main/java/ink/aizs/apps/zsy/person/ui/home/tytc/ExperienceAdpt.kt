/*
 * Binds one experience-package row: a rounded cover image loaded through Glide, a status label
 * whose colour depends on the status code, the title, the issued maximum, and the claimed and used
 * counts.
 */
package ink.aizs.apps.zsy.person.ui.home.tytc

import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.tytc.Experience
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class ExperienceAdpt : BaseQuickAdapter<Experience.RowsBean, BaseViewHolder>(R.layout.package_experience_item) {
    override fun convert(helper: BaseViewHolder, item: Experience.RowsBean) {
        // The placeholder, error and fallback images all use the window background colour, and
        // Glide caches the image on disk.
        val options = RequestOptions().placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))
        // With no photo a null load is made, so the fallback is shown.
        if (item.mainPhoto != null) {
            // mainPhoto holds comma-separated URLs, and only the first one is shown.
            Glide.with(mContext).load(TextUtils.split(item.mainPhoto, ",")[0]).apply(options).into(helper.getView<ImageView>(R.id.package_header_pic))
        } else {
            Glide.with(mContext).load(null as String?).apply(options).into(helper.getView<ImageView>(R.id.package_header_pic))
        }
        // Status 2 shows in green and 9 in red. Any other code leaves the label's text colour
        // unchanged.
        when (item.status) {
            2 -> {
                helper.setTextColor(R.id.package_status, Color.parseColor("#009944"))
            }
            9 -> {
                helper.setTextColor(R.id.package_status, Color.parseColor("#E60012"))
            }
        }
        helper.setText(R.id.package_status, item.statusDesc)
        helper.setText(R.id.package_title, item.title)
        // Only the maximum gets a text label; the claimed and used counts are shown as plain
        // numbers.
        helper.setText(R.id.package_get_max, "发放数量：" + item.maxCount)
        helper.setText(R.id.get_qty, item.crmCount.toString())
        helper.setText(R.id.used_qty, item.usedCount.toString())
    }
}
