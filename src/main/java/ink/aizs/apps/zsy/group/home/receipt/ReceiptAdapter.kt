/*
 * Binds each ReceiptBean.RowsBean to one zsy_receipt_item row: record number and status, supplier,
 * deliver warehouse, deliverer name and mobile, and total and received quantities.
 */
package ink.aizs.apps.zsy.group.home.receipt

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.receipt.ReceiptBean

class ReceiptAdapter : BaseQuickAdapter<ReceiptBean.RowsBean, BaseViewHolder>
(R.layout.zsy_receipt_item) {

    override fun convert(helper: BaseViewHolder, item: ReceiptBean.RowsBean) {
        helper.setText(R.id.zsy_purchase_no, "单号 " + item.recordNo)
        helper.setText(R.id.zsy_purchase_status, item.statusDesc)

        helper.setText(R.id.zsy_supply_name, "供应商：" + item.supplierName)

        helper.setText(R.id.zsy_tv_warehousing_no, item.deliverWarehouseName)
        // Set visible on every bind, whatever the layout's default.
        helper.setVisible(R.id.zsy_tv_deliver_desc, true)
        helper.setText(R.id.zsy_tv_deliver_desc, item.deliverName + "    " + item.deliverMobile)

        // Quantities go through toString because setText is given strings here.
        helper.setText(R.id.zsy_tv_number, item.totalQty.toString())
        helper.setText(R.id.zsy_tv_time_res, item.totalReceiptQty.toString())
    }
}
