/*
 * Inflates the withdrawal-record layout, titles the toolbar, and makes the activity the click
 * listener for the type and date views.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.os.Bundle
import android.view.View

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity

import kotlinx.android.synthetic.main.withdraw_record_act.*

class WithdrawRecordAct : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.withdraw_record_act)
        setKtToolbar("提现记录", true)

        // Both views share this one listener. onClick tells them apart by view id, and any other
        // id falls to the else branch.
        withdraw_type.setOnClickListener(this)
        withdraw_date.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.withdraw_type -> {
            }

            R.id.withdraw_date -> {
            }

            else -> {
            }
        }
    }

}
