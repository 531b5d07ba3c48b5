/*
 * Binds each member row (CrmBean.RowsBean) of the SMS recipient list into the m_sms_vip_item
 * layout. For each row, convert loads the photo through Glide with rounding, fills the text fields
 * and builds a TagFlowLayout of three amount tags. It also formats the join time and copies the
 * row's isCheck flag onto its checkbox. Checkbox clicks go out through the adapter's child-click
 * mechanism, so the hosting screen owns toggling isCheck and refreshing the row.
 */
package ink.aizs.apps.zsy.person.ui.drainage.sms

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.CrmBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class VipListAdpt : BaseQuickAdapter<CrmBean.RowsBean,BaseViewHolder>(R.layout.m_sms_vip_item){
    override fun convert(helper: BaseViewHolder, item: CrmBean.RowsBean) {
        // One background color serves as placeholder, error and fallback image, so a recycled row
        // shows that color instead of the previous member's photo while loading, on failure or
        // when photo is null.
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))
        Glide.with(mContext).load(item.photo).apply(options).into(helper.getView<ImageView>(R.id.img_vip))

        helper.setText(R.id.tv_vip_name, item.name)
        helper.setText(R.id.tv_vip_level, item.level)
        helper.setText(R.id.tv_vip_mobile, item.mobile)

        // A new adapter is built on every bind from item.xfje, item.dqjf and item.chargeMoney in
        // that fixed order, and getView styles the tags by that position.
        val flowAdapter: TagAdapter<String> = object : TagAdapter<String>(mutableListOf("消费¥ " + item.xfje,"积分 "+item.dqjf,"余额 "+item.chargeMoney)) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View? {
                val tv: TextView = LayoutInflater.from(mContext)
                    .inflate(R.layout.m_sms_vip_item_flow, parent, false) as TextView
                tv.text = t
                // Position 0 gets its own border and text color, while 1 and 2 share a second
                // style; any other position would keep the layout's defaults.
                when(position){
                    0 ->{
                        tv.setBackgroundResource(R.drawable.corners3_stroke_ff6a00)
                        tv.setTextColor(Color.parseColor("#ff6a00"))
                    }
                    1 ->{
                        tv.setBackgroundResource(R.drawable.corners3_stroke_3f88ff)
                        tv.setTextColor(Color.parseColor("#3f88ff"))
                    }
                    2 ->{
                        tv.setBackgroundResource(R.drawable.corners3_stroke_3f88ff)
                        tv.setTextColor(Color.parseColor("#3f88ff"))
                    }
                }
                return tv
            }
        }

        var flowLayout = helper.getView<TagFlowLayout>(R.id.tag_flow)
        // Assigning a fresh adapter replaces the tags left behind by whatever row this view showed
        // before.
        flowLayout.adapter = flowAdapter

        helper.setText(R.id.tv_agreement_status, item.statusDesc)
        // createTime is read as epoch milliseconds and shown as year-month-day only, with the time
        // of day dropped.
        helper.setText(R.id.tv_vip_join_time, TimeUtils.millis2String(item.createTime,"yyyy-MM-dd"))

        var checkBox = helper.getView<CheckBox>(R.id.cb_vip)
        // This is set on every bind because views are recycled; without it a reused row would show
        // the previous member's checkbox state.
        checkBox.isChecked = item.isCheck
        // The click reaches the adapter's item-child click listener, and this class never changes
        // item.isCheck itself.
        helper.addOnClickListener(R.id.cb_vip)

    }
}
