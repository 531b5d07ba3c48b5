/*
 * Binds each shop row into my_shop_item with a rounded Glide logo, name, phone and creation time.
 * A missing phone is replaced with 暂无 ("none yet"). The time includes hours, minutes and seconds,
 * unlike the date-only format that MyTeamAdpt and MyInviteAdpt use on the same layout.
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
import ink.aizs.apps.zsy.person.data.bean.my.MyShop
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import java.text.SimpleDateFormat
import java.util.Locale

class ShopAdpt : BaseQuickAdapter<MyShop.RowsBean, BaseViewHolder>(R.layout.my_shop_item){
    override fun convert(helper: BaseViewHolder, item: MyShop.RowsBean) {
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))

        Glide.with(mContext).load(item.logo).apply(options).into(helper.getView<ImageView>(R.id.shop_item_img))
        helper.setText(R.id.shop_item_name, item.name)
        // Only a null phone gets the placeholder; an empty value is still passed through toString
        // and shown as it is.
        if(item.phone == null) helper.setText(R.id.shop_item_phone, "暂无") else helper.setText(R.id.shop_item_phone, item.phone.toString())
        // createTime is read as epoch milliseconds and formatted with a 24-hour clock to the
        // second.
        helper.setText(R.id.shop_join_date, TimeUtils.millis2String(item.createTime, SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA)))
    }
}
