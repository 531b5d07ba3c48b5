/*
 * Binds a row of the yylm_shop_item layout like the merchant adapter, but takes the name and image
 * from storeName and storeLogo. convert marks the value block visible and loads the logo through
 * Glide with rounded corners. It fills the counts, discount, title, validity and address, and sets
 * the unit and threshold text by activity type. It registers send_crm for child clicks but sets
 * neither the button's text nor its visibility.
 */
package ink.aizs.apps.zsy.person.ui.drainage.yylm

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.drainage.yylm.YyshBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

/**
 * Holds no state of its own, and everything shown comes from each RowsBean passed to convert.
 */
class YylmthAdpt(): BaseQuickAdapter<YyshBean.RowsBean,BaseViewHolder>(R.layout.yylm_shop_item){
    override fun convert(helper: BaseViewHolder, item: YyshBean.RowsBean) {
        // llc_value is made visible on every bind, and nothing in this adapter hides it.
        helper.setVisible(R.id.llc_value,true)
        // Uses the same Glide options as the merchant adapter. windowBackground serves as
        // placeholder, error image and null fallback, with full disk caching and a rounded
        // transform.
        val requestOptions = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(mContext))
        Glide.with(mContext).load(item.storeLogo).apply(requestOptions).into(helper.getView<ImageView>(R.id.shop_photo))
        //名称
        helper.setText(R.id.shop_name,item.storeName)
        //电话号码
        helper.setText(R.id.shop_phone,item.contractTel)
        //领券数
        helper.setText(R.id.collar_get,"领券数"+item.salesCount)
        //用券数
        helper.setText(R.id.collar_uesd,"用券数"+item.orderCount)
        //折扣值
        helper.setText(R.id.discount_value,item.discount.toString()+"")
        //活动类型
        when(item.activity){
            // Types 1 and 3 add a spend threshold unless orderAmount is 0.0. For example, 100.0
            // gives "满100.0使用". Type 2 is always without threshold. Types 1 and 2 show 元, and type
            // 3 shows 折.
            1 -> {
                helper.setText(R.id.accuracy,"元")
                //是否有门槛
                if (item.orderAmount == 0.0){
                    helper.setText(R.id.mk,"无门槛使用")
                }else{
                    helper.setText(R.id.mk,"满" + item.orderAmount + "使用")
                }
            }
            2 -> {
                helper.setText(R.id.accuracy,"元")
                //是否有门槛
                helper.setText(R.id.mk,"无门槛使用")
            }
            3 -> {
                helper.setText(R.id.accuracy,"折")
                //是否有门槛
                if (item.orderAmount == 0.0){
                    helper.setText(R.id.mk,"无门槛使用")
                }else{
                    helper.setText(R.id.mk,"满" + item.orderAmount + "使用")
                }
            }
        }
        //标题
        helper.setText(R.id.title,item.title)
        //失效时间
        helper.setText(R.id.valid_time,"领取后" + item.daysIndate+"天之内可用")
        //地址
        helper.setText(R.id.address,(item.province ?: "") + (item.city ?: "") + (item.district ?: "") + (item.address ?: ""))
        // Registers send_crm for child-click callbacks that carry this row's position.
        helper.addOnClickListener(R.id.send_crm)
    }

}
