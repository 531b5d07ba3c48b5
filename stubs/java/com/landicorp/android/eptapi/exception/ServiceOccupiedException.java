/* Stand-in for the Landi POS SDK eptapi (com.landicorp.android.eptapi, a vendor jar with no Maven coordinates), not served by any registry here: only the members this app calls. */
package com.landicorp.android.eptapi.exception;

/** The device service is held by another application. */
public class ServiceOccupiedException extends Exception {

    public ServiceOccupiedException() {
    }

    public ServiceOccupiedException(String message) {
        super(message);
    }
}
