/*
 * Fills one mdyh_sku_item row for each detail line. Glide loads the SKU picture with a rounded
 * transform, and text views receive the code, the name, a combined spec/price/stock line and the
 * quantity. The remove icon is hidden.
 */
package ink.aizs.apps.zsy.person.ui.home.mdyh

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.mdyh.MdyhDetailBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class MdyhDetailsSkuAdpt : BaseQuickAdapter<MdyhDetailBean.RowsBean.DetailListBean, BaseViewHolder>(R.layout.mdyh_sku_item) {

    override fun convert(helper: BaseViewHolder, item: MdyhDetailBean.RowsBean.DetailListBean) {
        // Built on every bind. The same background colour shows while loading, after a failed
        // load, and as the fallback when skuPic is null. ALL caches both the fetched source and
        // the transformed result.
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))
        Glide.with(mContext).load(item.skuPic).apply(options).into(helper.getView<ImageView>(R.id.sku_image))
        helper.setText(R.id.sku_barcode, item.skuCode)
        helper.setText(R.id.sku_name, item.skuName)

        // Hidden on every row, so this list offers no removal.
        helper.getView<ImageView>(R.id.cb_remove).visibility = View.GONE

        // sku规格 | 价格 | 库存
        helper.setText(R.id.sku_spec_price_inventory, (if (item.skuSpec == null) "¥" else item.skuSpec + " | ¥")
                + item.price + " | 库存" + item.qty)
        // sku数量
        helper.setText(R.id.sku_num, "要货数量：${item.qty}")
    }
}
