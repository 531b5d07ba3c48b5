/*
 * Binds one seckill row to the seckill_item layout for BaseQuickAdapter. The photo field may hold
 * several image URLs separated by commas. Only the first is loaded, using Glide with rounded
 * corners and the window background colour as placeholder. The status code chooses the colour of
 * the status text. Name, price, quantity and creation time are then written as text.
 */
package ink.aizs.apps.zsy.person.ui.home.seckill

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
import ink.aizs.apps.zsy.person.data.bean.home.seckill.SeckillBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

/**
 *  Seckill adapter
 */
class SeckillAdpt : BaseQuickAdapter<SeckillBean.RowsBean, BaseViewHolder>(R.layout.seckill_item) {

    /**
     * 绑定数据
     */
    override fun convert(helper: BaseViewHolder, item: SeckillBean.RowsBean) {
        // The window background colour is used for the placeholder, error and fallback images, and
        // every image is cached on disk and rounded by GlideRoundTransform.
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))
        item.mainPhoto?.let {
            if (it.contains(",")) {
                // For "a.jpg,b.jpg" the split yields ["a.jpg", "b.jpg"] and only "a.jpg" is shown.
                val multi = TextUtils.split(item.mainPhoto, ",")
                Glide.with(mContext).load(multi[0]).apply(options)
                    .into(helper.getView<ImageView>(R.id.good_img))
            } else {
                Glide.with(mContext).load(item.mainPhoto).apply(options)
                    .into(helper.getView<ImageView>(R.id.good_img))
            }
        } ?: run {
            // A null photo still starts a Glide load into the view, so a recycled view does not
            // keep the previous row's image.
            Glide.with(mContext).load("").apply(options)
                .into(helper.getView<ImageView>(R.id.good_img))
        }
        // Status 2 and status 9 each get their own colour, and every other status is shown in
        // grey.
        when (item.status) {
            2 -> helper.setTextColor(R.id.package_status, Color.parseColor("#009944"))
            9 -> helper.setTextColor(R.id.package_status, Color.parseColor("#E60012"))
            else -> helper.setTextColor(R.id.package_status, Color.parseColor("#999999"))
        }
        helper.setText(R.id.package_status, item.statusDesc)
        helper.setText(R.id.good_name, item.skuName)
        // The price is shown with a "¥" prefix followed by its default string form.
        helper.setText(R.id.good_price, "¥" + item.price.toString())
        helper.setText(R.id.good_num, item.qty.toString())
        // createTime is read as epoch milliseconds and formatted as year/month/day
        // hours:minutes:seconds.
        helper.setText(
            R.id.time, TimeUtils.millis2String(item.createTime, "yyyy/MM/dd HH:mm:ss")
        )
    }
}
