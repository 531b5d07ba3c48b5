/*
 * Binds one read-only line of a transfer detail into the shared mdyh_sku_item layout. It shows the
 * SKU picture through Glide with rounded corners, the code, the name, a spec-and-price line and
 * the transfer quantity. The remove icon is hidden because lines cannot be edited here.
 */
package ink.aizs.apps.zsy.person.ui.work.spdb

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.work.spdb.SpdbDetailBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class SpdbDetailsSkuAdapter : BaseQuickAdapter<SpdbDetailBean.RowsBean.DetailListBean, BaseViewHolder>(R.layout.mdyh_sku_item) {

    override fun convert(helper: BaseViewHolder, item: SpdbDetailBean.RowsBean.DetailListBean) {
        // The window background colour is shown while loading, on a load error and when skuPic is
        // null. Both the source and the transformed images are disk-cached.
        val options = RequestOptions().placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(mContext))
        Glide.with(mContext).load(item.skuPic).apply(options).into(helper.getView<ImageView>(R.id.sku_iv))
        helper.setText(R.id.sku_code, item.skuCode)
        helper.setText(R.id.sku_name, item.skuName)

        val cb_remove = helper.getView<ImageView>(R.id.cb_remove)
        cb_remove.visibility = View.GONE

        helper.setText(
                R.id.sku_spec_price_inventory,
                StringBuilder().run {
                    // A null spec gives "¥ " followed by the price, e.g. "¥ 12.5"; otherwise the
                    // spec comes first, e.g. "Red | ¥ 12.5".
                    when (item.skuSpec) {
                        null -> append("¥ ")
                        else -> {
                            append(item.skuSpec).append(" | ¥ ")
                        }
                    }

                    append(item.price.toString())
                    toString()
                })

        // 填写调拨数
        helper.setText(R.id.sku_num, "调拨数量：${item.qty}")
    }
}
