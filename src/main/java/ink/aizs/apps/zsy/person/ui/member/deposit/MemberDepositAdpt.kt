/*
 * Binds one deposit history row to the member_deposit_item layout. It shows the member's name, the
 * mobile in full-width brackets, the recharge, gift amount and gift points, the time, the amount
 * with a plus sign, and the balance.
 */
package ink.aizs.apps.zsy.person.ui.member.deposit

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.member.MemberDepositHisBean

class MemberDepositAdpt: BaseQuickAdapter<MemberDepositHisBean.RowsBean, BaseViewHolder>(R.layout.member_deposit_item){

    override fun convert(helper: BaseViewHolder, item: MemberDepositHisBean.RowsBean) {
        helper.setText(R.id.deposit_name, item.crmName)
                .setText(R.id.deposit_mobile, "（${item.mobile}）")
                .setText(R.id.deposit_recharge, item.amount.toString())
                .setText(R.id.send, item.giftAmount.toString())
                .setText(R.id.credit, item.giftIntegral.toString())
                .setText(R.id.deposit_time, TimeUtils.millis2String(item.createTime,"yyyy-MM-dd HH:mm"))
                .setText(R.id.deposit_money, "+"+item.amount.toString())
                .setText(R.id.deposit_balance, "余额："+item.chargeMoney.toString())
    }
}
