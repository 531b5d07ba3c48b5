/*
 * Binds each purchase-order row to one list item. convert first copies the row's text and number
 * fields into the item's views. It then uses the numeric status to choose which action buttons,
 * and whether the rl_option action bar, are shown. Finally it registers all six buttons as child
 * click targets, so the screen that owns the adapter receives the taps. Views are recycled between
 * positions, so every listed status branch sets each button's visibility again rather than relying
 * on defaults.
 */
package ink.aizs.apps.zsy.group.home.purchase

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.purchase.PurOrderBean

/**
 * @Description:     采购订单适配器
 */
class PurchaseOrderAdapter : BaseQuickAdapter<PurOrderBean.RowsBean, BaseViewHolder>(R.layout.zsy_purchase_order_item) {


    /**
     * Runs for each bound position. Statuses outside the when block (for example 2) set no button
     * visibility, so they keep whatever state the recycled view last had.
     */
    override fun convert(helper: BaseViewHolder, item: PurOrderBean.RowsBean) {
        helper.setText(R.id.zsy_purchase_no, "单号 ${item.recordNo}")
        helper.setText(R.id.purchase_status, item.statusDesc)
        helper.setText(R.id.zsy_purchase_supplier, "供应商：${item.supplierName}")
        helper.setText(R.id.zsy_purchase_goods_warehouse, item.deliverWarehouseName)
        // Made visible on every bind before its text is set, so a reused view cannot stay hidden.
        helper.setVisible(R.id.zsy_purchase_goods_address, true)
        // Name and mobile are joined with four spaces into one line, for example "Zhang
        // 13800000000".
        helper.setText(R.id.zsy_purchase_goods_address, "${item.deliverName}    ${item.deliverMobile}")
        helper.setText(R.id.zsy_purchase_date, "单据日期：${item.poDate}")//单据日期
        // Quantities and amounts are turned into strings with templates. Passing an Int to setText
        // would instead be read as a string resource id.
        helper.setText(R.id.zsy_purchase_purchase_counts, "${item.totalQty}")
        helper.setText(R.id.zsy_purchase_store_counts, "${item.receiptQty}")
        helper.setText(R.id.zsy_purchase_total, "${item.totalAmount}")
        helper.setText(R.id.zsy_purchase_paid, "${item.paidAmount}")


        //根据状态显示操作按钮，其他状态不改动
        when (item.status) {
            // Status 0 shows submit, labelled 提交, together with delete. Pay, new bill and cancel
            // stay hidden.
            0 -> {
                // The label is set again here because status 1 changes the same view to 审核, and a
                // recycled view would otherwise keep that text.
                helper.getView<TextView>(R.id.purchase_submit).setText("提交")
                helper.getView<TextView>(R.id.purchase_submit).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.purchase_edit).visibility = View.GONE
                helper.getView<TextView>(R.id.purchase_delete).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.purchase_create_pay).visibility = View.GONE
                helper.getView<TextView>(R.id.purchase_new_bill).visibility = View.GONE
                helper.getView<TextView>(R.id.purchase_create_cancel).visibility = View.GONE
                helper.getView<LinearLayout>(R.id.rl_option).visibility = View.VISIBLE
            }
            // Status 1 reuses the submit button as 审核, shows delete, and also offers create-pay.
            1 -> {
                helper.getView<TextView>(R.id.purchase_submit).setText("审核")
                helper.getView<TextView>(R.id.purchase_submit).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.purchase_edit).visibility = View.GONE
                helper.getView<TextView>(R.id.purchase_delete).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.purchase_create_pay).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.purchase_new_bill).visibility = View.GONE
                helper.getView<TextView>(R.id.purchase_create_cancel).visibility = View.GONE
                helper.getView<LinearLayout>(R.id.rl_option).visibility = View.VISIBLE
            }
            // Status 15 hides submit, edit and delete, and shows pay, new bill and cancel. Status
            // 77 below gives exactly the same layout.
            15 -> {
                helper.getView<TextView>(R.id.purchase_submit).visibility = View.GONE
                helper.getView<TextView>(R.id.purchase_edit).visibility = View.GONE
                helper.getView<TextView>(R.id.purchase_delete).visibility = View.GONE
                helper.getView<TextView>(R.id.purchase_create_pay).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.purchase_new_bill).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.purchase_create_cancel).visibility = View.VISIBLE
                helper.getView<LinearLayout>(R.id.rl_option).visibility = View.VISIBLE
            }
            // Status 19 hides every button and the rl_option bar that holds them, so the item has
            // no actions.
            19 -> {
                helper.getView<TextView>(R.id.purchase_submit).visibility = View.GONE
                helper.getView<TextView>(R.id.purchase_edit).visibility = View.GONE
                helper.getView<TextView>(R.id.purchase_delete).visibility = View.GONE
                helper.getView<TextView>(R.id.purchase_create_pay).visibility = View.GONE
                helper.getView<TextView>(R.id.purchase_new_bill).visibility = View.GONE
                helper.getView<TextView>(R.id.purchase_create_cancel).visibility = View.GONE
                helper.getView<LinearLayout>(R.id.rl_option).visibility = View.GONE
            }
            77 -> {
                helper.getView<TextView>(R.id.purchase_submit).visibility = View.GONE
                helper.getView<TextView>(R.id.purchase_edit).visibility = View.GONE
                helper.getView<TextView>(R.id.purchase_delete).visibility = View.GONE
                helper.getView<TextView>(R.id.purchase_create_pay).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.purchase_new_bill).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.purchase_create_cancel).visibility = View.VISIBLE
                helper.getView<LinearLayout>(R.id.rl_option).visibility = View.VISIBLE
            }
            // Status 88 matches 77 except that cancel is hidden.
            88 -> {
                helper.getView<TextView>(R.id.purchase_submit).visibility = View.GONE
                helper.getView<TextView>(R.id.purchase_edit).visibility = View.GONE
                helper.getView<TextView>(R.id.purchase_delete).visibility = View.GONE
                helper.getView<TextView>(R.id.purchase_create_pay).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.purchase_new_bill).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.purchase_create_cancel).visibility = View.GONE
                helper.getView<LinearLayout>(R.id.rl_option).visibility = View.VISIBLE
            }
            // Status 99 matches status 0 but also shows cancel.
            99 -> {
                helper.getView<TextView>(R.id.purchase_submit).setText("提交")
                helper.getView<TextView>(R.id.purchase_submit).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.purchase_edit).visibility = View.GONE
                helper.getView<TextView>(R.id.purchase_delete).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.purchase_create_pay).visibility = View.GONE
                helper.getView<TextView>(R.id.purchase_new_bill).visibility = View.GONE
                helper.getView<TextView>(R.id.purchase_create_cancel).visibility = View.VISIBLE
                helper.getView<LinearLayout>(R.id.rl_option).visibility = View.VISIBLE
            }
        }
        // Listeners are added for all six buttons whatever their visibility, and views set to GONE
        // receive no taps. purchase_edit is GONE in every branch above, so its listener is never
        // triggered from these states.
        helper.addOnClickListener(R.id.purchase_submit)
        helper.addOnClickListener(R.id.purchase_edit)
        helper.addOnClickListener(R.id.purchase_create_pay)
        helper.addOnClickListener(R.id.purchase_new_bill)
        helper.addOnClickListener(R.id.purchase_create_cancel)
        helper.addOnClickListener(R.id.purchase_delete)
    }
}
