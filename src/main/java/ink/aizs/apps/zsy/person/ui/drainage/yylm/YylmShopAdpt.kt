/*
 * Binds one merchant row of the yylm_shop_item layout from a YyshBean.RowsBean for the list in
 * YylmShopAct. convert loads enterPhoto through Glide with rounded corners and fills the text
 * fields. It picks the unit and threshold text from activity, and shows or hides the send_crm join
 * button from checkData. Rows are recycled, so llc_value is made visible again before activity
 * decides whether to hide it.
 */
package ink.aizs.apps.zsy.person.ui.drainage.yylm

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.drainage.yylm.YyshBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

/**
 * 功能描述：异业商家信息适配器
 */
class YylmShopAdpt: BaseQuickAdapter<YyshBean.RowsBean,BaseViewHolder>(R.layout.yylm_shop_item){
    override fun convert(helper: BaseViewHolder, item: YyshBean.RowsBean) {
        // The windowBackground color is shown while loading, on a load error and when enterPhoto
        // is null. The disk cache keeps both the source and the transformed image.
        val requestOptions = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(mContext))
        Glide.with(mContext).load(item.enterPhoto).apply(requestOptions).into(helper.getView<ImageView>(R.id.shop_photo))
        //名称
        helper.setText(R.id.shop_name,item.enterName)
        //电话号码
        helper.setText(R.id.shop_phone,item.contractTel)
        //领券数
        helper.setText(R.id.collar_get,"领券数"+item.salesCount)
        //用券数
        helper.setText(R.id.collar_uesd,"用券数"+item.orderCount)
        //折扣值
        helper.setText(R.id.discount_value,item.discount.toString())
        //活动类型
        helper.getView<LinearLayoutCompat>(R.id.llc_value).visibility = View.VISIBLE
        // Types 1 and 3 show a spend threshold unless orderAmount is 0.0. For example, 50.0 gives
        // "满50.0使用". Type 2 is always without threshold. Types 1 and 2 use the 元 unit, and type 3
        // uses 折.
        when(item.activity){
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
            else -> {
                // Any other activity type hides the value block. It is shown again before the
                // type is checked for the next item bound to this row.
                helper.getView<LinearLayoutCompat>(R.id.llc_value).visibility = View.GONE
            }
        }
        // checkData 0 shows the join button and 1 hides it.
        when(item.checkData){
            0 -> {
                helper.getView<TextView>(R.id.send_crm).visibility = View.VISIBLE
            }
            1 ->{
                helper.getView<TextView>(R.id.send_crm).visibility = View.GONE
            }
        }
        //标题
        helper.setText(R.id.title,item.title)
        //失效时间
        helper.setText(R.id.valid_time,"领取后" + item.daysIndate + "天之内可用")
        //地址
        helper.setText(R.id.address,(item.province ?: "") + (item.city ?: "") + (item.district ?: "") + (item.address ?: ""))
        // Registers send_crm so taps reach the activity's OnItemChildClickListener with this row's
        // position. The label is then fixed to 加入联盟.
        helper.addOnClickListener(R.id.send_crm)
        helper.setText(R.id.send_crm,"加入联盟")
    }
}
