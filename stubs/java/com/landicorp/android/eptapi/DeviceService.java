/* Stand-in for the Landi POS SDK eptapi (com.landicorp.android.eptapi, a vendor jar with no Maven coordinates), not served by any registry here: only the members this app calls. */
package com.landicorp.android.eptapi;

import android.content.Context;

import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.exception.ServiceOccupiedException;
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess;
import com.landicorp.android.eptapi.service.MasterController;

/**
 * Session with the POS device service. Login makes the application's package the default app
 * name of its requests; logout ends the session.
 */
public class DeviceService {

    public static void login(Context context)
            throws RequestException, ServiceOccupiedException, ReloginException, UnsupportMultiProcess {
        MasterController.getInstance().setDefaultAppName(context.getPackageName());
    }

    public static void logout() {
        MasterController.getInstance().setDefaultAppName(null);
    }
}
