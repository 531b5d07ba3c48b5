/*
 * Shows an audit-failed screen with the reason passed in the intent. The only way forward is the
 * button, which opens EVPIAct and closes this screen.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import kotlinx.android.synthetic.main.audit_fail_act.*

/**
 * 审核失败
 */
class AuditFailAct : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.audit_fail_act)
        setKtToolbar("审核失败", false)
        fail_back.setOnClickListener(this)
        // If the reason extra is absent, the template prints null.
        reason.text = "原因：\n${intent.getStringExtra("reason")}"
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.fail_back -> {
                ActivityUtils.startActivity(EVPIAct::class.java)
                finish()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning false without calling super keeps the back key from closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false
        }
        return super.onKeyDown(keyCode, event)
    }
}
