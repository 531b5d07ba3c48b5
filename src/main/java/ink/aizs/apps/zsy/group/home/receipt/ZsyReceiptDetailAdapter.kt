/*
 * Binds one goods line of a receipt detail into a row, writing skuCode, skuName, qty (into
 * pur_price) and receiptQty (into pur_qty) as text. Each bind also attaches a new attribute
 * adapter to the nested list, and sets a click listener on the attribute frame that flips the
 * arrow icon beside the description.
 */
package ink.aizs.apps.zsy.group.home.receipt

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.receipt.ReceiptDetailBean
import ink.aizs.apps.zsy.group.home.purchase.PurOrderDetailGoodsChildAdapter

class ZsyReceiptDetailAdapter : BaseQuickAdapter<ReceiptDetailBean.RowsBean.DetailVoListBean, BaseViewHolder>(
    R.layout.zsy_receipt_detail_item) {
    override fun convert(helper: BaseViewHolder, item: ReceiptDetailBean.RowsBean.DetailVoListBean) {
        helper.setText(R.id.goods_code, item.skuCode)
        helper.setText(R.id.goods_name, item.skuName)
        helper.setText(R.id.pur_price, item.qty.toString())
        helper.setText(R.id.pur_qty, item.receiptQty.toString())

        val rvAttr = helper.getView<RecyclerView>(R.id.rv_attrs)
        // Created anew on every bind and given no items in this method.
        val attrAdapter = PurOrderDetailGoodsChildAdapter()
        rvAttr.adapter = attrAdapter

        val llAttcs = helper.getView<FrameLayout>(R.id.fl_all_attrs)
        val attcDes = helper.getView<TextView>(R.id.attrs_desc)
        llAttcs.setOnClickListener(
            object : View.OnClickListener {
                // The flag lives in the listener made per bind, so a rebound row starts at false
                // again and its first click shows the down arrow.
                private  var showAtts = false
                override fun onClick(v: View) {
                    if (showAtts) {
                        attcDes.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getDrawable(R.mipmap.arrow_up_gray_zsy), null)
                        showAtts = false
                    } else {
                        attcDes.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getDrawable(R.mipmap.arrow_down_gray_zsy), null)
                        showAtts = true
                    }
                }

            })
    }
}
