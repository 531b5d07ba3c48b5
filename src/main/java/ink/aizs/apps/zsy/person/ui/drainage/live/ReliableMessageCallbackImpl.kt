/*
 * Receives reliable-message events from the Zego live room SDK. Both callbacks only log their two
 * arguments; no state is kept or changed here.
 */
package ink.aizs.apps.zsy.person.ui.drainage.live

import com.orhanobut.logger.Logger
import com.zego.zegoliveroom.callback.reliablemessage.IZegoReliableMessageCallback
import com.zego.zegoliveroom.entity.ZegoReliableMessage
import com.zego.zegoliveroom.entity.ZegoReliableMessageInfo

class ReliableMessageCallbackImpl : IZegoReliableMessageCallback {
    override fun onRecvReliableMessage(p0: String, p1: ZegoReliableMessage) {
        Logger.d("onRecvReliableMessage--p0===$p0--p1-$p1")
    }

    override fun onUpdateReliableMessageInfo(p0: String, p1: Array<ZegoReliableMessageInfo>) {
        Logger.d("onUpdateReliableMessageInfo--p0===$p0--p1-$p1")
    }
}
