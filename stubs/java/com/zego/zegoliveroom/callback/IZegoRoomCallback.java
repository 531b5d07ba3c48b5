/* Stand-in for the Zego LiveRoom SDK (vendor jar, served by no registry here): only the members this app calls. */
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoRoomCallback {
    void onKickOut(int reason, String roomId, String customReason);

    void onReconnect(int errorCode, String roomId);

    void onDisconnect(int errorCode, String roomId);

    void onTempBroken(int errorCode, String roomId);

    void onStreamUpdated(int type, ZegoStreamInfo[] streams, String roomId);

    void onStreamExtraInfoUpdated(ZegoStreamInfo[] streams, String roomId);

    void onRecvCustomCommand(String userId, String userName, String content, String roomId);
}
