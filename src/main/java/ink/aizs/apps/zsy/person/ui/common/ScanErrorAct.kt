/*
 * Displays the string passed in the "scan_result" intent extra in a single text view, under a
 * toolbar with a fixed title.
 */
package ink.aizs.apps.zsy.person.ui.common

import android.os.Bundle
import android.widget.TextView

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity

class ScanErrorAct : BaseActivity() {
    companion object {
        const val TAG = "ScanErrorAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scan_error_act)
        setKtToolbar("扫描结果")
        // getStringExtra returns null when the extra is missing, which leaves the text view empty.
        findViewById<TextView>(R.id.scan_result).text = intent.getStringExtra("scan_result")
    }

}
