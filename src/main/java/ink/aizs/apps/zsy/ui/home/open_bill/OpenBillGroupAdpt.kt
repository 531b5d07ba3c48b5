/*
 * Binds bundle rows to a card with up to three rounded thumbnails from the comma-separated photos
 * string, the bundle price and the selected quantity. The minus and plus buttons are registered as
 * child clicks, so taps on them reach the adapter's item child click listener instead of the row
 * click.
 */
package ink.aizs.apps.zsy.ui.home.open_bill

import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.data.bean.home.open_bill.OpenBillGroupBean
import ink.aizs.apps.zsy.utils.GlideRoundTransform

class OpenBillGroupAdpt : BaseQuickAdapter<OpenBillGroupBean.RowsBean, BaseViewHolder>(R.layout.open_bill_sku_group_item) {

    override fun convert(helper: BaseViewHolder, item: OpenBillGroupBean.RowsBean) {
        // Uses the same placeholder, error and fallback colour and the same rounded corners as the
        // single-product adapter.
        val options1 = RequestOptions().placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(mContext))
        // Fills up to three thumbnails from the comma-separated photos. For "a.jpg,b.jpg", skus_1
        // and skus_2 load and skus_3 is cleared. Android's TextUtils.split returns an empty
        // array for an empty string, so no image loads then.
        Glide.with(mContext).clear(helper.getView<ImageView>(R.id.skus_1))
        Glide.with(mContext).clear(helper.getView<ImageView>(R.id.skus_2))
        Glide.with(mContext).clear(helper.getView<ImageView>(R.id.skus_3))
        // Clearing first matters because rows are recycled: without it, a row with fewer photos
        // would keep the previous row's images. Photos beyond the third are ignored.
        if (TextUtils.split(item.photos, ",").size >= 1) {
            Glide.with(mContext).load(TextUtils.split(item.photos, ",")[0]).apply(options1).into(helper.getView<ImageView>(R.id.skus_1))
            if (TextUtils.split(item.photos, ",").size >= 2) {
                Glide.with(mContext).load(TextUtils.split(item.photos, ",")[1]).apply(options1).into(helper.getView<ImageView>(R.id.skus_2))
                if (TextUtils.split(item.photos, ",").size >= 3) {
                    Glide.with(mContext).load(TextUtils.split(item.photos, ",")[2]).apply(options1).into(helper.getView<ImageView>(R.id.skus_3))
                }
            }
        }
        helper.setText(R.id.product_price, item.price.toString())
        helper.addOnClickListener(R.id.group_subtraction)
        helper.addOnClickListener(R.id.group_addition)
        // Logs qty, but the skus_qty label shows selectQty, the chosen count.
        Logger.d("group_qty====" + item.qty)
        // The quantity label is set from selectQty on every bind, so it changes only when the row
        // item changes and the row is bound again.
        helper.setText(R.id.skus_qty, item.selectQty.toString())
    }
}
