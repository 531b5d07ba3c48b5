/*
 * Binds membership-level details into editable mf_market_item rows. Each row shows the level name
 * in two views, how the level is earned, and the monthly coupon benefit. The close control is
 * hidden for the default level. convert also registers the edit and close views as child-click
 * targets, so the host handles those taps through the adapter's item-child-click callback.
 */
package ink.aizs.apps.zsy.person.ui.drainage.member_fission

import android.view.View
import android.widget.FrameLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.drainage.fission.FissionBean

class MFMarketAdpt : BaseQuickAdapter<FissionBean.RowsBean.DetailVoListBean, BaseViewHolder>(R.layout.mf_market_item) {
    override fun convert(helper: BaseViewHolder, item: FissionBean.RowsBean.DetailVoListBean) {
        if (item.isDefaultLevel){
            helper.getView<FrameLayout>(R.id.fl_close).visibility = View.GONE
        }else if (!item.isDefaultLevel){
            helper.getView<FrameLayout>(R.id.fl_close).visibility = View.VISIBLE
        }
        //达到要求
        if (item.isDefaultLevel){
            helper.getView<FrameLayout>(R.id.fl_close).visibility = View.GONE
            helper.setText(R.id.mf_market_condition,"店主送券激活会员")
        }else if (!item.isDefaultLevel){
            helper.getView<FrameLayout>(R.id.fl_close).visibility = View.VISIBLE
            helper.setText(R.id.mf_market_condition,"累计送券"+item.applyUser+"位好友消费")
        }
        helper.setText(R.id.mf_market_title,item.level)
        helper.setText(R.id.mf_market_level,item.level)
        // Same code-to-field mapping as the level list. For example, activity=3, discount=8.5,
        // qty=2 gives 8.5折券x2张/月. Unknown codes leave the text empty.
        val activityStr = when(item.activity){
            0->{
                "无"
            }
            1->{
                item.reduction.toString()+"元券x"+item.qty+"张/月"
            }
            2->{
                item.cash.toString()+"元券x"+item.qty+"张/月"
            }
            3->{
                item.discount.toString()+"折券x"+item.qty+"张/月"
            }
            else->{
                ""
            }
        }

        helper.setText(R.id.mf_market_1,activityStr)
        helper.addOnClickListener(R.id.mf_market_edit)
        // Registered for every row, but a GONE view takes no taps, so close clicks can only come
        // from non-default levels.
        helper.addOnClickListener(R.id.fl_close)
    }
}
