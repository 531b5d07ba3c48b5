/*
 * Supplies an IZegoGetReliableMessageCallback to the Zego live-room SDK; its single override,
 * onGetReliableMessage, has an empty body, so calls have no effect.
 */
package ink.aizs.apps.zsy.person.ui.drainage.live

import com.zego.zegoliveroom.callback.reliablemessage.IZegoGetReliableMessageCallback
import com.zego.zegoliveroom.entity.ZegoReliableMessage

class GetReliableMessageCallbackImpl : IZegoGetReliableMessageCallback {
    /**
     * Fetch results, including failure codes, are dropped.
     */
    override fun onGetReliableMessage(resultCode: Int, roomID: String?, messageInfo: Array<ZegoReliableMessage>?) {
    }
}
