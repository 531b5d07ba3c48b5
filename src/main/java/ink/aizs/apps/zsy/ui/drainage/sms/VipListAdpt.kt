/*
 * Binds a member row for a selectable member list. The photo is loaded through Glide with rounded
 * corners and shows the window background colour while loading, on error, or when the URL is null.
 * Name, level, mobile, three amounts with fixed prefixes, the status text and the join date are
 * set as text.
 */
package ink.aizs.apps.zsy.ui.drainage.sms

import android.widget.CheckBox
import android.widget.ImageView
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.data.bean.home.open_bill.CrmBean
import ink.aizs.apps.zsy.utils.GlideRoundTransform

class VipListAdpt :
    BaseQuickAdapter<CrmBean.RowsBean, BaseViewHolder>(R.layout.m_sms_vip_item) {
    override fun convert(helper: BaseViewHolder, item: CrmBean.RowsBean) {
        val options: RequestOptions = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL).fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))
        Glide.with(mContext).load(item.photo).apply(options)
            .into(helper.getView<ImageView>(R.id.vip_thumb))
        helper.setText(R.id.vip_name, item.name)
        helper.setText(R.id.vip_level, item.level)
        helper.setText(R.id.vip_mobile, item.mobile)
        helper.setText(R.id.vip_consume, "消费¥" + item.xfje.toString())
        helper.setText(R.id.vip_direct, "积分" + item.dqjf.toString())
        helper.setText(R.id.vip_amount, "余额¥" + item.yhje.toString())
        helper.setText(R.id.join_type, item.statusDesc)
        helper.setText(
            R.id.join_time,
            TimeUtils.millis2String(item.createTime, "yyyy-MM-dd")
        )
        // The check box mirrors item.isCheck. Registering it as a child click sends taps to the
        // host's child-click listener, which must update isCheck for the state to survive
        // rebinding.
        helper.getView<CheckBox>(R.id.cb_vip).isChecked = item.isCheck
        helper.addOnClickListener(R.id.cb_vip)
    }
}
