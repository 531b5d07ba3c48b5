/*
 * Shows nearby contacts in home_near_item rows. Each bind loads the photo with a rounded
 * transform, using the background color as placeholder, error and fallback. It also picks a gender
 * icon, builds an address from four optional parts, and fills in distance, name and mobile. The
 * address passes through the shared address field, which is written and then read within the same
 * convert call.
 */
package ink.aizs.apps.zsy.person.ui.home

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.NearlyBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

/**
 * 身边的招商员适配器
 */

class NearlyAdpt : BaseQuickAdapter<NearlyBean.RowsBean, BaseViewHolder>(R.layout.home_near_item) {


    /**
     * Overwritten on every bind, so it only holds the address of the row bound most recently.
     */
    lateinit var address: String

    override fun convert(helper: BaseViewHolder, item: NearlyBean.RowsBean) {
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))

        Glide.with(mContext)
            .load(item.photo)
            .apply(options)
            .into(helper.getView<ImageView>(R.id.crm_thumb))

        // Only "1" and "0" set an icon; any other gender value leaves the icon view untouched.
        when (item.gender) {
            "1" -> helper.setImageResource(R.id.crm_gender, R.mipmap.male)
            "0" -> helper.setImageResource(R.id.crm_gender, R.mipmap.female)
        }
        // "未知地址" only when all four parts are null; otherwise the parts are joined, a null part
        // adding nothing.
        listOf(item.province,item.city,item.county,item.address) .apply {
            if (get(0) == null && get(1) == null && get(2) == null && get(3) == null)
                address = "未知地址"
            else
                address = (get(0) ?: "") + (get(1) ?: "") + (get(2) ?: "") + (get(3) ?: "")
        }

        // The distance is shown after a "< " prefix, so a distance of 300 reads "< 300".
        helper.setText(R.id.crm_dis, "< ${item.distance}")
        helper.setText(R.id.crm_name, item.name)
        helper.setText(R.id.crm_mobile, item.mobile)
        helper.setText(R.id.near_address,address)

    }


}
