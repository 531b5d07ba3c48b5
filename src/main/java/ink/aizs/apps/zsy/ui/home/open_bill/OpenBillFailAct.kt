/*
 * Shows a fixed payment-failed screen titled 收款失败 (collection failed) and finishes when onClick
 * receives the open_bill_close view.
 */
package ink.aizs.apps.zsy.ui.home.open_bill

import android.os.Bundle
import android.view.View
import android.widget.TextView

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity

class OpenBillFailAct : BaseActivity(), View.OnClickListener {
    override fun onClick(v: View) {
        when (v.id) {
            R.id.open_bill_close -> {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.open_bill_fail_act)
        setKtToolbar("收款失败")
        // The reason is hard-coded as insufficient balance and is not read from the launching
        // intent.
        findViewById<TextView>(R.id.open_bill_reason).setText("原因：余额不足")
    }

    companion object {
        const val TAG = "OpenBillSuccessAct"
    }
}
