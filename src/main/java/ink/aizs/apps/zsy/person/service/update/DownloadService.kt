/*
 * Started service that downloads the file named by the intent's "url" extra into the app's
 * external files directory and, back on the main thread, hands it to ApkUtils.installAPk. Every
 * path, whether a missing URL, success or failure, ends with stopSelf for its own startId, and
 * START_NOT_STICKY keeps the system from restarting it.
 */
package ink.aizs.apps.zsy.person.service.update

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.person.data.source.remote.ApiStore

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

/**
 * 下载新版本apk到应用的存储目录，下载完成后交给安装程序
 */
class DownloadService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra("url")
        if (url.isNullOrEmpty()) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        // The name is the last path segment without its query, so "a/b/app.apk?x=1" gives app.apk
        // and a URL ending in "/" gives update.apk.
        val apkFile = File(getExternalFilesDir(null), url.substringAfterLast('/').substringBefore('?').ifEmpty { "update.apk" })
        ApiStore.create().executeDownload("bytes=0-", url)
            .subscribeOn(Schedulers.io())
            .map { body ->
                body.byteStream().use { input -> apkFile.outputStream().use { input.copyTo(it) } }
                apkFile
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Logger.d("download finished: $it")
                ApkUtils.installAPk(this, it)
                // stopSelf(startId) stops the service only if no later start has arrived, so an
                // overlapping download keeps running.
                stopSelf(startId)
            }, {
                Logger.e(it, "download failed")
                ToastUtils.showShort("下载失败")
                stopSelf(startId)
            })
        return START_NOT_STICKY
    }
}
