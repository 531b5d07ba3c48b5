/* Stand-in for the Landi POS SDK eptapi (com.landicorp.android.eptapi, a vendor jar with no Maven coordinates), not served by any registry here: only the members this app calls. */
package com.landicorp.android.eptapi.service;

import android.util.SparseArray;

import com.landicorp.android.eptapi.listener.RemoteListener;

/** Listeners saved under ids; 0 is never used, so it can stand for "none". */
public class ServiceVariable {
    private static final SparseArray<RemoteListener> sListeners = new SparseArray<>();
    private static int sNextId = 1;

    public static synchronized int saveListener(RemoteListener listener) {
        int id = sNextId++;
        sListeners.put(id, listener);
        return id;
    }

    public static synchronized RemoteListener getListener(int id) {
        return sListeners.get(id);
    }

    public static synchronized RemoteListener removeListener(int id) {
        RemoteListener listener = sListeners.get(id);
        sListeners.remove(id);
        return listener;
    }
}
