/*
 * Starts the system package installer on a downloaded APK. installAPk builds a VIEW intent with
 * the APK MIME type, choosing the Uri form by OS level: a FileProvider content Uri on newer
 * releases, a plain file Uri otherwise.
 */
package ink.aizs.apps.zsy.person.service.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.core.content.FileProvider

import com.orhanobut.logger.Logger

import java.io.File
import java.io.IOException

/**
 * @description APK安装工具类
 */
object ApkUtils {
    fun installAPk(context: Context, apkFile: File) {
        context.startActivity(getApkInStallIntent(context, apkFile))
    }

    /**
     * 构建安装APK的Intent，Android 7.0及以上通过FileProvider提供文件Uri。
     */
    private fun getApkInStallIntent(context: Context, apkFile: File): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        // Needed because the context may not be an Activity, and starting from a non-Activity
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // The authority string must match a FileProvider declared in the manifest, or
            // getUriForFile throws.
            val contentUri = FileProvider.getUriForFile(context, context.packageName + ".update.provider", apkFile)
            // The installer gets temporary read access to the content Uri only through this flag.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(
                getApkUri(apkFile),
                "application/vnd.android.package-archive"
            )
        }
        return intent
    }

    private fun getApkUri(apkFile: File): Uri {
        Logger.d(apkFile.toString())
        try {
            ProcessBuilder("chmod", "777", apkFile.toString()).start()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val uri = Uri.fromFile(apkFile)
        Logger.d(uri.toString())
        return uri
    }
}
