/*
 * Binds each PurchaseBean.RowsBean to a purchase_item row. convert loads the photo through Glide
 * with rounded corners, then colours the status label by its numeric code. It fills in the status
 * text, title, quantity, formatted creation time and amount, and always hides the cancel button.
 */
package ink.aizs.apps.zsy.person.ui.my.purchase

import android.graphics.Color
import android.widget.ImageView

import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.my.PurchaseBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class PurchaseAdpt: BaseQuickAdapter<PurchaseBean.RowsBean, BaseViewHolder>(R.layout.purchase_item) {
    override fun convert(helper: BaseViewHolder, item: PurchaseBean.RowsBean) {
        // Placeholder, error and fallback all use the window background colour. A loading, failed
        // or null photo therefore shows a plain block. DiskCacheStrategy.ALL caches both the
        // source and the transformed image.
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))
        Glide.with(mContext)
            .load(item.photo)
            .apply(options)
            .into(helper.getView<ImageView>(R.id.icon))

        // Codes 1, 2 and 9 share one colour and 4 and 5 share another. Any code outside these six
        // cases leaves the text colour unchanged.
        when (item.status) {
            1-> helper.setTextColor(R.id.status, Color.parseColor("#E60012"))
            2-> helper.setTextColor(R.id.status, Color.parseColor("#E60012"))
            3-> helper.setTextColor(R.id.status, Color.parseColor("#009944"))
            4-> helper.setTextColor(R.id.status, Color.parseColor("#FE7C86"))
            5-> helper.setTextColor(R.id.status, Color.parseColor("#FE7C86"))
            9-> helper.setTextColor(R.id.status, Color.parseColor("#E60012"))
        }
        helper.setText(R.id.status, item.statusDesc)
        helper.setVisible(R.id.btn_cancel,false)
        helper.setText(R.id.name, item.title)
        helper.setText(R.id.num, item.qty.toString())
        // create_time is taken as epoch milliseconds and formatted in the device's default time
        // zone, for example as 2020/01/31 08:05:09.
        helper.setText(R.id.time, TimeUtils.millis2String(item.create_time, "yyyy/MM/dd HH:mm:ss"))
        helper.setText(R.id.money, "¥ ${item.amount.toString()}")
    }
}
