/*
 * Shows the update prompt and starts the APK download. show inflates a custom layout into a
 * non-cancelable AlertDialog, formats the release notes and wires two buttons: "update now" starts
 * DownloadService with the URL, then dismisses; the close icon only dismisses. Nothing is shown
 * unless the context is a live Activity.
 */
package ink.aizs.apps.zsy.person.service.update

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R

object UpdateDialog {
    fun show(context: Context, content: String, downloadUrl: String) {
        // A dialog needs an Activity window; a finishing Activity would fail to attach it, so the
        // call quietly does nothing.
        if (isContextValid(context)) {
            val view = LayoutInflater.from(context).inflate(R.layout.apk_update_dialog, null)
            val builder = AlertDialog.Builder(context)
            builder.setView(view)
            val dialog = builder.create()
            val remarkTv = view.findViewById<TextView>(R.id.tv_remark)
            // Notes arrive with an apostrophe as the separator; e.g. "Fix A'Fix B" is split and
            // rejoined as "Fix A", a blank line, then "Fix B".
            val rmkSplit = TextUtils.split(content, "'")
            Logger.d("rmkSplit===="+ Gson().toJson(rmkSplit))
            var rmkJoin = TextUtils.join("\n\n", rmkSplit)
            Logger.d("rmkJoin===="+ rmkJoin)
            remarkTv.text = rmkJoin
            view.findViewById<TextView>(R.id.update_now).setOnClickListener {
                goToDownload(context, downloadUrl)
                dialog.dismiss()
            }
            view.findViewById<ImageView>(R.id.close_white)
                .setOnClickListener { dialog.dismiss() }
            // Back key and outside taps cannot close it; only the two buttons dismiss.
            dialog.setCancelable(false)
            dialog.show()
            // The window exists once the dialog is created; the transparent background lets the
            // custom layout's own shape show.
            val window = dialog.window!!
            window.setBackgroundDrawableResource(R.color.colorTransparent)
        }
    }

    //检查上下文是否为未结束的Activity
    private fun isContextValid(context: Context): Boolean {
        return context is Activity && !context.isFinishing
    }

    //开始下载新的apk文件
    private fun goToDownload(context: Context, downloadUrl: String) {
        // The application context builds the intent, so the service start does not tie the
        // component to the dialog's Activity.
        val mIntent = Intent(context.applicationContext, DownloadService::class.java)
        mIntent.putExtra("url", downloadUrl)
        context.startService(mIntent)
        Logger.d("downloadUrl=$downloadUrl")
    }
}
