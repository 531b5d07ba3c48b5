/* Stand-in for the Landi POS SDK eptapi (com.landicorp.android.eptapi, a vendor jar with no Maven coordinates), not served by any registry here: only the members this app calls. */
package com.landicorp.android.eptapi.exception;

/** The device service asks this application to log in again. */
public class ReloginException extends Exception {

    public ReloginException() {
    }

    public ReloginException(String message) {
        super(message);
    }
}
