/*
 * Binds one live-stream record to a list row. The cover image loads through Glide with rounded
 * corners, and the duration, title and start-to-end time are set from the item's fields.
 */
package ink.aizs.apps.zsy.person.ui.drainage.live

import android.widget.ImageView

import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.drainage.live.LiveRecordBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import java.text.NumberFormat

class LiveRecordAdpt
    : BaseQuickAdapter<LiveRecordBean.RowsBean, BaseViewHolder>(R.layout.live_record_item) {

    override fun convert(helper: BaseViewHolder, item: LiveRecordBean.RowsBean) {
        // Placeholder, error and fallback all use the window background color, so a loading,
        // failed or null photo URL shows a plain tile. ALL caches both the source image and the
        // rounded result.
        val options = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(mContext))
        Glide.with(mContext)
                .load(item.mainPhoto)
                .apply(options)
                .into(helper.getView<ImageView>(R.id.avatar_thumb))
        helper.setText(R.id.length, item.timeLength)
        helper.setText(R.id.title, item.title)
        // The start time shows month, day, hour and minute, and the end time shows only hour and
        // minute, joined by a dash.
        helper.setText(R.id.live_date, "直播时间：${TimeUtils.millis2String(item.startTimeStamp, "MM-dd HH.mm")}" +
                "-${TimeUtils.millis2String(item.endTimeStamp, "HH.mm")}")
        helper.setText(R.id.view_all, "累计观看：${(1 + Math.random() * 10000).toInt()}")
        helper.setText(R.id.view_add, "新增关注：${(1 + Math.random() * 1000).toInt()}")
        helper.setText(R.id.order_count, "下单数：${(1 + Math.random() * 100).toInt()}")
        val nf = NumberFormat.getInstance()
        nf.maximumFractionDigits = 2
        helper.setText(R.id.order_price, "下单金额：${nf.format(1 + Math.random() * 1000)}")
    }

}
