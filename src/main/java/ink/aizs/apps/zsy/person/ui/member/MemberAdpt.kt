/*
 * Binds a member record to a list row: it loads the photo through Glide, picks a gender icon, and
 * fills the text fields with prefixed labels and a formatted creation date.
 */
package ink.aizs.apps.zsy.person.ui.member

import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.member.MemberBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import android.view.View
import android.widget.ImageView

class MemberAdpt() : BaseQuickAdapter<MemberBean.RowsBean, BaseViewHolder>(R.layout.member_list_item) {
    override fun convert(helper: BaseViewHolder, item: MemberBean.RowsBean) {
        // Placeholder, error and fallback all use the same colour resource, so a loading, failed
        // or null photo looks the same; DiskCacheStrategy.ALL caches both the source and the
        // transformed image.
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))
        Glide.with(mContext).load(item.photo).apply(options).into(helper.getView(R.id.crm_thumb) as ImageView)
        val gender = item.gender
        val imageView = helper.getView(R.id.crm_gender) as ImageView
        // The icon is made visible first because a recycled holder may still have it GONE from an
        // earlier row.
        imageView.visibility = View.VISIBLE
        // For example, gender "1" or "男" shows the male icon, while null or any unlisted value
        // hides the icon.
        when (gender) {
            "女", "0" -> imageView.setImageResource(R.mipmap.female)
            "男", "1" -> imageView.setImageResource(R.mipmap.male)
            else -> imageView.visibility = View.GONE
        }
        helper.setText(R.id.crm_name, item.name)
        helper.setText(R.id.crm_level, item.level)
        helper.setText(R.id.crm_mobile, item.mobile)
        // Amounts and points are shown after fixed label prefixes, so the raw field values are not
        // formatted here.
        helper.setText(R.id.crm_spend, "消费¥"+item.xfje)
        helper.setText(R.id.crm_integral, "积分"+item.dqjf)
        helper.setText(R.id.crm_money, "余额¥"+item.chargeMoney)
        helper.setText(R.id.crm_status, item.statusDesc)
        // createTime is taken as epoch milliseconds and rendered as year-month-day only, so the
        // time of day is dropped.
        helper.setText(R.id.crm_date, TimeUtils.millis2String(item.createTime,"yyyy-MM-dd"))
    }
}
