package ink.aizs.apps.zsy.person.ui.home.open_bill

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.OpenBillWaterBean

/**
 *流水-子列表adapter
 */
class OpenBillWaterChildAdpt :
    BaseQuickAdapter<OpenBillWaterBean.RowsBean.TimeListBean.FsListBean, BaseViewHolder>(R.layout.open_bill_water_body_item) {
    override fun convert(helper: BaseViewHolder, item: OpenBillWaterBean.RowsBean.TimeListBean.FsListBean) {
        helper.setText(R.id.body_water_time, item.fsTime)
        // Uses the same pay codes as the filter. For "YUE" or any other code the icon background
        // is left cleared, so no background carries over from a previously bound row.
        helper.getView<AppCompatImageView>(R.id.water_amount).setBackgroundResource(0)
        when (item.payTypeId) {
            "JSAPI" -> helper.getView<AppCompatImageView>(R.id.water_amount)
                .setBackgroundResource(R.mipmap.pay_wx)
            "CASH" -> helper.getView<AppCompatImageView>(R.id.water_amount)
                .setBackgroundResource(R.mipmap.pay_cash)
            "YUE" -> {
            }
        }
        // The amount is shown as given, with a "+" prefix.
        helper.setText(R.id.child_amount, "+".plus(item.amount))
        helper.setText(R.id.child_name, item.skuNameDesc.toString())
    }
}
