/*
 * Binds each member row of a quick-adapter list. It loads the member photo through Glide with a
 * rounded transform, picks a gender icon from the gender code, and fills the text fields with
 * name, level, phone, three prefixed amounts, status text and creation date.
 */
package ink.aizs.apps.zsy.ui.member

import android.view.View
import android.widget.ImageView

import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.data.bean.member.MemberBean
import ink.aizs.apps.zsy.utils.GlideRoundTransform

class MemberAdpt : BaseQuickAdapter<MemberBean.RowsBean, BaseViewHolder>(R.layout.member_list_item) {


    /**
     * Called for each bound row, so every view is reset from the item and nothing is left over
     * from a recycled holder.
     */
    protected override fun convert(helper: BaseViewHolder, item: MemberBean.RowsBean) {
        // Placeholder, error and fallback all use the window background color, so a loading,
        // failed or null photo shows the same plain tile.
        val requestOptions = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(mContext))
        Glide.with(mContext)
                .load(item.photo)
                .apply(requestOptions).into(helper.getView<View>(R.id.crm_thumb) as ImageView)


        // recycled holders may still have the icon hidden from a previous item
        (helper.getView<View>(R.id.crm_gender) as ImageView).visibility = View.VISIBLE
        // Numeric and text codes map to the same icons, e.g. "1" or "男" gives the male icon; any
        // other value, including null, hides the icon.
        when (item.gender) {
            "0" -> (helper.getView<View>(R.id.crm_gender) as ImageView).setImageResource(R.mipmap.female)
            "1" -> (helper.getView<View>(R.id.crm_gender) as ImageView).setImageResource(R.mipmap.male)
            "女" -> (helper.getView<View>(R.id.crm_gender) as ImageView).setImageResource(R.mipmap.female)
            "男" -> (helper.getView<View>(R.id.crm_gender) as ImageView).setImageResource(R.mipmap.male)
            else -> (helper.getView<View>(R.id.crm_gender) as ImageView).visibility = View.GONE
        }
        helper.setText(R.id.crm_name, item.name)
        helper.setText(R.id.crm_level, item.level)
        helper.setText(R.id.crm_mobile, item.mobile)
        helper.setText(R.id.crm_deposit, "消费¥" + item.xfje)
        helper.setText(R.id.crm_direct, "积分" + item.dqjf)
        helper.setText(R.id.crm_amount, "余额¥" + item.yhje)
        helper.setText(R.id.join_type, item.statusDesc)
        // createTime is epoch milliseconds, shown as a day-only date in the default time zone.
        helper.setText(R.id.join_time, TimeUtils.millis2String(item.createTime, "yyyy-MM-dd"))
    }
}
