/*
 * Fills one row of a sales order list from a SalesBean.RowsBean, mapping its fields onto the
 * zsy_sales_order_item layout through BaseQuickAdapter's convert callback, which runs each time a
 * row holder is bound. Header text, address, date, quantities and two amounts are written first.
 * The order status then decides which action buttons show, whether the rl_option bar shows, and
 * what the status label says. Child click listeners for the six action views are registered last,
 * so taps go to whoever listens for item child clicks on this adapter rather than being handled
 * here.
 */
package ink.aizs.apps.zsy.group.home.sales

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.sales.SalesBean

class SalesOrderAdapter : BaseQuickAdapter<SalesBean.RowsBean, BaseViewHolder>(R.layout.zsy_sales_order_item) {

    override fun convert(helper: BaseViewHolder, item: SalesBean.RowsBean) {

        helper.setText(R.id.zsy_sales_no,"单号 ${item.orderNo}")
        helper.setText(R.id.zsy_sales_ck,"${item.crmName}    ${item.mobile}")

        val cm = helper.getView<TextView>(R.id.tv_zsy_sales_ck_mc)

        // The address line shows when at least one of province, city, county or address is
        // non-null and its text is not empty; a value made only of spaces counts as present.
        // Example: province "浙江", city null, county "" and address "1号" give a visible line
        // reading "浙江1号" with no separators. If all four are null or empty, the view is hidden.
        if((item.province != null && item.province.toString() != "")  || (item.city != null && item.city.toString() != "") ||   (item.county != null && item.county.toString() != "") ||   (item.address != null && item.address.toString() != "")){
            cm.visibility = View.VISIBLE
            // 缺失的地址部分按空串拼接
            cm.text = (item.province ?: "").toString() + (item.city ?: "").toString() + (item.county ?: "").toString() + (item.address ?: "").toString()
        }else {
            // GONE is set explicitly because holders are reused, so a row without an address would
            // otherwise keep the text and visibility of the order previously bound to it.
            cm.visibility = View.GONE
        }
        helper.setText(R.id.zsy_sales_date,"单据日期：${item.orderTime}")

        helper.setText(R.id.receiving_count,item.qty.toString())
        helper.setText(R.id.received_count,item.shipQty.toString())
        // Formats with two decimals in the device's default locale, rounding half up: 12.5 becomes
        // "12.50" and 3.456 becomes "3.46". In locales that use a comma as the decimal mark, the
        // text reads "12,50".
        val tp = java.lang.String.format("%.2f", item.totalPrice)
        helper.setText(R.id.sales_total,"¥${tp}")
        // The wait_amount view receives receivedAmount, formatted the same way as the total.
        val ra = java.lang.String.format("%.2f", item.receivedAmount)
        helper.setText(R.id.wait_amount,"¥${ra}")


        // Each listed status sets all six action views and rl_option explicitly, because a reused
        // holder still carries the visibility from the row it showed before. The sales_submit text
        // is set only in the two cases where that button is visible.
        when(item.status){

            //草稿
            1 -> {
                // Draft orders offer submit and delete only; edit, pay, new bill and cancel stay
                // hidden.
                helper.getView<TextView>(R.id.sales_submit).text = "提交"
                helper.getView<TextView>(R.id.sales_submit).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.sales_edit).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_delete).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.sales_create_pay).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_new_bill).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_create_cancel).visibility = View.GONE
                helper.getView<LinearLayout>(R.id.rl_option).visibility = View.VISIBLE

                helper.setText(R.id.sales_status,"草稿")
            }

            //待提交
            2 -> {
                // Status 2 relabels sales_submit to "审核"; status 1 sets it to "提交".
                helper.getView<TextView>(R.id.sales_submit).text = "审核"
                helper.getView<TextView>(R.id.sales_submit).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.sales_edit).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_delete).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.sales_create_pay).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_new_bill).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_create_cancel).visibility = View.GONE
                helper.getView<LinearLayout>(R.id.rl_option).visibility = View.VISIBLE
                helper.setText(R.id.sales_status,"待提交")

            }

            //进行中
            10 -> {
                // In progress, submit, edit and delete are hidden whatever the payment state.
                helper.getView<TextView>(R.id.sales_submit).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_edit).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_delete).visibility = View.GONE

                //付款状态为 8 时隐藏付款按钮和操作栏
                if (item.payStatus != 8) {
                    helper.getView<TextView>(R.id.sales_create_pay).visibility = View.VISIBLE
                    helper.getView<LinearLayout>(R.id.rl_option).visibility = View.VISIBLE
                } else {
                    helper.getView<TextView>(R.id.sales_create_pay).visibility = View.GONE
                    helper.getView<LinearLayout>(R.id.rl_option).visibility = View.GONE
                }

                helper.getView<TextView>(R.id.sales_new_bill).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_create_cancel).visibility = View.GONE
                helper.setText(R.id.sales_status,"进行中")
            }

            //已发货
            30 -> {
                // Status 30 shows only the pay action. Status 32 below carries the same "已发货"
                // label but also shows the cancel action, which is the only difference between the
                // two.
                helper.getView<TextView>(R.id.sales_submit).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_edit).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_delete).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_create_pay).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.sales_new_bill).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_create_cancel).visibility = View.GONE
                helper.getView<LinearLayout>(R.id.rl_option).visibility = View.VISIBLE
                helper.setText(R.id.sales_status,"已发货")
            }

            //已发货，可取消
            32 -> {
                helper.getView<TextView>(R.id.sales_submit).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_edit).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_delete).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_create_pay).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.sales_new_bill).visibility = View.GONE
                // The cancel action is visible only in this case of the status switch.
                helper.getView<TextView>(R.id.sales_create_cancel).visibility = View.VISIBLE
                helper.getView<LinearLayout>(R.id.rl_option).visibility = View.VISIBLE
                helper.setText(R.id.sales_status,"已发货")
            }




            //关闭
            79 -> {
                // Closed, completed (50) and awaiting pickup (35) all hide every action and the
                // whole rl_option bar, so those rows show no buttons; they differ only in the
                // status label.
                helper.getView<TextView>(R.id.sales_submit).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_edit).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_delete).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_create_pay).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_new_bill).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_create_cancel).visibility = View.GONE
                helper.getView<LinearLayout>(R.id.rl_option).visibility = View.GONE
                helper.setText(R.id.sales_status,"已关闭")
            }

            //完成
            50 -> {
                helper.getView<TextView>(R.id.sales_submit).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_edit).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_delete).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_create_pay).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_new_bill).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_create_cancel).visibility = View.GONE
                helper.getView<LinearLayout>(R.id.rl_option).visibility = View.GONE
                helper.setText(R.id.sales_status,"已完成")
            }

            //待自提
            35 -> {
                helper.getView<TextView>(R.id.sales_submit).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_edit).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_delete).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_create_pay).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_new_bill).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_create_cancel).visibility = View.GONE
                helper.getView<LinearLayout>(R.id.rl_option).visibility = View.GONE
                helper.setText(R.id.sales_status,"待自提")
            }


            //作废
            999 -> {
                // A voided order keeps only the delete action, so the bar stays visible for that
                // one button.
                helper.getView<TextView>(R.id.sales_submit).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_edit).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_delete).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.sales_create_pay).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_new_bill).visibility = View.GONE
                helper.getView<TextView>(R.id.sales_create_cancel).visibility = View.GONE
                helper.getView<LinearLayout>(R.id.rl_option).visibility = View.VISIBLE
                helper.setText(R.id.sales_status,"已作废")
            }



        }

        // Registering these child ids lets the adapter's item child click listener receive taps on
        // them. All six are registered on every bind, but views set to GONE in the switch above
        // cannot be tapped.
        helper.addOnClickListener(R.id.sales_submit)
        helper.addOnClickListener(R.id.sales_edit)
        helper.addOnClickListener(R.id.sales_create_pay)
        helper.addOnClickListener(R.id.sales_new_bill)
        helper.addOnClickListener(R.id.sales_create_cancel)
        helper.addOnClickListener(R.id.sales_delete)
    }
}
