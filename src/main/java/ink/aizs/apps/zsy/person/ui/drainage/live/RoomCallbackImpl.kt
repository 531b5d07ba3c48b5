/*
 * Receives ZEGO room events and only writes some of them to Logger. Kick-out, disconnect, stream
 * updates, stream extra-info updates and custom commands are logged with their arguments.
 * Reconnect and temporary-break events are received but do nothing.
 */
package ink.aizs.apps.zsy.person.ui.drainage.live

import com.orhanobut.logger.Logger
import com.zego.zegoliveroom.callback.IZegoRoomCallback
import com.zego.zegoliveroom.entity.ZegoStreamInfo

// 房间回调
internal class RoomCallbackImpl : IZegoRoomCallback {
    override fun onKickOut(reason: Int, roomID: String, customReason: String) {
        Logger.d("onKickOut--reason===$reason--roomID-$roomID--customReason-$customReason")
    }

    /**
     * Reconnects are ignored and nothing is logged.
     */
    override fun onReconnect(i: Int, s: String) {

    }

    override fun onDisconnect(i: Int, s: String) {
        Logger.d("onDisconnect--i===$i--s-$s")
    }

    /**
     * A temporary break is also ignored.
     */
    override fun onTempBroken(i: Int, s: String) {

    }

    override fun onStreamUpdated(type: Int, zegoStreamInfos: Array<out ZegoStreamInfo>, s: String) {
        // Interpolating the array logs its default Kotlin toString, not the fields of each stream.
        Logger.d("onStreamUpdated--type===$type-zegoStreamInfos=${zegoStreamInfos}--s-${s}")
    }

    override fun onStreamExtraInfoUpdated(zegoStreamInfos: Array<out ZegoStreamInfo>, s: String) {
        Logger.d("onStreamExtraInfoUpdated--zegoStreamInfos===${zegoStreamInfos}--s-${s}")
    }

    override fun onRecvCustomCommand(s: String, s1: String, s2: String, s3: String) {
        Logger.d("onRecvCustomCommand--s===${s}--s1-${s1}--s2-${s2}--s3-${s3}")

    }


}
