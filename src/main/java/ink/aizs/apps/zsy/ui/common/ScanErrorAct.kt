/*
 * Shows the text from the "scan_result" intent extra on a screen with its own toolbar title.
 */
package ink.aizs.apps.zsy.ui.common

import android.os.Bundle
import android.widget.TextView

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity

class ScanErrorAct : BaseActivity() {

    companion object {
        const val TAG = "ScanErrorAct"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scan_error_act)
        setKtToolbar("扫描结果")
        // getStringExtra returns null when the extra is missing, which leaves the TextView empty.
        val content = intent.getStringExtra("scan_result")
        val scan_result = findViewById<TextView>(R.id.scan_result)
        scan_result.text = content
    }
}
