/*
 * Binds each red-packet receipt row into a list item. It loads the row's photo through Glide with
 * a rounded transform and a background-colour placeholder, then fills the amount, name, mobile and
 * creation-time text views. The quick-adapter base class calls convert for each row it shows,
 * passing the holder and item.
 */
package ink.aizs.apps.zsy.person.ui.drainage.red

import android.widget.ImageView

import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.drainage.red.RedGetListBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class ReceiveAdpt : BaseQuickAdapter<RedGetListBean.RowsBean, BaseViewHolder>(R.layout.drainage_red_packet_item) {
    override fun convert(helper: BaseViewHolder, item: RedGetListBean.RowsBean) {
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))
        Glide.with(mContext)
            .load(item.photo)
            .apply(options)
            .into(helper.getView<ImageView>(R.id.crm_thumb))
        // The amount's string form gets 元 appended, so 5 shows as "5元".
        helper.setText(R.id.crm_name,item.amount.toString()+"元")
        helper.setText(R.id.create_by,item.crmName.toString())
        helper.setText(R.id.crm_mobile,item.mobile.toString())
        // createTime is read as epoch milliseconds and shown to the second.
        helper.setText(R.id.create_time,TimeUtils.millis2String(item.createTime, "yyyy-MM-dd HH:mm:ss"))
    }
}
