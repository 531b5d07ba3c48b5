/*
 * Binds one warehouse or store row per list item. Each item gets a selected or unselected icon
 * from isSelect, plus the logo, name, contact person, phone and a one-line address.
 */
package ink.aizs.apps.zsy.group.home.purchase

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.purchase.PurShcBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

//采购中收货仓Adapter
class PurShcAdapter : BaseQuickAdapter<PurShcBean.RowsBean, BaseViewHolder>(R.layout.zsy_pur_shc_item){
    override fun convert(helper: BaseViewHolder, item: PurShcBean.RowsBean) {
        val imgSelect = helper.getView<ImageView>(R.id.img_select)
        // The icon follows isSelect on every bind, so the activity's notifyDataSetChanged redraws
        // the marks after each click.
        if (item.isSelect) imgSelect.setImageResource(R.mipmap.zsy_selected) else imgSelect.setImageResource(R.mipmap.zsy_select)
        // A missing, failing or null logo shows the window background colour, and loaded images
        // get the rounded transform and are cached on disk.
        val options = RequestOptions().placeholder(R.color.windowBackground).error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL).fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(mContext))
        Glide.with(mContext).load(item.logo).apply(options).into(helper.getView<ImageView>(R.id.shc_thumb))
        helper.setText(R.id.shc_name,item.name)
        helper.setText(R.id.shc_link_name,item.person)
        helper.setText(R.id.shc_link_mobile,item.phone)
        // Null address parts become empty text, so province "A" with a null city and district and
        // address "B" shows "AB".
        val address = (item.province ?: "") + (item.city ?: "") + (item.district ?: "") + (item.address ?: "")
        helper.setText(R.id.shc_address_info,address)
    }
}
