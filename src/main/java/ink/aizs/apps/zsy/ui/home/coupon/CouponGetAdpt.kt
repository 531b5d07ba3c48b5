/*
 * Binds each claimed-coupon record into package_detail_my_view_item. It loads the customer photo
 * with Glide, shows a status label and the customer's name and mobile, and prints the creation
 * time as a date.
 */
package ink.aizs.apps.zsy.ui.home.coupon

import android.widget.ImageView

import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.data.bean.home.coupon.CouponGetBean
import ink.aizs.apps.zsy.utils.GlideRoundTransform

class CouponGetAdpt: BaseQuickAdapter<CouponGetBean.RowsBean, BaseViewHolder>(R.layout.package_detail_my_view_item) {
    override fun convert(helper: BaseViewHolder, item: CouponGetBean.RowsBean) {
        // The options are rebuilt for every row. The window background color is shown while
        // loading, on error and for a null URL, and GlideRoundTransform shapes the image.
        val options = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(mContext))
        Glide.with(mContext).load(item.crmPhoto).apply(options).into(helper.getView<ImageView>(R.id.vip_thumb))
        when (item.status) {
            2 -> helper.setText(R.id.name, "待使用")
            5 -> helper.setText(R.id.name, "已使用")
            9 -> helper.setText(R.id.name, "已过期")
            else -> helper.setText(R.id.name, item.status.toString())
        }
        helper.setText(R.id.vip_name, item.crmName)
        helper.setText(R.id.vip_phone, item.crmMobile)
        helper.setText(R.id.tv_order, "领取时间：")
        // createTime is read as epoch milliseconds and printed in yyyy.MM.dd form.
        helper.setText(R.id.tv_register_time, TimeUtils.millis2String(item.createTime, "yyyy.MM.dd"))
    }
}
