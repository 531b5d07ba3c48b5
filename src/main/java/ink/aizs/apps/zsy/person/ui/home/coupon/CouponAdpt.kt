/*
 * Binds each CouponBean.RowsBean to a coupon_item row in a BaseQuickAdapter list. status sets the
 * text and left icon of the tv_stop toggle, or hides the bottom action bar for status 9. type
 * picks how the amount and its unit are shown. The delete, start and share areas are registered as
 * child click targets, so the owner's child-click listener receives them with the row position.
 */
package ink.aizs.apps.zsy.person.ui.home.coupon

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.coupon.CouponBean

class CouponAdpt : BaseQuickAdapter<CouponBean.RowsBean, BaseViewHolder>(R.layout.coupon_item){
    override fun convert(helper: BaseViewHolder, item: CouponBean.RowsBean) {
        helper.setText(R.id.coupon_name,item.name)
        // Rows are recycled, so the bar is made visible again on every bind; otherwise a row once
        // bound to status 9 would stay hidden.
        helper.getView<LinearLayout>(R.id.ll_bottom).visibility=View.VISIBLE
        // Statuses other than 1, 3 and 9 leave tv_stop's text and icon as the recycled view last
        // had them.
        if(item.status==1){
            helper.setText(R.id.tv_stop,"停用")
            val drawable: Drawable = ContextCompat.getDrawable(mContext,R.mipmap.coupon_stop)!!
            // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are
            // first set to its minimum size.
            drawable.setBounds( 0, 0, drawable.minimumWidth, drawable.minimumHeight)
            helper.getView<TextView>(R.id.tv_stop).setCompoundDrawables(drawable,null, null, null)
        }else if(item.status==3){
            helper.setText(R.id.tv_stop,"启用")
            val drawable: Drawable = ContextCompat.getDrawable(mContext,R.mipmap.coupon_start)!!
            drawable.setBounds( 0, 0, drawable.minimumWidth, drawable.minimumHeight)
            helper.getView<TextView>(R.id.tv_stop).setCompoundDrawables(drawable,null, null, null)
        }else if(item.status==9){
            helper.getView<LinearLayout>(R.id.ll_bottom).visibility=View.GONE

        }
        // type 3 is a discount: the amount is shown as a whole number
        if(item.type!=3){
            // Other types show amount's own string form, so any fractional part is kept.
            helper.setText(R.id.tv_money,item.amount.toString())
            helper.getView<TextView>(R.id.coupon_yuan).setText("元")
        }else{
            // If amount held 8.5, toInt would show it as 8.
            helper.setText(R.id.tv_money,item.amount.toInt().toString())
            helper.getView<TextView>(R.id.coupon_yuan).setText("折")
        }
        helper.setText(R.id.tv_condition,item.description)
        // Begin and end times are joined with a hyphen exactly as received, with no date
        // formatting.
        helper.setText(R.id.tv_data,item.beginTime+"-"+item.endTime)
        // allCount is shown under the remaining label as is; it is not worked out from the claimed
        // and used counts.
        helper.setText(R.id.tv_num,"已领取："+item.sendCount+"张  已使用："+item.useCount+"张  剩余："+item.allCount+"张")

        helper.addOnClickListener(R.id.ll_coupon_delete)
        helper.addOnClickListener(R.id.ll_coupon_start)
        helper.addOnClickListener(R.id.ll_coupon_share)
    }

}
