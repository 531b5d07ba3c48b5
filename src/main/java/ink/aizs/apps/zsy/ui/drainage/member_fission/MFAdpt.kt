/*
 * Binds each member-fission level row (mf_item) from a DetailVoListBean. It shows the level name,
 * a condition line built from memo, and a monthly-benefit line whose wording depends on the
 * activity code.
 */
package ink.aizs.apps.zsy.ui.drainage.member_fission

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.data.bean.drainage.fission.FissionBean

class MFAdpt : BaseQuickAdapter<FissionBean.RowsBean.DetailVoListBean, BaseViewHolder>(R.layout.mf_item) {

    override fun convert(helper: BaseViewHolder, item: FissionBean.RowsBean.DetailVoListBean) {
        helper.setText(R.id.mf_1, item.level)
        helper.setText(R.id.mf_2, "获得条件：累计送券${item.memo}位好友消费")

        // Picks the amount field: 1 uses reduction, 2 uses cash, 3 uses discount, 0 prints "无",
        // and other codes leave only the prefix. For example, activity=3, discount=8, qty=2 gives
        // "每月权益：8折券x2张/月".
        when (item.activity) {
            0 -> helper.setText(R.id.mf_3, "每月权益：无")
            1 -> helper.setText(R.id.mf_3, "每月权益：${item.reduction}元券x${item.qty}张/月")
            2 -> helper.setText(R.id.mf_3, "每月权益：${item.cash}元券x${item.qty}张/月")
            3 -> helper.setText(R.id.mf_3, "每月权益：${item.discount}折券x${item.qty}张/月")
            else -> helper.setText(R.id.mf_3, "每月权益：")
        }

        Logger.d("level===" + item.level)
    }
}
