/* Stand-in for the Landi POS SDK eptapi (com.landicorp.android.eptapi, a vendor jar with no Maven coordinates), not served by any registry here: only the members this app calls. */
package com.landicorp.android.eptapi.utils;

import android.os.Handler;
import android.os.Looper;

/** Handler on which a RemoteListener is called back. */
public class PausableHandler extends Handler {

    public PausableHandler(Looper looper) {
        super(looper);
    }
}
