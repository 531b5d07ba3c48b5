/*
 * Binds one receive record to a row of yylm_receive_item: the photo through Glide with
 * GlideRoundTransform, the name, an optional contact number, an optional source store, and the
 * creation time. Optional fields are hidden when blank.
 */
package ink.aizs.apps.zsy.person.ui.drainage.yylm

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.drainage.yylm.YylmReceiveBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class YylmReceiveAdpt :
    BaseQuickAdapter<YylmReceiveBean.RowsBean, BaseViewHolder>(R.layout.yylm_receive_item) {
    override fun convert(helper: BaseViewHolder, item: YylmReceiveBean.RowsBean) {
        // The placeholder, the error image and the fallback used for a null URL all use the window
        // background colour, so a row without a photo shows only that colour.
        val options =
            RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(mContext))
        Glide.with(mContext).load(item.crmPhoto).apply(options)
            .into(helper.getView<ImageView>(R.id.acimg_thumb))

        helper.setText(androidx.core.R.id.title, item.crmName)

        val contact = helper.getView(R.id.contact_way) as TextView
        // isSpace is true for null, empty or whitespace-only text. Visibility is set in both
        // branches because recycled rows keep the state of the record they showed before.
        if (StringUtils.isSpace(item.crmMobile)) {
            contact.visibility = View.GONE
        } else {
            contact.visibility = View.VISIBLE
            contact.text = item.crmMobile
        }

        val source = helper.getView(R.id.source) as TextView
        if (StringUtils.isSpace(item.toStoreName)) {
            source.visibility = View.GONE
        } else {
            source.visibility = View.VISIBLE
            source.text = "来源：" + item.toStoreName
        }
        // createTime must be non-null, since !! throws otherwise. It is read as epoch milliseconds
        // and printed in the device's default time zone.
        helper.setText(
            R.id.time,
            TimeUtils.millis2String(item.createTime!!, "yyyy-MM-dd HH:mm:ss")
        )
    }

}
