/* Stand-in for the Landi POS SDK eptapi (com.landicorp.android.eptapi, a vendor jar with no Maven coordinates), not served by any registry here: only the members this app calls. */
package com.landicorp.android.eptapi.service;

import android.os.Parcel;

import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.listener.RemoteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Channel to the POS device service. This host has no such service, so every request fails with
 * a RequestException; listeners are kept per package until uninstalled.
 */
public class MasterController {
    private static final MasterController sInstance = new MasterController();

    private final Map<String, List<RemoteListener>> mListeners = new HashMap<>();
    private String mDefaultAppName;

    private MasterController() {
    }

    public static MasterController getInstance() {
        return sInstance;
    }

    /** The package logged in through DeviceService, or null. */
    public String getDefaultAppName() {
        return mDefaultAppName;
    }

    public void setDefaultAppName(String appName) {
        mDefaultAppName = appName;
    }

    public void request(String packageName, int cmd, Parcel params, Parcel result) throws RequestException {
        throw unavailable(cmd);
    }

    public void request(String packageName, int cmd, Parcel params, RemoteListener listener) throws RequestException {
        throw unavailable(cmd);
    }

    public void request(String packageName, int cmd, Parcel params) throws RequestException {
        throw unavailable(cmd);
    }

    public void request(int cmd, Parcel params, Parcel result) throws RequestException {
        throw unavailable(cmd);
    }

    public synchronized void installListener(String packageName, RemoteListener listener) {
        List<RemoteListener> list = mListeners.get(packageName);
        if (list == null) {
            list = new ArrayList<>();
            mListeners.put(packageName, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void uninstallListener(String packageName, RemoteListener listener) {
        boolean removed;
        synchronized (this) {
            List<RemoteListener> list = mListeners.get(packageName);
            removed = list != null && list.remove(listener);
        }
        if (removed) {
            listener.onDetached();
        }
    }

    private static RequestException unavailable(int cmd) {
        return new RequestException("device service unavailable (request " + cmd + ")");
    }
}
