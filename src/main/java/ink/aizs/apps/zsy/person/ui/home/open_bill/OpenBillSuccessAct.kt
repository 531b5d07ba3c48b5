/*
 * Shows the receipt after a successful payment. The amount, serial number and order number are
 * read from the intent extras "payAmount", "water" and "orderNo". Tapping the back-to-shop button
 * finishes the activity.
 */
package ink.aizs.apps.zsy.person.ui.home.open_bill

import android.os.Bundle
import android.view.View
import android.widget.TextView

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity

class OpenBillSuccessAct :
    BaseActivity(),
    View.OnClickListener {
    companion object {
        const val TAG = "OpenBillSuccessAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.open_bill_success_act)
        setKtToolbar("收款成功")
        findViewById<TextView>(R.id.amount).text = "¥${intent.getStringExtra("payAmount")}"
        findViewById<TextView>(R.id.water_no).text = "流水号：${intent.getStringExtra("water")}"
        findViewById<TextView>(R.id.order_no).text = "订单号：${intent.getStringExtra("orderNo")}"
        findViewById<TextView>(R.id.back_shop).setOnClickListener(this)
    }

    /**
     * Only back_shop is registered with this listener, so it is the only id handled.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.back_shop -> {
                finish()
            }
        }
    }
}
