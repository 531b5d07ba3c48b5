/* Stand-in for Umeng's common SDK (com.umeng.umsdk:common 9.x, served by no registry here): only the
 * members this app calls. Nothing is sent anywhere. */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean logEnabled;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
