/* Stand-in for the Zego LiveRoom SDK (vendor jar, served by no registry here): only the members this app calls. */
package com.zego.zegoliveroom.callback.reliablemessage;

import com.zego.zegoliveroom.entity.ZegoReliableMessage;

public interface IZegoGetReliableMessageCallback {
    void onGetReliableMessage(int errorCode, String roomId, ZegoReliableMessage[] messages);
}
