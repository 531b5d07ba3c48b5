/*
 * Fills one drainage_market_item view from a MarketBean.RowsBean: a status icon, the title, the
 * module description, the order and view counts, and a thumbnail. Statuses 0 to 2 get the
 * drainage_marking icon, and every other value gets drainage_marked. Modules 4 to 8 show a picture
 * bundled with the app. Any other module loads the first comma-separated entry of mainPhoto
 * through Glide, with the same RequestOptions in every case.
 */
package ink.aizs.apps.zsy.person.ui.drainage

import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.drainage.MarketBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class MyMarketAdpt : BaseQuickAdapter<MarketBean.RowsBean, BaseViewHolder>(R.layout.drainage_market_item) {

    override fun convert(helper: BaseViewHolder, item: MarketBean.RowsBean) {
        //营销状态图标
        when (item.status) {
            // Every branch sets the icon, so a recycled view never keeps the status image of the
            // previous row.
            0 -> helper.setImageResource(R.id.drainage_status, R.mipmap.drainage_marking)
            1 -> helper.setImageResource(R.id.drainage_status, R.mipmap.drainage_marking)
            2 -> helper.setImageResource(R.id.drainage_status, R.mipmap.drainage_marking)
            3 -> helper.setImageResource(R.id.drainage_status, R.mipmap.drainage_marked)
            4 -> helper.setImageResource(R.id.drainage_status, R.mipmap.drainage_marked)
            5 -> helper.setImageResource(R.id.drainage_status, R.mipmap.drainage_marked)
            6 -> helper.setImageResource(R.id.drainage_status, R.mipmap.drainage_marked)
            7 -> helper.setImageResource(R.id.drainage_status, R.mipmap.drainage_marked)
            8 -> helper.setImageResource(R.id.drainage_status, R.mipmap.drainage_marked)
            9 -> helper.setImageResource(R.id.drainage_status, R.mipmap.drainage_marked)
            else -> helper.setImageResource(R.id.drainage_status, R.mipmap.drainage_marked)
        }
        helper.setText(R.id.market_title, item.title)
        helper.setText(R.id.market_type, item.moduleDesc)
        // The counts are turned into strings so setText does not treat an Int as a string resource
        // id.
        helper.setText(R.id.order_count, item.orderCount.toString())
        helper.setText(R.id.view_all, item.viewCount.toString())
        // The windowBackground color is shown while loading, on error and when the model is null.
        // All images are cached on disk and pass through GlideRoundTransform.
        val options = RequestOptions().placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(mContext))
        // For other modules, a null mainPhoto becomes an empty string, which TextUtils.split turns
        // into an empty array. getOrNull(0) then gives null, and Glide shows the fallback color. A
        // value of "a,b" loads a.
        when (item.module) {
            "4" -> {
                // Bundled pictures are also loaded through Glide, so the same options and
                // transform apply to them.
                Glide.with(mContext)
                        .load(mContext.getResources().getDrawable(R.mipmap.market_sms))
                        .apply(options)
                        .into((helper.getView<ImageView>(R.id.drainage_thumb)))
            }
            "5" -> {
                Glide.with(mContext)
                        .load(mContext.getResources().getDrawable(R.mipmap.market_red))
                        .apply(options)
                        .into((helper.getView<ImageView>(R.id.drainage_thumb)))
            }
            "6" -> {
                Glide.with(mContext)
                        .load(mContext.getResources().getDrawable(R.mipmap.market_rec))
                        .apply(options)
                        .into((helper.getView<ImageView>(R.id.drainage_thumb)))
            }
            "7" -> {
                Glide.with(mContext)
                        .load(mContext.getResources().getDrawable(R.mipmap.market_coupon))
                        .apply(options)
                        .into((helper.getView<ImageView>(R.id.drainage_thumb)))
            }
            "8" -> {
                Glide.with(mContext)
                        .load(mContext.getResources().getDrawable(R.mipmap.market_moment))
                        .apply(options)
                        .into((helper.getView<ImageView>(R.id.drainage_thumb)))
                // Module 8 replaces the title set above with fixed text. Because the title is set
                // again on every bind, recycled views used for other modules still show their own
                // titles.
                helper.setText(R.id.market_title, "转发朋友圈赠送好礼")

            }
            else -> //其他类型显示主图的第一张
                Glide.with(mContext)
                        .load(TextUtils.split(item.mainPhoto ?: "", ",").getOrNull(0))
                        .apply(options)
                        .into((helper.getView<ImageView>(R.id.drainage_thumb)))
        }
    }
}
