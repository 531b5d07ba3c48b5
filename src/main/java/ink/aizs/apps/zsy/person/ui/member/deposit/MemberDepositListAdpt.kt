/*
 * Binds each activity row into member_deposit_act_item: a checkbox shown or hidden by the row's
 * isShow flag, ticked only at the position held in index, a status icon, and the amount and time
 * texts. Taps on the checkbox go to the adapter's child-click listener, so the selection logic
 * sits with whoever registers it.
 */
package ink.aizs.apps.zsy.person.ui.member.deposit

import android.view.View
import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.member.MemberActBean

class MemberDepositListAdpt : BaseQuickAdapter<MemberActBean.RowsBean, BaseViewHolder>(R.layout.member_deposit_act_item) {

    /**
     * Adapter position of the single ticked row; -1 matches no position, so every box starts
     * unticked. Visible rows only pick up a new value when they are bound again.
     */
    var index = -1
    override fun convert(helper: BaseViewHolder, item: MemberActBean.RowsBean) {
        helper.addOnClickListener(R.id.cb_act)
        val cbAct: CheckBox = helper.getView(R.id.cb_act)
        if (item.isShow) {
            cbAct.visibility = View.VISIBLE
        } else if (!item.isShow) {
            cbAct.visibility = View.GONE
        }
        Logger.d("index===" + helper.adapterPosition)
        // Both branches set isChecked because holders are recycled; a reused view would otherwise
        // keep the tick of the row it showed before.
        if (helper.adapterPosition == index) {
            cbAct.isChecked = true
        } else {
            cbAct.isChecked = false
        }

        when (item.status) {
            1 -> // 进行中
                helper.setImageResource(R.id.iv_act, R.mipmap.act_pending)
            99 -> // 已结束
                helper.setImageResource(R.id.iv_act, R.mipmap.act_over)
        }
        helper.setText(R.id.title, item.title)
        helper.setText(R.id.desc_1, item.charge.toString())
        helper.setText(R.id.desc_2, item.giftCharge.toString())
        helper.setText(R.id.desc_3, item.giftIntegral.toString())
        helper.setText(R.id.act_time, "活动时间：" + item.begin_time + "---" + item.end_time)
    }


}
