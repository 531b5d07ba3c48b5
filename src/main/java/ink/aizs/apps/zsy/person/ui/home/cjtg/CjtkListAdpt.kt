/*
 * Binds each card row: a rounded photo loaded with Glide, the name, the mobile number, and the
 * creation time formatted from epoch milliseconds.
 */
package ink.aizs.apps.zsy.person.ui.home.cjtg

import android.widget.ImageView

import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.cjtk.CjtkListBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class CjtkListAdpt : BaseQuickAdapter<CjtkListBean.RowsBean, BaseViewHolder>(
    R.layout.package_detail_my_view_item
) {
    override fun convert(helper: BaseViewHolder, item: CjtkListBean.RowsBean) {
        // Options are built on each bind. The window background colour shows while loading, on
        // error, and when photo is null.
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))
        Glide.with(mContext)
            .load(item.photo)
            .apply(options)
            .into(helper.getView<ImageView>(R.id.photo))
        helper.setText(R.id.tv_good_name, item.name)
        helper.setText(R.id.tv_weight_price, item.mobile)
        // The label and the time sit in separate views. createTime is read as epoch milliseconds
        // and printed in the device's time zone.
        helper.setText(R.id.tv_order, "查看时间：")
        helper.setText(R.id.tv_num, TimeUtils.millis2String(item.createTime, "yyyy/MM/dd HH:mm:ss"))
    }
}
