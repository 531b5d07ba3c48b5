/*
 * Binds to the dual-screen manager service, keeps the binding alive, and hands its binder to
 * DualScreenProxy. init must supply a Context before connect. connect stores a listener that fires
 * at most once and asks Android to bind. onServiceConnected attaches the binder to the proxy,
 * registers a death recipient, and reports ready. A disconnect, a dead binder or a failed bind
 * detaches the proxy and calls connect again after 100 ms on the main looper; the retry reads the
 * listener field at the moment it runs. disconnect cancels pending retries and unbinds.
 */
package com.landicorp.android.eptapi.dualscreen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.landicorp.android.eptapi.log.Logger;

class DualScreenService {
    final static String TAG = DualScreenService.class.getSimpleName();
    private static final DualScreenService instance = new DualScreenService();
    /**
     * Delay in milliseconds before each reconnection attempt posted by bindService.
     */
    private final static int RETRY_DELAY = 100;

    private Context mContext;
    /**
     * Bound to the main looper, so retries and death handling run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private IBinder serviceBinder;
    private IBinder.DeathRecipient deathRecipient;
    /**
     * Stays true after any successful bind; bound || ret keeps it set across later failed retries,
     * so disconnect still unbinds.
     */
    private boolean bound;
    /**
     * One-shot: each notify method clears it after its single callback.
     */
    private DSMConnectListener listener;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug(TAG, "------------- service [com.android.dualscreenmanager] connected! -------------");
            serviceBinder = service;
            // The proxy gets the binder before notifyReady, so calls made from onReady already
            // reach the service.
            DualScreenProxy.getInstance().attachImpl(service);
            linkToDeath(serviceBinder);
            notifyReady();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.error(TAG, "------------- service [com.android.dualscreenmanager] disconnected! -------------");
            notifyDisconnect();
            serviceBinder = null;
            // This is the private retry helper below, not Context.bindService.
            bindService();
        }
    };

    private DualScreenService() {
    }

    public static DualScreenService me() {
        return instance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void connect(DSMConnectListener listener) {
        this.listener = listener;
        // Already bound, so onReady fires at once and no second bind is made.
        if (isConnected()) {
            notifyReady();
            return;
        }
        Intent intent = new Intent();
        intent.setClassName("com.android.dualscreenmanager",
                "com.android.dualscreenmanager.DualScreenManagerService");
        boolean ret = mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        bound = bound || ret;
        Logger.warn(TAG, "----------------- bind service[com.android.dualscreenmanager] " + (ret ? "success" : "fail") + "---------------------");
        // A failed bind reports onError and then schedules a retry in 100 ms.
        if (!ret) {
            notifyError();
            bindService();
        }
    }

    public void disconnect() {
        // A null token removes every pending runnable, including queued retries and death
        // handling.
        mHandler.removeCallbacksAndMessages(null);
        if (isConnected() && deathRecipient != null) {
            serviceBinder.unlinkToDeath(deathRecipient, 0);
        }
        // Unbinding only when bound avoids the IllegalArgumentException that unbindService throws
        // for an unknown connection.
        if (bound) {
            Logger.warn(TAG, "----------------- unbind service[com.android.dualscreenmanager] ---------------------");
            mContext.unbindService(serviceConnection);
            bound = false;
            serviceBinder = null;
            listener = null;
        }
    }

    public IBinder getService() {
        return serviceBinder;
    }

    public boolean isConnected() {
        return serviceBinder != null;
    }

    private void linkToDeath(IBinder service) {
        try {
            deathRecipient = new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    // binderDied arrives on a binder thread; posting moves the cleanup to the main
                    // thread, where the ServiceConnection callbacks also run.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.error(TAG, "------------- service [com.android.dualscreenmanager] binder died!!!-------------");
                            notifyDisconnect();
                            serviceBinder = null;
                            bindService();
                        }
                    });
                }
            };
            service.linkToDeath(deathRecipient, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // Drops the proxy's service and retries connecting after a short delay
    private void bindService() {
        // Detaching first makes proxy calls fail fast with 65281 during the retry gap.
        DualScreenProxy.getInstance().detachImpl();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connect(listener);
            }
        }, RETRY_DELAY);
    }

    private void notifyReady() {
        if (listener != null) {
            listener.onReady(null);
            listener = null;
        }
    }

    private void notifyError() {
        if (listener != null) {
            listener.onError();
            listener = null;
        }
    }

    private void notifyDisconnect() {
        if (listener != null) {
            listener.onDisconnect();
            listener = null;
        }
    }
}
