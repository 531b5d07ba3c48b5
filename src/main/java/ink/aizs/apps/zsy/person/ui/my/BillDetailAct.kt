/*
 * Shows one income record taken from the intent extra "entIncome": its amount, type, creation time
 * and remark, with the status shown as a fixed income label.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.os.Bundle
import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.my.EntIncome

class BillDetailAct : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bill_deail_act)
        setKtToolbar("账单详情", true)

        // If the extra is missing, the views keep their layout defaults. An amount of exactly 0.0
        // shows as "0", while any other value uses toString, so 12.5 shows as 12.5.
        intent.getParcelableExtra<EntIncome.RowsBean>("entIncome")?.let { income ->
            findViewById<TextView>(R.id.bill_amount).text = if (income.amount == 0.toDouble()) "0" else income.amount.toString()
            findViewById<TextView>(R.id.bill_type).text = income.typeDesc
            findViewById<TextView>(R.id.bill_status).text = "收入"
            // createTime is formatted by TimeUtils as epoch milliseconds using its default
            // pattern.
            findViewById<TextView>(R.id.bill_date).text = TimeUtils.millis2String(income.createTime)
            findViewById<TextView>(R.id.bill_source).text = income.remark
        }
    }
}
