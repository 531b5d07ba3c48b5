package ink.aizs.apps.zsy.person.ui.home.open_bill

import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.OpenBillGroupBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class OpenBillGroupAdpt : BaseQuickAdapter<OpenBillGroupBean.RowsBean,
        BaseViewHolder>(R.layout.open_bill_sku_group_item) {
    override fun convert(helper: BaseViewHolder, item: OpenBillGroupBean.RowsBean) {
        val options = RequestOptions()
                .placeholder(R.color.windowBackground) //加载中
                .error(R.color.windowBackground) //失败
                .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存策略
                .fallback(R.color.windowBackground) //url为空时不显示
                .transform(GlideRoundTransform(mContext)) //圆角
        // TextUtils.split returns an empty array for an empty string, so a row with no photos
        // loads no image. Only the first three URLs are used, one per slot. The nesting means a
        // slot loads only when all earlier slots do, so "a,b" fills skus_1 and skus_2 and leaves
        // skus_3 showing the fallback, as all slots are first loaded with null.
        for (id in intArrayOf(R.id.skus_1, R.id.skus_2, R.id.skus_3)) Glide.with(mContext).load(null as String?).apply(options).into(helper.getView<ImageView>(id))
        if (TextUtils.split(item.photos, ",").size >= 1) {
            Glide
                    .with(mContext)
                    .load(TextUtils.split(item.photos, ",")[0]) //加载地址
                    .apply(options)
                    .into(helper.getView<ImageView>(R.id.skus_1)) //宫格小图
            if (TextUtils.split(item.photos, ",").size >= 2) {
                Glide
                        .with(mContext)
                        .load(TextUtils.split(item.photos, ",")[1]) //加载地址
                        .apply(options)
                        .into(helper.getView<ImageView>(R.id.skus_2)) //宫格小图
                if (TextUtils.split(item.photos, ",").size >= 3) {
                    Glide
                            .with(mContext)
                            .load(TextUtils.split(item.photos, ",")[2]) //加载地址
                            .apply(options)
                            .into(helper.getView<ImageView>(R.id.skus_3)) //宫格小图
                }
            }
        }
        helper.setText(R.id.price, item.price.toString())
        // These child clicks go to the adapter's item-child click listener, which can tell
        // decrease from increase by view id.
        helper.addOnClickListener(R.id.group_subtraction)
        helper.addOnClickListener(R.id.group_addition)
        Logger.d("group_qty====" + item.qty.toString())
        // The count shown is selectQty; qty is only logged above.
        helper.setText(R.id.skus_qty, item.selectQty.toString())

    }
}
