/*
 * Shows the service agreement in a web view, loading a bundled HTML file from the app's assets
 * under the title 服务协议.
 */
package ink.aizs.apps.zsy.ui.my

import android.os.Bundle
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import kotlinx.android.synthetic.main.web_view.*

class ServiceAgreementAct : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_view)
        setKtToolbar("服务协议")

        // 加载服务协议html文件
        web_view.loadUrl("file:///android_asset/service_agreement.html")

    }
}
