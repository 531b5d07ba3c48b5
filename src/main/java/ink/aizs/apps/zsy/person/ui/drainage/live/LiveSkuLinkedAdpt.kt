/*
 * Binds one product linked to a live room: its image, name, sales, price and stock, plus a button
 * that starts or ends its explanation. Taps on that button reach the adapter's child-click
 * listener. The item's showStatus picks which of two looks the button and the live tag get.
 */
package ink.aizs.apps.zsy.person.ui.drainage.live

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.drainage.live.LivingSkuLinkedBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import java.text.DecimalFormat

class LiveSkuLinkedAdpt
    : BaseQuickAdapter<LivingSkuLinkedBean.RowsBean, BaseViewHolder>(R.layout.live_sku_linked_item) {
    override fun convert(helper: BaseViewHolder, item: LivingSkuLinkedBean.RowsBean) {
        val options = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(mContext))
        Glide.with(mContext)
                .load(item.mainPhoto)
                .apply(options)
                .into(helper.getView<ImageView>(ink.aizs.apps.zsy.R.id.sku_img))
        helper.setText(ink.aizs.apps.zsy.R.id.sku_title, item.skuName)
        // Counts from 10000 up are shown in units of 万 with one decimal, so 12345 becomes 1.2万;
        // smaller counts print as they are, followed by 件.
        helper.setText(ink.aizs.apps.zsy.R.id.sku_sales, "直播间已售" +
                if (item.qty >= 10000) "${DecimalFormat("#.0").format(item.qty / 10000.0)}万" else "${item.qty}件")
        // Price follows the same 万 rule but has no unit suffix.
        helper.setText(ink.aizs.apps.zsy.R.id.sku_price, "¥ ${if (item.price >= 10000) "${DecimalFormat("#.0").format(item.price / 10000)}万" else item.price}")
        helper.setText(ink.aizs.apps.zsy.R.id.sku_inv, "库存" +
                if (item.inventory >= 10000) "${DecimalFormat("#.0").format(item.inventory / 10000.0)}万" else "${item.inventory}件")
        helper.addOnClickListener(R.id.live_start_stop)
        val status = helper.getView<TextView>(R.id.live_start_stop)
        val living = helper.getView<TextView>(R.id.living)
        // Any non-zero showStatus means the product is being explained. Both branches set
        // visibility, text, color and background, since recycled rows keep the last item's
        // settings.
        if (item.showStatus != 0) {
            living.visibility = View.VISIBLE
            status.text = "结束讲解"
            status.setTextColor(mContext.resources.getColor(R.color.colorAccent))
            status.setBackgroundResource(R.drawable.corners14_stroke_ff6a00)
        } else {
            living.visibility = View.GONE
            status.text = "开始讲解"
            status.setTextColor(mContext.resources.getColor(R.color.white))
            status.setBackgroundResource(R.drawable.corners14_solid_ff6a00)
        }
    }
}
