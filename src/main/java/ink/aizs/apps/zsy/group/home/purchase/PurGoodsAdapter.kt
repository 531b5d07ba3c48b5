/*
 * Renders a goods row with a rounded thumbnail loaded by Glide, the SKU code and name, and a price
 * whose field depends on isPur. A click anywhere on the row is registered as a child click, so the
 * owner reacts through the adapter's child-click listener.
 */
package ink.aizs.apps.zsy.group.home.purchase

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.goods.Goods
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class PurGoodsAdapter : BaseQuickAdapter<Goods.RowsBean, BaseViewHolder>(R.layout.zsy_purchase_goods_item) {

    /**
     * true shows wholePrice and false shows price. Rows already on screen keep their old price
     * until they are rebound.
     */
    var isPur: Boolean = false

    override fun convert(helper: BaseViewHolder, item: Goods.RowsBean) {
        // The options are rebuilt on every bind. The background color serves as placeholder, error
        // and fallback image, and the fallback is shown when mainPhoto is null.
        val options = RequestOptions()
                .placeholder(R.color.windowBackground) // 加载成功之前占位图
                .error(R.color.windowBackground)   // 加载错误之后的错误图
                .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存全尺寸
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(mContext))
        Glide.with(mContext).load(item.mainPhoto).apply(options).into((helper.getView(R.id.iv_goods_pic) as ImageView))

        helper.setText(R.id.tv_goods_code, item.skuCode)//商品编号
        helper.setText(R.id.tv_goods_name, item.skuName)//商品名称

        if (isPur) {
            helper.setText(R.id.tv_goods_price, "¥${item.wholePrice}")//整批价格
        } else {
            helper.setText(R.id.tv_goods_price, "¥${item.price}")//商品价格
        }


        helper.addOnClickListener(R.id.root_view)

    }

}
