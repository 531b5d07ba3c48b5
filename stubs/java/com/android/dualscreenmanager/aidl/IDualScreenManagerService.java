/* Stand-in for the Landi dual screen manager AIDL (com.android.dualscreenmanager.aidl, a device service with no Maven coordinates), not served by any registry here: written by hand, only the members this app calls. */
package com.android.dualscreenmanager.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/** The dual screen manager service. */
public interface IDualScreenManagerService extends IInterface {
    int startOnSubScreen(String packageName, String className, byte[] data) throws RemoteException;
    int startActivityOnSubScreen(Intent intent) throws RemoteException;
    int setSubScreenApp(String packageName) throws RemoteException;
    int getSubScreenApps(List<String> outPackageName) throws RemoteException;
    int removeSubScreenApp(String packageName) throws RemoteException;
    int getCurrentMode() throws RemoteException;
    int getWindowDisplayScreen(IBinder windowToken) throws RemoteException;
    int getSubScreenTouchable() throws RemoteException;
    int setSubScreenTouchable(boolean enable) throws RemoteException;
    int getSubScreenButtonEnable() throws RemoteException;
    int setSubScreenButtonEnable(boolean enable) throws RemoteException;
    int getSubScreenFocus() throws RemoteException;
    int setSubScreenFocus(boolean enable) throws RemoteException;
    int getSubScreenBrightness() throws RemoteException;
    int setSubScreenBrightness(int brightness) throws RemoteException;
    int getSubScreenKeepScreenOn() throws RemoteException;
    int setSubScreenKeepScreenOn(boolean enable) throws RemoteException;
    int registerDataListener(String cmd, IDataListener listener) throws RemoteException;
    int unregisterDataListener(String cmd) throws RemoteException;
    int sendData(String responseCommand, byte[] data) throws RemoteException;
    int setMirrorMainScreenByForce(boolean force) throws RemoteException;
    int getMirrorMainScreenByForce() throws RemoteException;

    /**
     * Service side. asInterface gives the service behind a binder of this process; a binder of
     * another process gives null, as this host has no such remote service to talk to.
     */
    abstract class Stub extends Binder implements IDualScreenManagerService {
        private static final String DESCRIPTOR = "com.android.dualscreenmanager.aidl.IDualScreenManagerService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDualScreenManagerService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDualScreenManagerService) {
                return (IDualScreenManagerService) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
