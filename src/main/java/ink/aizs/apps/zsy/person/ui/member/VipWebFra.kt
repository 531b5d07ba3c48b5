/*
 * Sets up a member screen fragment: it inflates its own header layout and drives a WebView that it
 * looks up in the hosting activity's layout. onViewCreated stores that WebView and wires the
 * header icons to onClick, which opens a full-screen menu dialog or the member search screen.
 * WebView settings are applied only on the first user visibility reported by the lazy base class,
 * and onDestroy tears the WebView down. Because webView is lateinit, onViewCreated must run before
 * either of those callbacks touches it.
 */
package ink.aizs.apps.zsy.person.ui.member

import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseLazyFragment
import ink.aizs.apps.zsy.person.ui.member.list.MemberSearchAct

class VipWebFra : BaseLazyFragment(), View.OnClickListener {

    companion object {
        const val TAG = "VipWebFra"

        fun instance(): VipWebFra {
            return VipWebFra()
        }
    }

    private lateinit var webView: WebView
    /**
     * Only forwards progress updates to the default handler; it is kept in a field so the same
     * instance is attached in initAndSetupView.
     */
    private val webChromeClient = object : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.vip_web_fra, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The WebView lives in the hosting activity's layout, not in this fragment's
        webView = activity!!.findViewById(R.id.web_view)

        val statusBarView: View = requireView().findViewById(R.id.status_bar)
        var layoutParams = statusBarView.layoutParams
        // Copies the existing params into LinearLayout params so the height can be set to the
        // status bar height, which pushes the header content below the system status bar.
        layoutParams = LinearLayout.LayoutParams(layoutParams)
        layoutParams.height = BarUtils.getStatusBarHeight()
        statusBarView.layoutParams = layoutParams
        statusBarView.setBackgroundResource(R.color.colorAccent)

        val swipeRefreshLayout: SwipeRefreshLayout = requireView().findViewById(R.id.swipe_refresh)
        // Disabled so the pull-down gesture never starts a refresh on this screen.
        swipeRefreshLayout.isEnabled = false

        // All three icons share this fragment as their listener, so their clicks are routed by
        // view id in onClick.
        requireView().findViewById<ImageView>(R.id.vip_scan).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.vip_menu).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.vip_search).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The non-null assertion throws if a null view is ever passed in.
        when (v!!.id) {
            R.id.vip_menu -> {
                // Inflated with no parent, so the root's layout size is ignored and the dialog
                // window is sized explicitly after show().
                val menuView = LayoutInflater.from(requireContext()).inflate(R.layout.member_pop_menu, null)
                val builder = AlertDialog.Builder(requireContext())
                builder.setView(menuView)
                val dialog = builder.create()
                dialog.show()
                // The dialog window exists only once the dialog has been created and shown, so
                // background and size are set after show().
                val dialogWindow: Window? = dialog.window
                dialogWindow!!.setBackgroundDrawableResource(R.color.colorTranslucent)
                // Makes the dialog cover the whole app screen width and height.
                dialog.window!!.setLayout(ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight())
                // Each menu entry currently only closes the dialog.
                menuView.findViewById<LinearLayout>(R.id.ll_layout_vip_qrcode)
                    .setOnClickListener { dialog.dismiss() }
                menuView.findViewById<LinearLayout>(R.id.ll_vip_add).setOnClickListener { dialog.dismiss() }
                menuView.findViewById<LinearLayout>(R.id.ll_vip_custom).setOnClickListener { dialog.dismiss() }
                menuView.findViewById<LinearLayout>(R.id.ll_vip_record).setOnClickListener { dialog.dismiss() }
            }
            R.id.vip_search -> {
                startActivity(Intent(requireContext(), MemberSearchAct::class.java))
            }
        }
    }

    /**
     * Runs once, the first time the user sees the fragment, so WebView setup waits until the page
     * is actually shown.
     */
    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        Logger.d("VipWebFraonFirstUserVisible")
        initAndSetupView()
    }

    private fun initAndSetupView() {
        /* 设置WebView属性 */
        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        webSettings.setAppCacheEnabled(true)
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setSupportZoom(true)
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // Pages are loaded from the network instead of the cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true

        webView.webChromeClient = webChromeClient
        /* 设置允许js弹出alert对话框 */

        // If the version is 21 and higher, set to allow loading passive mixed content such as images
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    /**
     * Stops loading, detaches both clients and removes child views before destroy(), after which
     * the WebView must not be used again.
     */
    override fun onDestroy() {
        super.onDestroy()
        webView.clearCache(true)
        webView.stopLoading()
        webView.setWebViewClient(null)
        webView.setWebChromeClient(null)
        webView.removeAllViews()
        webView.destroy()
    }
}
