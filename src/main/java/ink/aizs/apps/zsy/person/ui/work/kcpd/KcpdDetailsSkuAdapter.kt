/*
 * Binds each stock-count item into a read-only mdyh_sku_item row. It loads the picture through
 * Glide with a rounded transform, sets the code and name, and joins spec, price and inventory into
 * one line. It hides the remove icon and the quantity view.
 */
package ink.aizs.apps.zsy.person.ui.work.kcpd

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.work.kcpd.KcpdDetailBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class KcpdDetailsSkuAdapter : BaseQuickAdapter<KcpdDetailBean.RowsBean.DetailVoBean, BaseViewHolder>(R.layout.mdyh_sku_item) {


    override fun convert(helper: BaseViewHolder, item: KcpdDetailBean.RowsBean.DetailVoBean) {

        // A null skuPic triggers the fallback, and a failed load the error image, both the window
        // background color; disk caching stores both the source and the transformed image.
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))

        Glide.with(mContext).load(item.skuPic).apply(options).into(helper.getView<ImageView>(R.id.sku_pic))
        helper.setText(R.id.sku_code, item.skuCode)
        helper.setText(R.id.sku_name, item.skuName)
        helper.getView<ImageView>(R.id.cb_remove).visibility = View.GONE

        // The spec segment is dropped when null. For example, spec "500g", price 12.5 and
        // inventory 3 give "500g | ¥12.5 | 库存3", and a null spec gives "¥12.5 | 库存3".
        helper.setText(R.id.sku_spec_price_inventory,
            "${if (item.skuSpec == null) "" else ("${item.skuSpec} | ")}¥${item.price} | 库存${item.inventoryQty}")

        helper.getView<TextView>(R.id.sku_num).visibility = View.GONE
    }
}
