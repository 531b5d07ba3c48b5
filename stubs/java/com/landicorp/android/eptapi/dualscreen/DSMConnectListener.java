/* Stand-in for the Landi POS SDK eptapi (com.landicorp.android.eptapi, a vendor jar with no Maven coordinates), not served by any registry here: only the members this app calls. */
package com.landicorp.android.eptapi.dualscreen;

/** Outcome of connecting to the dual screen manager service. */
public interface DSMConnectListener {
    /** The service is connected; manager may be null. */
    void onReady(DualScreenManager manager);

    void onError();

    void onDisconnect();
}
