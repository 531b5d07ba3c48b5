/*
 * Binds each package row into the package_my_item layout for a list. It loads one rounded cover
 * image through Glide, with the window background colour shown for placeholder, error and
 * fallback. It then shows a coloured status label and fills in the title, the two amount and
 * reward pairs and the sold count. The adapter calls convert once for each row it binds.
 */
package ink.aizs.apps.zsy.person.ui.home.tktc

import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView

import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.tktc.PackageBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class PackageMyAdpt : BaseQuickAdapter<PackageBean.RowsBean, BaseViewHolder>(R.layout.package_my_item) {

    override fun convert(helper: BaseViewHolder, item: PackageBean.RowsBean) {

        // The options are rebuilt for every bound row and shared by all three load branches, so
        // each gets the same placeholder, full disk caching and rounded transform.
        val option = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))
        // A null or whitespace-only photo string loads a null model, so the fallback is shown.
        if (item.mainPhoto != null && !StringUtils.isSpace(item.mainPhoto)) {
            // Several photos are comma separated; only the first one is shown
            if (item.mainPhoto.contains(",")) {
                // For example "a.jpg,b.jpg" splits into [a.jpg, b.jpg], and only a.jpg is loaded.
                Glide.with(mContext).load(TextUtils.split(item.mainPhoto, ",")[0]).apply(option).into(helper.getView<ImageView>(R.id.goods_img))
            } else {
                Glide.with(mContext).load(item.mainPhoto).apply(option).into(helper.getView<ImageView>(R.id.goods_img))
            }
        } else {
            Glide.with(mContext).load(null as String?).apply(option).into(helper.getView<ImageView>(R.id.goods_img))
        }
        helper.setVisible(R.id.package_status, true)
        // Status 1 shows "初始化" in grey, 2 shows "启用" in green and 9 shows "停用" in red; any other
        // value sets neither the label's text nor its colour here.
        when (item.status) {
            1 -> {
                helper.setTextColor(R.id.package_status, Color.parseColor("#666666"))
                helper.setText(R.id.package_status, "初始化")
            }

            2 -> {
                helper.setTextColor(R.id.package_status, Color.parseColor("#009944"))
                helper.setText(R.id.package_status, "启用")
            }
            9 -> {
                helper.setTextColor(R.id.package_status, Color.parseColor("#E60012"))
                helper.setText(R.id.package_status, "停用")
            }
        }

        helper.setText(R.id.goods_name, item.title)
        // Each value is joined after the currency sign as it stands, so its number formatting
        // comes from the field's own string form.
        helper.setText(R.id.goods_price, "¥ " + item.enterAmount)
        helper.setText(R.id.friend_reward, "¥ " + item.enterReward)
        helper.setText(R.id.crm_price, "¥ " + item.amount)
        helper.setText(R.id.crm_reward, "¥ " + item.crmReward)
        // For example, a count of 12 gives "已售12单".
        helper.setText(R.id.crm_count, "已售" + item.crmCount + "单")

    }

}
