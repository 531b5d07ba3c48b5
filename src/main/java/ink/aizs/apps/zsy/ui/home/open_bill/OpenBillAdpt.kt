/*
 * Binds product rows to a card with a rounded thumbnail, name, spec, price, struck-through
 * wholesale price and the chosen quantity. The minus and plus buttons are exposed as child clicks,
 * so quantity changes are handled outside the adapter.
 */
package ink.aizs.apps.zsy.ui.home.open_bill

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.data.bean.home.open_bill.OpenBillBean
import ink.aizs.apps.zsy.utils.GlideRoundTransform

class OpenBillAdpt : BaseQuickAdapter<OpenBillBean.RowsBean, BaseViewHolder>(R.layout.open_bill_sku_item) {
    var show = false

    override fun convert(helper: BaseViewHolder, item: OpenBillBean.RowsBean) {
        // The window background colour shows while loading, on load errors and when mainPhoto is
        // null.
        val options1 = RequestOptions().placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(mContext))
        Glide.with(mContext).load(item.mainPhoto).apply(options1).into(helper.getView<ImageView>(R.id.open_bill_sku_thumb))
        helper.setText(R.id.sku_name, item.skuName)
        helper.setText(R.id.spec, item.spec)
        helper.setText(R.id.product_price, item.price.toString())
        helper.setText(R.id.old_price, "¥ " + item.wholePrice.toString())
        val tv = helper.getView<TextView>(R.id.old_price)
        // OR keeps the view's other paint flags, and setting the strike-through on every bind has
        // no further effect once it is already set.
        tv.paintFlags = tv.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        helper.addOnClickListener(R.id.subtraction)
        helper.addOnClickListener(R.id.addition)
        helper.setText(R.id.qty, item.selectQty.toString())
    }
}
