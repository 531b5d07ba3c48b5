/*
 * Binds each SMS package row to its message count, per-message price and total, and gives the row
 * at index the selected background. The activity sets index on a tap and calls
 * notifyDataSetChanged, so every row rebinds and at most one is drawn as selected.
 */
package ink.aizs.apps.zsy.person.ui.drainage.sms

import android.graphics.drawable.Drawable
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.drainage.sms.SmsItemBean

class SmsDepositAdpt : BaseQuickAdapter<SmsItemBean, BaseViewHolder>(R.layout.m_sms_deposit_item) {
    /**
     * -1 matches no adapter position, so every row starts unselected until a tap sets index.
     */
    var index = -1
    override fun convert(helper: BaseViewHolder, item: SmsItemBean) {
        helper.setText(R.id.sms_count, item.smsCount.toString() + "条")
        helper.setText(R.id.sms_price, item.tradePrice.toString() + "元/条")
        helper.setText(R.id.sms_total_price, item.totalPrice.toString() + "元")
        if (index == helper.adapterPosition) {
            val draW: Drawable = mContext.getDrawable(R.drawable.corners5_stroke_ff6a00)!!
            draW.setBounds(0, 0, draW.minimumHeight, draW.minimumHeight)
            helper.getView<RelativeLayout>(R.id.rl_bg).setBackgroundDrawable(draW)
        } else {
            val draW: Drawable = mContext.getDrawable(R.drawable.corners5_solid_stroke_eeeeee)!!
            draW.setBounds(0, 0, draW.minimumHeight, draW.minimumHeight)
            helper.getView<RelativeLayout>(R.id.rl_bg).setBackgroundDrawable(draW)
        }
    }
}
