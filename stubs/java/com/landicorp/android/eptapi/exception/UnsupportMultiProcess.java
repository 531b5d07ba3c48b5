/* Stand-in for the Landi POS SDK eptapi (com.landicorp.android.eptapi, a vendor jar with no Maven coordinates), not served by any registry here: only the members this app calls. */
package com.landicorp.android.eptapi.exception;

/** The device service is used from a second process of the application. */
public class UnsupportMultiProcess extends Exception {

    public UnsupportMultiProcess() {
    }

    public UnsupportMultiProcess(String message) {
        super(message);
    }
}
