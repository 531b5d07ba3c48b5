/*
 * Binds each invited-shop row into my_shop_item, the layout also used by MyTeamAdpt and ShopAdpt.
 * The adapter loads a rounded logo through Glide with GlideRoundTransform, then fills in industry,
 * shop name, phone and join date.
 */
package ink.aizs.apps.zsy.person.ui.my.adapter

import android.widget.ImageView

import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.my.MyInvite
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import java.text.SimpleDateFormat
import java.util.Locale

class MyInviteAdpt : BaseQuickAdapter<MyInvite.RowsBean, BaseViewHolder>(R.layout.my_shop_item){
    override fun convert(helper: BaseViewHolder, item: MyInvite.RowsBean) {
        // The options are rebuilt on every bind. The window background colour covers loading,
        // error and null-logo cases, and the rounded transform is applied to the loaded image.
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))

        Glide.with(mContext).load(item.logo).apply(options).into(helper.getView<ImageView>(R.id.shop_item_img))
        // The industry view is made visible on every bind, so a recycled holder always shows it.
        helper.setVisible(R.id.shop_item_industry, true)
        helper.setText(R.id.shop_item_industry, item.industry)
        helper.setText(R.id.shop_item_name, item.entName)
        helper.setText(R.id.shop_item_phone, item.phone.toString())
        // createTime is read as epoch milliseconds and shown as year/month/day without a time of
        // day.
        helper.setText(R.id.shop_join_date, TimeUtils.millis2String(item.createTime, SimpleDateFormat("yyyy/MM/dd", Locale.CHINA)))
    }
}
