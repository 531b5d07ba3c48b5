/*
 * Binds one membership-level detail into each mf_item row: the level name, how the level is
 * earned, a badge for the default level, and a monthly coupon benefit line. convert runs for every
 * bound row and builds all text from isDefaultLevel, applyUser, activity and the amount fields.
 */
package ink.aizs.apps.zsy.person.ui.drainage.member_fission

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.drainage.fission.FissionBean

class MFAdpt : BaseQuickAdapter<FissionBean.RowsBean.DetailVoListBean, BaseViewHolder>(R.layout.mf_item) {
    override fun convert(helper: BaseViewHolder, item: FissionBean.RowsBean.DetailVoListBean) {
        helper.setText(R.id.mf_1, item.level)
        // For example, a non-default level with applyUser=5 reads 获得条件：累计送券5位好友消费.
        if (item.isDefaultLevel){
            helper.setText(R.id.mf_2,"获得条件：店主送券激活会员")
        }else{
            helper.setText(R.id.mf_2,"获得条件：累计送券"+item.applyUser+"位好友消费")
        }
        // Both visibilities are set explicitly because recycled holders keep the state of the row
        // they showed before.
        if (item.isDefaultLevel){
            helper.getView<TextView>(R.id.default_level).visibility = View.VISIBLE
        }else if (!item.isDefaultLevel){
            helper.getView<TextView>(R.id.default_level).visibility = View.GONE
        }
        // The activity code chooses which amount field to show. Code 1 uses reduction, 2 uses cash
        // and 3 uses discount. For example, activity=2, cash=10, qty=3 gives 10元券x3张/月. Any other
        // code gives an empty string, so the row shows only the prefix.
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

        helper.setText(R.id.mf_3,"每月权益："+activityStr)

        Logger.d("level==="+item.level)
    }
}
