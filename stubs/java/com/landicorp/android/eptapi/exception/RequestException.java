/* Stand-in for the Landi POS SDK eptapi (com.landicorp.android.eptapi, a vendor jar with no Maven coordinates), not served by any registry here: only the members this app calls. */
package com.landicorp.android.eptapi.exception;

/** A request to the device service failed or was refused. */
public class RequestException extends Exception {

    public RequestException() {
    }

    public RequestException(String message) {
        super(message);
    }
}
