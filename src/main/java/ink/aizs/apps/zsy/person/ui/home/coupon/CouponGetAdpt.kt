/*
 * Binds each CouponGetBean.RowsBean to a package_detail_my_view_item row, showing the crm portrait
 * through Glide, a status label, the crm name and mobile, and the date taken from createTime. The
 * adapter only renders rows and registers no click targets of its own.
 */
package ink.aizs.apps.zsy.person.ui.home.coupon

import android.widget.ImageView

import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.coupon.CouponGetBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class CouponGetAdpt : BaseQuickAdapter<CouponGetBean.RowsBean, BaseViewHolder>(R.layout.package_detail_my_view_item){
    override fun convert(helper: BaseViewHolder, item: CouponGetBean.RowsBean) {
        // Placeholder, error and fallback all use the window background colour, so a row shows a
        // plain block while loading, on a failed load or when crmPhoto is null.
        // DiskCacheStrategy.ALL caches both the source and the rounded result. A new options
        // object is built on every bind.
        var requestOptions = RequestOptions().placeholder(R.color.windowBackground)
            .error(R.color.windowBackground).diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))
        Glide.with(mContext)
            .load(item.crmPhoto)
            .apply(requestOptions)
            .into(helper.getView<ImageView>(R.id.iv_portrait))
        // Status 2 is pending, 5 used and 9 expired. Any other code is shown as its raw number. It
        // goes in the view beside the customer name.
        when(item.status){
            2->{
                helper.setText(R.id.name,"待使用")
            }
            5->{
                helper.setText(R.id.name,"已使用")
            }
            9->{
                helper.setText(R.id.name,"已过期")
            }
            else->{
                helper.setText(R.id.name,item.status.toString())
            }
        }

        helper.setText(R.id.user_name,item.crmName)
        helper.setText(R.id.user_phone,item.crmMobile)
        // The label is fixed, and its value goes in the tv_code view.
        helper.setText(R.id.tv_order,"领取时间：")
        // createTime is read as epoch milliseconds and formatted in the device's default time
        // zone; for example, 0 gives 1970.01.01 in a UTC zone.
        helper.setText(R.id.tv_code,TimeUtils.millis2String(item.createTime,"yyyy.MM.dd"))
    }

}
