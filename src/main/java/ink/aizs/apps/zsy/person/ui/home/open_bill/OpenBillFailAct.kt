/*
 * Shows a failed-payment screen with a fixed insufficient-balance reason and closes itself when
 * its back button is tapped.
 */
package ink.aizs.apps.zsy.person.ui.home.open_bill

import android.os.Bundle
import android.view.View
import android.widget.TextView

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity

class OpenBillFailAct: BaseActivity(), View.OnClickListener
{

    companion object {
        const val TAG = "OpenBillSuccessAct"
    }
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.open_bill_fail_act)
        setKtToolbar("收款失败")
        val failReason: TextView = findViewById(R.id.open_bill_reason)
        failReason.text = "原因：余额不足"
        // onClick dispatches by view id, so any new button needs both a listener here and a branch
        // there.
        findViewById<View>(R.id.open_bill_fail_back).setOnClickListener(this)
    }

    override fun onClick(v: View)
    {
        when (v.id)
        {
            R.id.open_bill_fail_back -> finish()
        }
    }
}
