/*
 * Shows one inventory row per `SkuInvBean.RowsBean`: its spec, its price prefixed with ¥, its
 * stock count and its warehouse name.
 */
package ink.aizs.apps.zsy.ui.home.goods

import android.annotation.SuppressLint

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.data.bean.home.goods.SkuInvBean

class SkuInvAdpt : BaseQuickAdapter<SkuInvBean.RowsBean, BaseViewHolder>(R.layout.sku_inv_item) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: SkuInvBean.RowsBean) {
        // Shows "无" when the spec is null or whitespace-only.
        helper.setText(R.id.attribute, if (item.spec == null || StringUtils.isSpace(item.spec)) "无" else item.spec)
        helper.setText(R.id.sale_price, "¥" + item.price)
        helper.setText(R.id.inventory, item.inventory.toString() + "")
        helper.setText(R.id.inv_address, item.warehouseName)
    }
}
