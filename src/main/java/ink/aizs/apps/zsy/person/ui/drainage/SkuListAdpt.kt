/*
 * Binds each SKU row to its image, name, price and stock, and checks the checkbox only for the
 * single row whose position matches index.
 */
package ink.aizs.apps.zsy.person.ui.drainage

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.goods.Goods
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class SkuListAdpt :
    BaseQuickAdapter<Goods.RowsBean, BaseViewHolder>(R.layout.drainage_sku_item) {

    /**
     * -1 means no row is selected. The activity sets it to the tapped position and then calls
     * notifyDataSetChanged, so every row binds again.
     */
    var index = -1

    override fun convert(helper: BaseViewHolder, item: Goods.RowsBean) {
        // Missing, failed and null image URLs all show the window background color, and every
        // image goes through GlideRoundTransform.
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))
        Glide.with(mContext).load(item.mainPhoto).apply(options).into(helper.getView<ImageView>(R.id.icon))

        helper.setText(R.id.sku_title, item.skuName)
        helper.setText(R.id.sku_price, "¥" + item.price.toString())
        helper.setText(R.id.sku_inv, "库存量：${item.inventory}")

        // Registering the checkbox sends taps on it to the item child-click listener that the
        // activity sets.
        helper.addOnClickListener(R.id.cb_goods)

        if (index == helper.adapterPosition) {
            helper.setChecked(R.id.cb_goods, true)
        } else {
            helper.setChecked(R.id.cb_goods, false)
        }

    }

}
