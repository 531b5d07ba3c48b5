/*
 * Binds recommended package rows into the same package_my_item layout as the user's own packages,
 * with the same rounded Glide options and the same title, amount, reward and sold-count text.
 * Unlike that adapter, it sets no status label and passes mainPhoto to Glide unchanged.
 */
package ink.aizs.apps.zsy.person.ui.home.tktc

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.tktc.PackageBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class PackageRecomAdpt : BaseQuickAdapter<PackageBean.RowsBean,BaseViewHolder>(R.layout.package_my_item) {
    override fun convert(helper: BaseViewHolder, item: PackageBean.RowsBean) {
        val option = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(mContext))
        // The whole mainPhoto string is the image model. A null value shows the fallback colour,
        // and a comma-separated list is not split.
        Glide.with(mContext).load(item.mainPhoto).apply(option).into(helper.getView<ImageView>(R.id.goods_img))

        helper.setText(R.id.goods_name, item.title);
        helper.setText(R.id.goods_price, "¥ " + item.enterAmount);
        helper.setText(R.id.friend_reward, "¥ " + item.enterReward);
        helper.setText(R.id.crm_price, "¥ " + item.amount);
        helper.setText(R.id.crm_reward, "¥ " + item.crmReward);
        helper.setText(R.id.crm_count, "已售" + item.crmCount + "单");
    }
}
