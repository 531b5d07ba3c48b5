/*
 * Confirms a finished recharge: shows the "amount" extra after a yuan sign, or the sign alone when
 * the extra is missing. The finish button opens MemberDepositHisAct and closes this screen, so
 * Back does not come back to it.
 */
package ink.aizs.apps.zsy.person.ui.member.deposit

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity

class MemberDepositSuccessAct : BaseActivity(), View.OnClickListener {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.member_deposit_success_act)
        setKtToolbar("", false)
        findViewById<TextView>(R.id.deposit_amount).text = "\u00a5${intent.getStringExtra("amount") ?: ""}"
        findViewById<TextView>(R.id.deposit_finish).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.deposit_finish) {
            startActivity(Intent(getActivity(), MemberDepositHisAct::class.java))
            finish()
        }
    }

    companion object {
        const val TAG = "MemberDepositSuccessAct"
    }
}
