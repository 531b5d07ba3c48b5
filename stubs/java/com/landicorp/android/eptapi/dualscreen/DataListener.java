/* Stand-in for the Landi POS SDK eptapi (com.landicorp.android.eptapi, a vendor jar with no Maven coordinates), not served by any registry here: only the members this app calls. */
package com.landicorp.android.eptapi.dualscreen;

/** Receives data sent to a command registered with DualScreenManager.registerDataListener. */
public interface DataListener {
    void onReceive(byte[] data);
}
