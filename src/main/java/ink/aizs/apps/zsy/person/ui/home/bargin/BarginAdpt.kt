/*
 * Shows bargain rows in bargin_item. Each bind loads a rounded image from the first entry of
 * mainPhoto. It colors the status text by status code, then fills in SKU name, price, quantity and
 * the creation time formatted from milliseconds. The image options use the background color as
 * placeholder, error and fallback.
 */
package ink.aizs.apps.zsy.person.ui.home.bargin

import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView

import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.bargin.BarginBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

/**
 * 砍价列表显示的adapter
 */

class BarginAdpt : BaseQuickAdapter<BarginBean.RowsBean, BaseViewHolder>(R.layout.bargin_item) {
    override fun convert(helper: BaseViewHolder, item: BarginBean.RowsBean) {
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))



        item.apply {

            Glide.with(mContext)
                .load(TextUtils.split(mainPhoto, ",").getOrNull(0))
                .apply(options)
                .into(helper.getView<ImageView>(R.id.avator))

            // Status 2 is green and status 9 is red; every other value is grey. The text itself
            // comes from statusDesc.
            when (status) {
                2 -> helper.setTextColor(R.id.package_status, Color.parseColor("#009944"))
                9 -> helper.setTextColor(R.id.package_status, Color.parseColor("#E60012"))
                else -> helper.setTextColor(R.id.package_status, Color.parseColor("#999999"))
            }
            helper.setText(R.id.package_status, statusDesc)
            helper.setText(R.id.package_content, skuName)
            helper.setText(R.id.money, price.toString())
            helper.setText(R.id.people, qty.toString())

            // createTime must be non-null epoch milliseconds, shown as, for example, 2020/01/31
            // 08:05:09.
            helper.setText(R.id.time, TimeUtils.millis2String(createTime!!, "yyyy/MM/dd HH:mm:ss"))
        }
    }


}
