/*
 * Logs the result code that the Zego SDK passes when initialization completes; nothing else is
 * done with it.
 */
package ink.aizs.apps.zsy.person.ui.drainage.live

import com.orhanobut.logger.Logger
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback

object SdkInitCallback : IZegoInitSDKCompletionCallback {
    override fun onInitSDK(p0: Int) {
        Logger.d("it.msg-living======$p0")
    }
}
