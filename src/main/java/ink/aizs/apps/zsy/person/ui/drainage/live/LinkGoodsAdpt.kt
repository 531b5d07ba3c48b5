/*
 * Binds a linked-goods row: image, name, price and stock. The selection checkbox is hidden, and
 * the remove icon is shown and reported as a child click to the activity's listener.
 */
package ink.aizs.apps.zsy.person.ui.drainage.live

import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.goods.Goods

import java.text.DecimalFormat

import android.widget.CheckBox

class LinkGoodsAdpt : BaseQuickAdapter<Goods.RowsBean, BaseViewHolder>(R.layout.live_goods_item) {


    override fun convert(helper: BaseViewHolder, item: Goods.RowsBean) {
        Glide.with(mContext).load(item.mainPhoto).into(helper.getView<ImageView>(R.id.goods_image))
        helper.setText(R.id.goods_name, item.skuName)
        // Values of 10000 or more are divided by 10000 and formatted with one decimal followed by
        // 万, so 12345 becomes 1.2万; smaller values print unchanged.
        helper.setText(R.id.goods_price, "¥ ${
        if (item.price >= 10000) {
            DecimalFormat("#.0").format((item.price.toDouble() / 10000)) + "万"
        } else {
            item.price.toString()
        }}")

        // Stock follows the same rule, except that small counts get 件: 500 shows as 库存500件 and
        // 25000 as 库存2.5万.
        helper.setText(R.id.goods_stock, "库存" + (if (item.inventory >= 10000) {
            (DecimalFormat("#.0").format((item.inventory / 10000.0)) + "万")
        } else {
            item.inventory.toString() + "件"
        }
                ))
        val cb = helper.getView<CheckBox>(R.id.cb_goods)
        cb.visibility = View.GONE
        helper.addOnClickListener(R.id.remove_goods)
        val iv = helper.getView<AppCompatImageView>(R.id.remove_goods)
        iv.visibility = View.VISIBLE
    }
}
