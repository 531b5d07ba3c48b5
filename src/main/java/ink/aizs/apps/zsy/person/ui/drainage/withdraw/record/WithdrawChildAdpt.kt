/*
 * Binds one fund-flow entry per row: a signed, colored amount, the order number, a fixed order
 * type label, and the date and time joined by a space.
 */
package ink.aizs.apps.zsy.person.ui.drainage.withdraw.record

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.work.WaterBean

class WithdrawChildAdpt :
    BaseQuickAdapter<WaterBean.RowsBean.TimeListBean.FsListBean, BaseViewHolder>(R.layout.withdraw_new_child_item) {
    override fun convert(helper: BaseViewHolder, item: WaterBean.RowsBean.TimeListBean.FsListBean) {
        val amount = helper.getView<TextView>(R.id.amount)
        // Type "1" shows in red with a plus sign and "2" in green with a minus sign, e.g. an
        // amount of 12.5 with type "2" reads "-12.5". Other types leave the amount view unchanged.
        if (item.type.equals("1")) {
            amount.setTextColor(Color.parseColor("#E60012"))
            amount.text = "+" + item.amount.toString()
        } else if (item.type.equals("2")) {
            amount.setTextColor(Color.parseColor("#009944"))
            amount.text = "-" + item.amount.toString()
        }
        helper.setText(R.id.order_no, "订单编号：" + item.orderNo)
        helper.setText(R.id.order_type, "类型：订单")
        helper.setText(R.id.create_time, item.fsDate + " " + item.fsTime)
    }
}
