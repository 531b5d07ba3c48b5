/*
 * Shows the agent-upgrade screen, whose single button opens a contact dialog. Each tap builds and
 * shows a new dialog and stores it in serviceDialog, which its own listeners then use to close it.
 * The dialog's copy button puts a fixed text on the clipboard and then tries to start another
 * installed app by package name.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import com.blankj.utilcode.util.ConvertUtils

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity

import kotlinx.android.synthetic.main.proxy_act.*

class ProxyAct : BaseActivity(), View.OnClickListener {

    lateinit var serviceDialog: AlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.proxy_act)
        setKtToolbar("升级成为代理商")
        proxy_manage_wx.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.proxy_manage_wx -> service()
        }
    }

    private fun service() {
        val builder = AlertDialog.Builder(getActivity())
        val view = LayoutInflater.from(getActivity()).inflate(R.layout.proxy_dialog, null)
        builder.setView(view)
        serviceDialog = builder.show()

        // 设置宽高最好在 show() 之后
        serviceDialog.window!!.setLayout(ConvertUtils.dp2px(311f), ConvertUtils.dp2px(356f))
        // 圆角
        serviceDialog.window!!.setBackgroundDrawableResource(R.drawable.corners12_solid_ffffffff)
        // Cancelling, for example with the back key, also dismisses the dialog.
        serviceDialog.setOnCancelListener {
            serviceDialog.dismiss()
        }

        view.findViewById<View>(R.id.copy_open).setOnClickListener {
            // 复制
            val cm = getActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("proxy", "example_wechat_id"))

            // 打开微信
            val launchIntent = getActivity().packageManager
                    .getLaunchIntentForPackage("com.tencent.mm")
            // A null launch intent means the package is not installed or has no launcher entry, so
            // only the copy happens. The dialog closes in either case.
            if (launchIntent != null) {
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Only the component is taken from the launch intent, so the new task starts at
                // that package's launcher activity.
                intent.component = launchIntent.component
                startActivity(intent)
            }
            serviceDialog.dismiss()
        }
    }
}
