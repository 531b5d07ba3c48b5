/*
 * Service that does nothing itself; binding is refused since onBind returns null.
 */
package ink.aizs.apps.zsy.person.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * 个推推送服务
 */
class QSVIPPushService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
