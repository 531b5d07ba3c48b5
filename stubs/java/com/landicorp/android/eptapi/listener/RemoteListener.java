/* Stand-in for the Landi POS SDK eptapi (com.landicorp.android.eptapi, a vendor jar with no Maven coordinates), not served by any registry here: only the members this app calls. */
package com.landicorp.android.eptapi.listener;

import android.os.Parcel;

import com.landicorp.android.eptapi.utils.PausableHandler;

/**
 * Listener for events of the device service: getEventId names the event, onListened receives its
 * data, and onDetached is called when the listener is removed.
 */
public abstract class RemoteListener {
    private PausableHandler handler;
    private String packageName;

    public RemoteListener() {
    }

    public RemoteListener(PausableHandler handler) {
        this.handler = handler;
    }

    protected abstract void onListened(Parcel event);

    public void onDetached() {
    }

    public abstract int getEventId();

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
