/* Stand-in for the Zego LiveRoom SDK 1.x (vendor jar and native libraries, served by no registry here):
 * only the members this app calls. There is no media server or camera here: SDK set-up, room login,
 * publishing and room messages succeed locally and report through the callbacks the app sets, on the
 * main thread as the SDK does. */
package com.zego.zegoliveroom;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.callback.im.IZegoRoomMessageCallback;
import com.zego.zegoliveroom.callback.reliablemessage.IZegoGetReliableMessageCallback;
import com.zego.zegoliveroom.callback.reliablemessage.IZegoReliableMessageCallback;
import com.zego.zegoliveroom.entity.ZegoReliableMessage;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;

public class ZegoLiveRoom {
    public interface SDKContextEx {
        String getSoFullPath();

        String getLogPath();

        long getLogFileSize();

        String getSubLogFolder();

        Application getAppContext();
    }

    private static SDKContextEx sdkContext;
    private static String userId;
    private static String userName;

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean inited;
    private String roomId;
    private boolean previewing;
    private boolean publishing;
    private long messageSeq;
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoRoomCallback roomCallback;
    private IZegoIMCallback imCallback;
    private IZegoReliableMessageCallback reliableMessageCallback;

    /**
     * Ignored in this stub; the real SDK switches to its test environment.
     */
    public static void setTestEnv(boolean testEnv) {
    }

    public static void setSDKContext(SDKContextEx context) {
        sdkContext = context;
    }

    public static void setUser(String id, String name) {
        userId = id;
        userName = name;
    }

    /**
     * appId and signKey are ignored in this stub: the result code is 0 whenever setSDKContext ran
     * first and -1 otherwise, while the real SDK authenticates them.
     */
    public boolean initSDK(long appId, byte[] signKey, final IZegoInitSDKCompletionCallback callback) {
        inited = sdkContext != null;
        final int code = inited ? 0 : -1;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onInitSDK(code);
            }
        });
        return true;
    }

    public boolean unInitSDK() {
        inited = false;
        return true;
    }

    public boolean setPreviewView(Object view) {
        return true;
    }

    public boolean setPreviewViewMode(int mode) {
        return true;
    }

    public boolean startPreview() {
        previewing = true;
        return true;
    }

    public boolean stopPreview() {
        previewing = false;
        return true;
    }

    public boolean enableCamera(boolean enable) {
        return true;
    }

    public boolean setFrontCam(boolean front) {
        return true;
    }

    public boolean enableMic(boolean enable) {
        return true;
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
        roomCallback = callback;
    }

    public void setZegoIMCallback(IZegoIMCallback callback) {
        imCallback = callback;
    }

    public void setReliableMessageCallback(IZegoReliableMessageCallback callback) {
        reliableMessageCallback = callback;
    }

    public boolean getReliableMessage(String[] types, final IZegoGetReliableMessageCallback callback) {
        final String room = roomId;
        main.post(new Runnable() {
            @Override
            public void run() {
                // Always an empty list in this stub, unlike the real SDK, which returns the stored
                // messages of the given types.
                callback.onGetReliableMessage(0, room, new ZegoReliableMessage[0]);
            }
        });
        return true;
    }

    public void setRoomConfig(boolean audienceCreateRoom, boolean userStateUpdate) {
    }

    public boolean loginRoom(final String room, int role, final IZegoLoginCompletionCallback callback) {
        final boolean ok = inited && userId != null;
        if (ok) {
            roomId = room;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoginCompletion(ok ? 0 : -1, new ZegoStreamInfo[0]);
            }
        });
        return true;
    }

    public boolean logoutRoom() {
        roomId = null;
        publishing = false;
        return true;
    }

    public boolean startPublishing(final String streamId, String title, int flag) {
        final boolean ok = roomId != null;
        publishing = ok;
        if (publisherCallback != null) {
            final IZegoLivePublisherCallback callback = publisherCallback;
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onPublishStateUpdate(ok ? 0 : -1, streamId, new HashMap<String, Object>());
                }
            });
        }
        return true;
    }

    public boolean stopPublishing() {
        publishing = false;
        return true;
    }

    /**
     * Nothing is sent in this stub: type, category and content are dropped, the IM callback set
     * here is never called, and the message id is a local counter starting at 1.
     */
    public boolean sendRoomMessage(int type, int category, String content, final IZegoRoomMessageCallback callback) {
        final int code = roomId != null ? 0 : -1;
        final String room = roomId;
        final long seq = ++messageSeq;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSendRoomMessage(code, room, seq);
            }
        });
        return true;
    }
}
