/* Stand-in for the Landi POS SDK eptapi (com.landicorp.android.eptapi, a vendor jar with no Maven coordinates), not served by any registry here: only the members this app calls. */
package com.landicorp.android.eptapi.dualscreen;

import android.content.Intent;
import android.os.IBinder;

import java.util.List;

/** Dual screen control: each call returns a result code. */
public interface DualScreenManager {
    int startOnSubScreen(String packageName, String className, byte[] data);
    int startActivityOnSubScreen(Intent intent);
    int setSubScreenApp(String packageName);
    int getSubScreenApps(List<String> outPackageName);
    int removeSubScreenApp(String packageName);
    int getCurrentMode();
    int getWindowDisplayScreen(IBinder windowToken);
    int getSubScreenTouchable();
    int setSubScreenTouchable(boolean enable);
    int getSubScreenButtonEnable();
    int setSubScreenButtonEnable(boolean enable);
    int getSubScreenFocus();
    int setSubScreenFocus(boolean enable);
    int getSubScreenBrightness();
    int setSubScreenBrightness(int brightness);
    int getSubScreenKeepScreenOn();
    int setSubScreenKeepScreenOn(boolean enable);
    int registerDataListener(String cmd, DataListener listener);
    int unregisterDataListener(String cmd);
    int sendData(String responseCommand, byte[] data);
    int setMirrorMainScreenByForce(boolean force);
    int getMirrorMainScreenByForce();
}
