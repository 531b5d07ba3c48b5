/*
 * Binds each view-history row into the package_detail_my_view_item layout as a rounded photo, the
 * name, the mobile number and a formatted viewing time.
 */
package ink.aizs.apps.zsy.person.ui.home.tktc

import android.widget.ImageView

import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.tktc.ViewHis
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import java.text.SimpleDateFormat

class ViewHisAdpt : BaseQuickAdapter<ViewHis.RowsBean, BaseViewHolder>(R.layout.package_detail_my_view_item) {


    override fun convert(helper: BaseViewHolder, item: ViewHis.RowsBean) {
        // The background colour stands in while loading, on a load error and when mainPhoto is
        // null; DiskCacheStrategy.ALL keeps both the original and the transformed image on disk.
        val options = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(mContext))
        Glide.with(mContext).load(item.mainPhoto).apply(options).into(helper.getView<ImageView>(R.id.im_img))

        helper.setText(R.id.name, item.crmName)
        helper.setText(R.id.tv_name, item.mobile)
        // This fixed label reads "View time:" and sits in front of the timestamp.
        helper.setText(R.id.tv_order, "查看时间：")
        // createTime is treated as epoch milliseconds and formatted as year/month/day with 24-hour
        // time in the device's default time zone.
        helper.setText(R.id.tv_time, TimeUtils.millis2String(item.createTime, SimpleDateFormat("yyyy/MM/dd HH:mm:ss")))

    }
}
