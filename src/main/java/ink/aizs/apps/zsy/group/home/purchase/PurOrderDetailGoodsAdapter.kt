/*
 * Binds each purchase-order detail line into a row: Glide loads the SKU picture with rounded
 * corners, using the background colour as placeholder, error and null-URL image. The row's code,
 * name, price and quantity text is filled in, and a new child adapter is attached to the nested
 * attribute list. A click on the attribute frame flips an arrow icon. The toggle flag is a local
 * captured by that listener, so it starts false again each time a row is rebound.
 */
package ink.aizs.apps.zsy.group.home.purchase

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.purchase.PurOrderDetailBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class PurOrderDetailGoodsAdapter :
    BaseQuickAdapter<PurOrderDetailBean.RowsBean.DetailVoListBean, BaseViewHolder>(R.layout.zsy_pur_order_detail_goods_item) {
    override fun convert(helper: BaseViewHolder, item: PurOrderDetailBean.RowsBean.DetailVoListBean) {
        val ro: RequestOptions = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))

        Glide.with(mContext)
            .load(item.skuPic)
            .apply(ro)
            .into(helper.getView<ImageView>(R.id.goods_thumb))

        helper.setText(R.id.goods_code, item.skucode)
        helper.setText(R.id.goods_name, item.skuName)
        // Shows the price with two decimals, e.g. 12.5 becomes "12.50"; String.format uses the
        // default locale, so the decimal separator can vary by device.
        helper.setText(R.id.pur_price, String.format("%.2f", item.price))
        // The template turns qty into a string, so setText always receives text whatever qty's
        // type is.
        helper.setText(R.id.pur_qty, "${item.qty}")

        var recyclerView: RecyclerView = helper.getView(R.id.rv_attrs)
        // A fresh child adapter is made on every bind, so recycled rows never share one; it is
        // given no data here.
        var adapter : PurOrderDetailGoodsChildAdapter = PurOrderDetailGoodsChildAdapter()
        recyclerView.adapter = adapter

        var showAtts: Boolean = false
        val flAllAttr = helper.getView<FrameLayout>(R.id.fl_all_attrs)
        val attrDes = helper.getView<TextView>(R.id.attrs_desc)
        // Toggles the arrow icon next to the attribute description
        flAllAttr.setOnClickListener {
            if(showAtts){
                attrDes.setCompoundDrawablesWithIntrinsicBounds(null,null, mContext.getDrawable(R.mipmap.arrow_up_gray_zsy),null)
                showAtts = false
            }else{
                attrDes.setCompoundDrawablesWithIntrinsicBounds(null,null, mContext.getDrawable(R.mipmap.arrow_down_gray_zsy),null)
                showAtts = true
            }
        }
    }
}
