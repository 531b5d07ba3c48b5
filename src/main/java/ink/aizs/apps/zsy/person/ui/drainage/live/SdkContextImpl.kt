/*
 * Gives the Zego live room SDK the application object from App.instance and a log file size limit.
 * It returns null for the log path, the .so path and the sub log folder.
 */
package ink.aizs.apps.zsy.person.ui.drainage.live

import android.app.Application

import com.zego.zegoliveroom.ZegoLiveRoom

import ink.aizs.apps.zsy.person.App

class SdkContextImpl : ZegoLiveRoom.SDKContextEx {
    override fun getAppContext(): Application {
        return App.instance
    }

    override fun getLogFileSize(): Long {
        // 日志文件大小为10MB
        return 10485760L
    }

    override fun getLogPath(): String? {
        return null
    }

    override fun getSoFullPath(): String? {
        return null
    }

    override fun getSubLogFolder(): String? {
        return null
    }
}
