/*
 * Shows rule entries in item_f_business_home rows. Each bind shows a rounded thumbnail taken from
 * the first entry of the comma-separated mainPhoto, then fills in title, entry amount and order
 * count. When mainPhoto is null, it clears Glide from the view and paints the background color
 * instead.
 */
package ink.aizs.apps.zsy.person.ui.home

import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.Rule
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

/**
 *招商法则的适配器
 */

class RuleAdpt : BaseQuickAdapter<Rule.RowsBean, BaseViewHolder>(R.layout.item_f_business_home) {
    override fun convert(helper: BaseViewHolder, item: Rule.RowsBean) {
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))

        item.apply {
            if (mainPhoto != null) {

                Glide.with(mContext)
                    .load(TextUtils.split(mainPhoto!!, ",")[0].toString())
                    .apply(options)
                    .into(helper.getView<ImageView>(R.id.f_business_home_thumb))

            } else {
                val thumb = helper.getView<ImageView>(R.id.f_business_home_thumb)
                // Clearing cancels any pending load into this recycled view, so a previous row's
                // image cannot arrive after the color is set.
                Glide.with(mContext).clear(thumb)
                thumb.setImageResource(R.color.windowBackground)
            }

            helper.setText(R.id.f_business_home_name, title)
            // Both numbers are shown with toString, with no formatting.
            helper.setText(R.id.f_business_home_price, enterAmount.toString())
            helper.setText(R.id.f_business_home_qty, orderCount.toString())
        }
    }
}
