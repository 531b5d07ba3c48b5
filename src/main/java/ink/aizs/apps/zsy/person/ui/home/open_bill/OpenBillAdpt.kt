/*
 * Binds each SKU row of the billing list. It loads the main photo with rounded corners and shows
 * the name, spec, price, a struck-through wholesale price and the selected quantity. The minus and
 * plus buttons are registered so the adapter's child click listener can change the quantity.
 */
package ink.aizs.apps.zsy.person.ui.home.open_bill

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.OpenBillBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class OpenBillAdpt : BaseQuickAdapter<OpenBillBean.RowsBean,
        BaseViewHolder>(R.layout.open_bill_sku_item) {
    var show: Boolean = false

    override fun convert(helper: BaseViewHolder, item: OpenBillBean.RowsBean) {
        // Placeholder, error and fallback all use the window background color, so a missing or
        // failed photo shows a plain tile.
        val options = RequestOptions()
                .placeholder(R.color.windowBackground) //加载中
                .error(R.color.windowBackground) //失败
                .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存策略
                .fallback(R.color.windowBackground) //url为空时不显示
                .transform(GlideRoundTransform(mContext)) //圆角
        Glide
                .with(mContext)
                .load(item.getMainPhoto()) //加载地址
                .apply(options)
                .into(helper.getView<ImageView>(R.id.open_bill_sku_thumb)) //宫格小图

        helper.setText(R.id.open_bill_sku_name, item.skuName)
        helper.setText(R.id.spec,item.spec)
        helper.setText(R.id.price,item.price.toString())
        helper.setText(R.id.sale,"¥ "+item.wholePrice.toString())
        val sale: TextView = helper.getView(R.id.sale)
        // OR keeps the existing paint flags, and repeating it on every bind changes nothing.
        sale.paintFlags = sale.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        // The child click listener receives the clicked view's id, which tells subtraction apart
        // from addition.
        helper.addOnClickListener(R.id.subtraction)
        helper.addOnClickListener(R.id.addition)
        // This shows selectQty, so a click handler must update that field and refresh the row
        // before the number changes.
        helper.setText(R.id.qty, item.selectQty.toString())

    }
}
