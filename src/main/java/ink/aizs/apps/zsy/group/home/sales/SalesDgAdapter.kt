/*
 * Binds one guide row per item. Glide loads the logo into crm_thumb, rounded and disk-cached, and
 * falls back to the window background colour when the load fails or the URL is empty. The name and
 * mobile go into their text views. The select icon reflects item.isSelect, which the activity
 * toggles before calling notifyDataSetChanged. isDg decides whether follow_tv is shown.
 */
package ink.aizs.apps.zsy.group.home.sales

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.sales.DgBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class SalesDgAdapter : BaseQuickAdapter<DgBean.RowsBean, BaseViewHolder>(R.layout.zsy_sales_crmdg_item) {
    /**
     * Shared by every row: when true, each bound row shows follow_tv, and when false it hides it;
     * the activity sets it to false.
     */
    var isDg:Boolean = false
    override fun convert(helper: BaseViewHolder, item: DgBean.RowsBean) {
        val options = RequestOptions()
                .placeholder(R.color.windowBackground)//占位图
                .error(R.color.windowBackground)//错误图
                .diskCacheStrategy(DiskCacheStrategy.ALL)//磁盘缓存
                .fallback(R.color.windowBackground)//url为空的时候显示的图
                .transform(GlideRoundTransform(mContext))//圆角

        Glide.with(mContext).load(item.logo).apply(options).into(helper.getView<ImageView>(R.id.crm_thumb))
        helper.setText(R.id.crm_name, item.nickName)
        helper.setText(R.id.crm_mobile, item.mobile)
        // Both branches set the icon explicitly, so a recycled view never keeps the previous
        // item's selection state.
        if(item.isSelect){
            helper.setImageResource(R.id.img_select,R.mipmap.zsy_selected)
        }else{
            helper.setImageResource(R.id.img_select,R.mipmap.zsy_select)
        }
        val tv = helper.getView<TextView>(R.id.follow_tv)
        if(isDg){
            tv.visibility = View.VISIBLE
        }else{
            tv.visibility = View.GONE
        }
    }
}
