/*
 * Tells the user that the audit failed and shows the reason the caller passed in. The only way out
 * is the button, which opens EVPIAct and closes this screen, because the back key is swallowed.
 */
package ink.aizs.apps.zsy.ui.my

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity

/**
 * 审核失败后的响应界面
 */
class AuditFailAct : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.audit_fail_act)
        setKtToolbar("审核失败", false)
        findViewById<Button>(R.id.fail_back).setOnClickListener(this)
        // If the "reason" extra is absent, Kotlin's string concatenation shows the word "null"
        // after the label.
        findViewById<TextView>(R.id.reason).text = "原因：\n" + intent.getStringExtra("reason")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.fail_back -> {
                ActivityUtils.startActivity(EVPIAct::class.java)
                // Finishing this screen means that going back from EVPIAct does not return to the
                // failure page.
                finish()
            }
        }
    }

    // The back key is blocked on this screen
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            false
        } else {
            super.onKeyDown(keyCode, event)
        }
    }
}
