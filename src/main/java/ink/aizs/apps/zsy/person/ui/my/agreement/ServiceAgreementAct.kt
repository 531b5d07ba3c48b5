/*
 * Shows a page bundled with the app in a WebView: onCreate sets the shared web_view layout and the
 * toolbar title, then loads the HTML from the assets.
 */
package ink.aizs.apps.zsy.person.ui.my.agreement

import android.os.Bundle
import android.webkit.WebView

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity

/**
 * Describe 服务协议
 */
class ServiceAgreementAct : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_view)
        setKtToolbar("服务协议")

        // findViewById only finds this view after setContentView has inflated the layout, so the
        // lookup must come after it.
        val webView: WebView = findViewById(R.id.web_view)

        webView.loadUrl("file:///android_asset/service_agreement.html")
    }
}
