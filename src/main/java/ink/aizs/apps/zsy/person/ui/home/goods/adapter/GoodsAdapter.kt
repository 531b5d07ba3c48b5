/*
 * Binds one goods row per Goods.RowsBean into goods_item: a cached first photo passed through
 * GlideRoundTransform, an optional selection frame, colors that depend on status, and text for
 * code, status, style, stock and stock value. The stock value is computed with BigDecimal from
 * inventory and price, so the multiplication adds no floating-point rounding.
 */
package ink.aizs.apps.zsy.person.ui.home.goods.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.goods.Goods
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import java.math.BigDecimal

class GoodsAdapter : BaseQuickAdapter<Goods.RowsBean, BaseViewHolder>(R.layout.goods_item) {

    override fun convert(helper: BaseViewHolder?, item: Goods.RowsBean?) {
        // The placeholder, error and fallback images all use the windowBackground color, so a
        // missing or failed photo leaves a plain colored tile.
        val options : RequestOptions = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(mContext))
        if (item!!.mainPhoto.contains(",")) {
            Glide.with(mContext).load(TextUtils.split(item.mainPhoto, ",")[0]).apply(options).into(helper!!.getView<ImageView>(R.id.iv_show))
        } else {
            Glide.with(mContext).load(item.mainPhoto).apply(options).into(helper!!.getView<ImageView>(R.id.iv_show))
        }

        val cb_select = helper.getView<FrameLayout>(R.id.cb_select)
        // The cb_select frame is visible only when the row's isShow flag is set; cb_show reflects
        // isCheck, and its clicks go to the adapter's child-click listener.
        if (item.isShow) {
            cb_select.visibility = View.VISIBLE
        } else {
            cb_select.visibility = View.GONE
        }

        helper.setChecked(R.id.cb_show,item.isCheck)
        helper.addOnClickListener(R.id.cb_show)

        // Each listed status sets all four colors, so a recycled row is fully repainted for
        // statuses 0, 1 and 3.
        when(item.status) {
            0-> {
                helper.setTextColor(R.id.goods_name, Color.parseColor("#333333"))
                helper.setTextColor(R.id.goods_status, Color.parseColor("#ED7016"))
                helper.setTextColor(R.id.stock, Color.parseColor("#E06B64"))
                helper.setTextColor(R.id.stock_worth, Color.parseColor("#E06B64"))
            }
            1-> {
                helper.setTextColor(R.id.goods_name, Color.parseColor("#333333"))
                helper.setTextColor(R.id.goods_status, Color.parseColor("#40CA98"))
                helper.setTextColor(R.id.stock, Color.parseColor("#E06B64"))
                helper.setTextColor(R.id.stock_worth, Color.parseColor("#E06B64"))
            }
            3-> {
                helper.setTextColor(R.id.goods_name, Color.parseColor("#999999"))
                helper.setTextColor(R.id.goods_status, Color.parseColor("#999999"))
                helper.setTextColor(R.id.stock, Color.parseColor("#999999"))
                helper.setTextColor(R.id.stock_worth, Color.parseColor("#999999"))
            }
        }

        helper.setText(R.id.goods_name,item.skuCode)
        helper.setText(R.id.goods_status,item.statusDesc)
        // The style text is skuName, a space and spec; for example, "Tee" and "Red" give "Tee
        // Red", a null spec gives "Tee ", and a null skuName gives empty text.
        helper.setText(R.id.goods_style,
                if (item.skuName == null) "" else item.skuName + " " + (if (item.spec == null) "" else item.spec.toString()))

        // The unit is appended with no space, so an inventory of 5 with unit "kg" shows "5kg".
        helper.setText(R.id.stock, item.inventory.toString() + if (item.unit != null) item.unit else "")

        val inventory = BigDecimal.valueOf(item.inventory.toLong())
        // The price goes through its string form so that BigDecimal keeps those digits; for
        // example, inventory 3 times "12.50" gives 37.50, shown as "37.50 元".
        val price = BigDecimal(item.price.toString())
        val stockWorth = inventory.multiply(price)

        helper.setText(R.id.stock_worth,stockWorth.toString() + " 元")
    }
}
