/*
 * Confirms that the audit passed. The single button moves on to MainActivity.
 */
package ink.aizs.apps.zsy.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.ui.MainActivity

class AuditSuccessAct : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.audit_success_act)
        setKtToolbar("审核成功", false)
        findViewById<TextView>(R.id.join_qs_vip).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.join_qs_vip -> {
                startActivity(Intent(this, MainActivity::class.java))
                // Finishing here takes this screen off the back stack, so back from MainActivity
                // does not return to it.
                finish()
            }
        }
    }

}
