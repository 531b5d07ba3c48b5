/*
 * Service with no behavior of its own; onBind returns null, refusing binds.
 */
package ink.aizs.apps.zsy.person.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * 个推消息接收服务
 */
class QSVIPIntentService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
