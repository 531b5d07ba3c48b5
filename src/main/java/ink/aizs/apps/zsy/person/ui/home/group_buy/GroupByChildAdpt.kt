/*
 * Renders one group tier inside an offer row as the member count and then the group price with a
 * yen sign; for example, crmNum 3 and groupPrice 9.9 show as "3人团：" and "¥9.9".
 */
package ink.aizs.apps.zsy.person.ui.home.group_buy

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.group_buy.GroupBuyBean

class GroupByChildAdpt : BaseQuickAdapter<GroupBuyBean.RowsBean.SpellGroupTypeBean, BaseViewHolder>(R.layout.group_buy_adpt_item) {
    override fun convert(helper: BaseViewHolder, item: GroupBuyBean.RowsBean.SpellGroupTypeBean) {
        helper.setText(R.id.crm_num, "${item.crmNum}人团：")
        helper.setText(R.id.crm_price, "\u00A5${item.groupPrice}")
    }
}
