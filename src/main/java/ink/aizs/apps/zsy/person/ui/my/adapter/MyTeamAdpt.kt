/*
 * Binds each team-member row into my_shop_item, the layout shared with ShopAdpt and MyInviteAdpt.
 * Each row shows a rounded Glide logo, the member's name, a mobile caption and number, and the
 * creation date. Image placeholders, load errors and null logos fall back to the window background
 * colour.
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
import ink.aizs.apps.zsy.person.data.bean.my.MyTeam
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import java.text.SimpleDateFormat
import java.util.Locale

class MyTeamAdpt : BaseQuickAdapter<MyTeam.RowsBean, BaseViewHolder>(R.layout.my_shop_item){
    override fun convert(helper: BaseViewHolder, item: MyTeam.RowsBean) {
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))

        Glide.with(mContext).load(item.logo).apply(options).into(helper.getView<ImageView>(R.id.shop_item_img))
        helper.setText(R.id.shop_item_name, item.name)
        // Sets the caption before the number to the fixed text 手机号： ("mobile number:") on every
        // row of this adapter.
        helper.setText(R.id.tv_mobile, "手机号：")
        helper.setText(R.id.shop_item_phone, item.mobile)
        // creationDate is read as epoch milliseconds and shown as year/month/day without a time of
        // day.
        helper.setText(R.id.shop_join_date, TimeUtils.millis2String(item.creationDate, SimpleDateFormat("yyyy/MM/dd", Locale.CHINA)))
    }
}
