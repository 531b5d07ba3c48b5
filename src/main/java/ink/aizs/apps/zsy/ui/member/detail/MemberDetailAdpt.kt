/*
 * Fills each member_detail_item row from a MemberBean.RowsBean with its creation time, name and
 * dqjf.
 */
package ink.aizs.apps.zsy.ui.member.detail

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.data.bean.member.MemberBean

class MemberDetailAdpt : BaseQuickAdapter<MemberBean.RowsBean, BaseViewHolder>(R.layout.member_detail_item) {
    override fun convert(helper: BaseViewHolder, item: MemberBean.RowsBean) {
        // createTime is read as epoch milliseconds, and the pattern puts the date and the time on
        // separate lines.
        helper.setText(R.id.member_item_1, TimeUtils.millis2String(item.createTime, "yyyy-MM-dd \nHH:mm:ss"))
        helper.setText(R.id.member_item_2, item.name)
        helper.setText(R.id.member_item_3, item.dqjf.toString())
    }
}
