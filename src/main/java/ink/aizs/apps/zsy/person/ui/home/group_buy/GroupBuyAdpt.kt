/*
 * Binds one group-buy offer row: a rounded cover image, a coloured status label, the name, the
 * creation time, the price, and a two-column nested grid of the offer's group tiers. The activity
 * supplies the rows through setNewData and addData, and convert runs each time a row is bound.
 */
package ink.aizs.apps.zsy.person.ui.home.group_buy

import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.group_buy.GroupBuyBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import java.math.BigDecimal

class GroupBuyAdpt : BaseQuickAdapter<GroupBuyBean.RowsBean, BaseViewHolder>(R.layout.group_buy_item) {
    override fun convert(helper: BaseViewHolder, item: GroupBuyBean.RowsBean) {
        // Placeholder, error and fallback all use the window background colour, so an image that
        // is missing or not yet loaded shows as a plain rounded block.
        val options = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(mContext))
        // mainPhoto can hold several comma-separated URLs, and only the first is shown. A null
        // value still goes through Glide, so the recycled view drops its previous image and shows
        // the fallback.
        if (item.mainPhoto != null){
            Glide.with(mContext).load(TextUtils.split(item.mainPhoto, ",")[0])
                    .apply(options)
                    .into(helper.getView<ImageView>(R.id.package_img))
        } else {
            Glide.with(mContext).load(null as String?)
                    .apply(options)
                    .into(helper.getView<ImageView>(R.id.package_img))
        }

        // Status 2 is drawn green, 9 red and every other value grey; the label text comes from
        // statusDesc.
        when (item.status) {
            2 -> helper.setTextColor(R.id.package_status, Color.parseColor("#009944"))
            9 -> helper.setTextColor(R.id.package_status, Color.parseColor("#E60012"))
            else -> helper.setTextColor(R.id.package_status, Color.parseColor("#999999"))
        }
        helper.setText(R.id.package_status, item.statusDesc)
        helper.setText(R.id.package_name, item.skuName)
        // createTime is treated as epoch milliseconds.
        helper.setText(R.id.time, "${TimeUtils.millis2String(item.createTime, "yyyy/MM/dd HH:mm:ss")}")
        val price = item.price
        helper.setText(R.id.crm_price, "\u00A5" + "${BigDecimal(price)}")
        val rv = helper.getView<RecyclerView>(R.id.rv_group_child)
        // A new layout manager and a new child adapter are created on each bind, so a recycled row
        // never keeps another row's tiers.
        rv.layoutManager = GridLayoutManager(mContext, 2)
        val adpt = GroupByChildAdpt()
        rv.adapter = adpt
        adpt.setNewData(item.spellGroupType)
    }
}
