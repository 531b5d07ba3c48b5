/*
 * Binds the editable level card (mf_market_item) from the same bean as MFAdpt, without label
 * prefixes. The close button is hidden for the default level. Taps on edit and close are
 * registered as child clicks, so the owner's child-click listener can act on that position.
 */
package ink.aizs.apps.zsy.ui.drainage.member_fission

import android.view.View
import android.widget.FrameLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.data.bean.drainage.fission.FissionBean

class MFMarketAdpt : BaseQuickAdapter<FissionBean.RowsBean.DetailVoListBean, BaseViewHolder>(R.layout.mf_market_item) {

    override fun convert(helper: BaseViewHolder, item: FissionBean.RowsBean.DetailVoListBean) {
        // Both branches set visibility because recycled holders keep whatever state the previous
        // item left.
        if (item.isDefaultLevel) {
            helper.getView<FrameLayout>(R.id.fl_close).visibility = View.GONE
        } else {
            helper.getView<FrameLayout>(R.id.fl_close).visibility = View.VISIBLE
        }

        helper.setText(R.id.mf_market_title, item.level)
        helper.setText(R.id.mf_market_level, item.level)
        helper.setText(R.id.mf_market_condition, "累计送券${item.memo}位好友消费")

        // For example, activity=1, reduction=10, qty=3 gives "10元券x3张/月". An unknown code writes
        // an empty string, which still overwrites recycled text.
        when (item.activity) {
            0 -> helper.setText(R.id.mf_market_1, "无")
            1 -> helper.setText(R.id.mf_market_1, "${item.reduction}元券x${item.qty}张/月")
            2 -> helper.setText(R.id.mf_market_1, "${item.cash}元券x${item.qty}张/月")
            3 -> helper.setText(R.id.mf_market_1, "${item.discount}折券x${item.qty}张/月")
            else -> helper.setText(R.id.mf_market_1, "")
        }

        // BaseQuickAdapter forwards taps on these views to its OnItemChildClickListener together
        // with the item position.
        helper.addOnClickListener(R.id.mf_market_edit)
        helper.addOnClickListener(R.id.fl_close)
    }
}
