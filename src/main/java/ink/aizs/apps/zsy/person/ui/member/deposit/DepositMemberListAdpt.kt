/*
 * Binds each member row of the deposit member picker: photo, gender icon, name, level, phone,
 * spend, points, balance, status, join date and a checkbox. Selection is single-choice through
 * index: the activity sets index and then rebinds everything, so only the row whose position
 * equals index is checked.
 */
package ink.aizs.apps.zsy.person.ui.member.deposit

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.CrmBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class DepositMemberListAdpt : BaseQuickAdapter<CrmBean.RowsBean, BaseViewHolder>(R.layout.m_sms_vip_item) {
    /**
     * -1 matches RecyclerView.NO_POSITION, so no row starts checked.
     */
    var index = -1

    override fun convert(helper: BaseViewHolder, item: CrmBean.RowsBean) {
        // The checked state is set on every bind because view holders are recycled and would
        // otherwise keep an earlier row's tick.
        if (helper.adapterPosition == index) {
            helper.getView<CheckBox>(R.id.cb_vip).isChecked = true
        } else {
            helper.getView<CheckBox>(R.id.cb_vip).isChecked = false
        }
        val options = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)                 //占位符也可以是一个drawable对象
                .diskCacheStrategy(DiskCacheStrategy.ALL)                   //开启缓存
                .fallback(R.color.windowBackground)             //url为空的时候,显示的图片
                .transform(GlideRoundTransform(mContext))  //图片裁剪
        Glide.with(mContext)
                .load(item.photo)
                .apply(options).into(helper.getView<ImageView>(R.id.vip_photo))

        // Visibility is restored first, since a recycled holder may have hidden the icon for a row
        // whose gender is unknown.
        helper.getView<View>(R.id.vip_gender).visibility = View.VISIBLE
        // Gender arrives either as a code or as a character: "0" or the female character shows the
        // female icon, "1" or the male character shows the male icon, and anything else hides the
        // icon.
        when (item.gender) {
            "0","女" -> helper.setImageResource(R.id.vip_gender, R.mipmap.female)
            "1","男" -> helper.setImageResource(R.id.vip_gender, R.mipmap.male)
            else -> helper.getView<View>(R.id.vip_gender).visibility = View.GONE
        }

        helper.setText(R.id.vip_name, item.name)
        helper.setText(R.id.vip_level, item.level)
        helper.setText(R.id.vip_mobile, item.mobile)
        helper.setText(R.id.vip_consume, "消费¥" + item.xfje)
        helper.setText(R.id.vip_direct, "积分"+item.dqjf)
        helper.setText(R.id.vip_amount, "余额¥" + item.chargeMoney)
        helper.setText(R.id.status, item.statusDesc)
        // createTime is in epoch milliseconds and is shown as a date only.
        helper.setText(R.id.vip_date, TimeUtils.millis2String(item.createTime, "yyyy-MM-dd"))
        // Routes checkbox taps to the activity's item child click listener.
        helper.addOnClickListener(R.id.cb_vip)

    }
}
