/*
 * Shows an audit-success screen whose single button opens MainActivity and closes this screen.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.ui.MainActivity
import kotlinx.android.synthetic.main.audit_success_act.*

/**
 * 审核成功
 */
class AuditSuccessAct : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.audit_success_act)
        setKtToolbar("审核成功", false)
        join_qs_vip.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.join_qs_vip -> {
                startActivity(Intent(this, MainActivity::class.java))
                // Finishing after starting MainActivity keeps this screen off the back stack, so
                // pressing back from the main screen does not return here.
                finish()
            }
        }
    }
}
