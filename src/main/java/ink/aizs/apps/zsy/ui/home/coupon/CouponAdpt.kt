/*
 * Binds each coupon row into the coupon_item layout: the name, a status button whose label and
 * left icon depend on status, the amount with a unit chosen by type, the description, the date
 * range and the claim counts. Clicks on the delete, start and share areas are registered as child
 * clicks, so whoever owns the adapter handles them through its child click listener.
 */
package ink.aizs.apps.zsy.ui.home.coupon

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.data.bean.home.coupon.CouponBean

class CouponAdpt: BaseQuickAdapter<CouponBean.RowsBean, BaseViewHolder>(R.layout.coupon_item) {

    override fun convert(helper: BaseViewHolder, item: CouponBean.RowsBean) {
        helper.setText(R.id.title, item.name)
        when(item.status) {
            1 -> {
                helper.setText(R.id.tv_status, "停用")
                val stop = ContextCompat.getDrawable(mContext, R.mipmap.coupon_stop)!!
                // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds
                // are set to its minimum size first.
                stop.setBounds(0, 0, stop.minimumWidth, stop.minimumHeight)
                helper.getView<TextView>(R.id.tv_status).setCompoundDrawables(stop, null, null, null)
            }
            3 -> {
                helper.setText(R.id.tv_status, "启用")
                val start = ContextCompat.getDrawable(mContext, R.mipmap.coupon_start)!!
                start.setBounds(0, 0, start.minimumWidth, start.minimumHeight)
                helper.getView<TextView>(R.id.tv_status).setCompoundDrawables(start, null, null, null)
            }
            // Status 9 hides the whole bottom action row instead of setting a button label.
            9 -> {
                val llBottom = helper.getView<LinearLayout>(R.id.ll_bottom)
                llBottom.visibility = View.GONE
            }
        }
        if (item.type != 3) {
            helper.setText(R.id.amount, item.amount.toString())
            helper.getView<TextView>(R.id.coupon_yuan).text = "元"
        } else {
            // For type 3 the amount is cut to a whole number and shown with the discount unit, so
            // 8.5 is shown as 8.
            helper.setText(R.id.amount, "" + item.amount.toInt())
            helper.getView<TextView>(R.id.coupon_yuan).text = "折"
        }
        helper.setText(R.id.content, item.description)
        helper.setText(R.id.time, "${item.beginTime}-${item.endTime}")
        helper.setText(R.id.progress, "已领取：${item.sendCount}张  已使用：${item.useCount}张  剩余：${item.allCount}张")
        helper.addOnClickListener(R.id.ll_coupon_delete)
        helper.addOnClickListener(R.id.ll_coupon_start)
        helper.addOnClickListener(R.id.ll_coupon_share)
    }
}
