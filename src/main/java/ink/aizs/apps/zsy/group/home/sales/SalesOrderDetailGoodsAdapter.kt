/*
 * Binds one goods line of a sales order detail to the zsy_pur_order_detail_goods_item layout: a
 * rounded thumbnail loaded by Glide, the SKU name, a two-decimal price and the quantity. Each bind
 * also gives the row a fresh child adapter for its attribute list and a click toggle on the
 * attribute header that flips the header's arrow icon.
 */
package ink.aizs.apps.zsy.group.home.sales

import android.view.View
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
import ink.aizs.apps.zsy.group.bean.home.sales.SalesDetailBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class SalesOrderDetailGoodsAdapter :
    BaseQuickAdapter<SalesDetailBean.RowsBean.DetailsBean, BaseViewHolder>(R.layout.zsy_pur_order_detail_goods_item)
{
    override fun convert(helper: BaseViewHolder, item: SalesDetailBean.RowsBean.DetailsBean) {


        // The window background colour is shown while loading, on load errors and when mainPhoto
        // is null (fallback). DiskCacheStrategy.ALL caches both the source and the transformed
        // image.
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))
        Glide.with(mContext).load(item.mainPhoto).apply(options).into(helper.getView<ImageView>(R.id.goods_thumb))
        helper.setText(R.id.goods_name, item.skuName)
        val price = java.lang.String.format("%.2f", item.price)
        helper.setText(R.id.pur_price, "${price}")
        helper.setText(R.id.pur_qty, item.qty.toString())

        val rv = helper.getView<RecyclerView>(R.id.rv_attrs)
        val childAdapter = SalesOrderDetailGoodsChildAdapter()
        rv.adapter = childAdapter


        //设置参数点击监听事件
        val fl  = helper.getView<FrameLayout>(R.id.fl_all_attrs)
        // The flag is local to this bind and captured by the listener, so it starts false on every
        // bind. The first click shows the down arrow and sets it true; the next click shows the up
        // arrow and resets it.
        var is_show: Boolean = false
        val attcDes  = helper.getView<TextView>(R.id.attrs_desc)
        fl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {


                if (is_show == true) {
                    attcDes.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getDrawable(R.mipmap.arrow_up_gray_zsy), null);
                    is_show = false
                } else {
                    attcDes.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getDrawable(R.mipmap.arrow_down_gray_zsy), null);
                    is_show = true
                }

            }
        })
    }
}
