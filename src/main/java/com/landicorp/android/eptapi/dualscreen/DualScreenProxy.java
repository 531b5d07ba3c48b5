/*
 * Forwards each DualScreenManager call to a remote IDualScreenManagerService binder through one
 * shared instance. DualScreenService supplies the binder through attachImpl and clears it through
 * detachImpl, so until attachImpl runs every call only returns an error code. Each public method
 * builds a throwaway InvokeWrapper whose onInvoke makes exactly one remote call.
 * InvokeWrapper.invoke takes a snapshot of the service, checks that its binder is alive, and turns
 * a missing service or a RemoteException into an int code, so callers never see a checked
 * exception. Callers get either the service's own int result or one of the wrapper's codes.
 */
package com.landicorp.android.eptapi.dualscreen;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.dualscreenmanager.aidl.IDataListener;
import com.android.dualscreenmanager.aidl.IDualScreenManagerService;
import com.landicorp.android.eptapi.log.Logger;

import java.util.List;

class DualScreenProxy implements DualScreenManager {
    final static String TAG = DualScreenProxy.class.getSimpleName();
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance, so
     * attach and detach from DualScreenService affect every caller.
     */
    private final static DualScreenProxy instance = new DualScreenProxy();

    /**
     * Null before attachImpl and after detachImpl; each invoke reads it once, so a call made while
     * it is null returns 65281 and logs an error.
     */
    private IDualScreenManagerService dsmService;

    private DualScreenProxy() {
    }

    static public DualScreenProxy getInstance() {
        return instance;
    }

    /**
     * asInterface wraps the raw binder in the generated AIDL proxy, or returns the local object
     * when the service runs in this process.
     */
    public void attachImpl(IBinder impl) {
        dsmService = IDualScreenManagerService.Stub.asInterface(impl);
    }

    public void detachImpl() {
        dsmService = null;
    }

    @Override
    public int startOnSubScreen(final String packageName, final String className, final byte[] data) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.startOnSubScreen(packageName, className, data);
            }
        }.invoke();
    }

    @Override
    public int startActivityOnSubScreen(final Intent intent) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.startActivityOnSubScreen(intent);
            }
        }.invoke();
    }

    @Override
    public int setSubScreenApp(final String packageName) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.setSubScreenApp(packageName);
            }
        }.invoke();
    }

    @Override
    public int getSubScreenApps(final List<String> outPackageName) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.getSubScreenApps(outPackageName);
            }
        }.invoke();
    }

    @Override
    public int removeSubScreenApp(final String packageName) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.removeSubScreenApp(packageName);
            }
        }.invoke();
    }

    @Override
    public int getCurrentMode() {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.getCurrentMode();
            }
        }.invoke();
    }

    @Override
    public int getWindowDisplayScreen(final IBinder windowToken) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.getWindowDisplayScreen(windowToken);
            }
        }.invoke();
    }

    @Override
    public int getSubScreenTouchable() {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.getSubScreenTouchable();
            }
        }.invoke();
    }

    @Override
    public int setSubScreenTouchable(final boolean enable) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.setSubScreenTouchable(enable);
            }
        }.invoke();
    }

    @Override
    public int getSubScreenButtonEnable() {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.getSubScreenButtonEnable();
            }
        }.invoke();
    }

    @Override
    public int setSubScreenButtonEnable(final boolean enable) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.setSubScreenButtonEnable(enable);
            }
        }.invoke();
    }

    @Override
    public int getSubScreenFocus() {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.getSubScreenFocus();
            }
        }.invoke();
    }

    @Override
    public int setSubScreenFocus(final boolean enable) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.setSubScreenFocus(enable);
            }
        }.invoke();
    }

    @Override
    public int getSubScreenBrightness() {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.getSubScreenBrightness();
            }
        }.invoke();
    }

    @Override
    public int setSubScreenBrightness(final int brightness) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.setSubScreenBrightness(brightness);
            }
        }.invoke();
    }

    @Override
    public int getSubScreenKeepScreenOn() {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.getSubScreenKeepScreenOn();
            }
        }.invoke();
    }

    @Override
    public int setSubScreenKeepScreenOn(final boolean enable) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.setSubScreenKeepScreenOn(enable);
            }
        }.invoke();
    }

    @Override
    public int registerDataListener(final String cmd, final DataListener listener) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                // The stub's onReceive is an incoming binder call, so it runs on a binder thread
                // of this process, not on the main thread.
                return dsmService.registerDataListener(cmd, new IDataListener.Stub() {
                    @Override
                    public void onReceive(byte[] data) throws RemoteException {
                        // A null listener is still registered; incoming data is then dropped.
                        if (listener != null) {
                            listener.onReceive(data);
                        }
                    }
                });
            }
        }.invoke();
    }

    @Override
    public int unregisterDataListener(final String cmd) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.unregisterDataListener(cmd);
            }
        }.invoke();
    }

    @Override
    public int sendData(final String responseCommand, final byte[] data) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.sendData(responseCommand, data);
            }
        }.invoke();
    }

    @Override
    public int setMirrorMainScreenByForce(final boolean force) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.setMirrorMainScreenByForce(force);
            }
        }.invoke();
    }

    @Override
    public int getMirrorMainScreenByForce() {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.getMirrorMainScreenByForce();
            }
        }.invoke();
    }

    /**
     * An inner class, not a static one, so invoke can reach the outer dsmService through
     * DualScreenProxy.this.
     */
    private abstract class InvokeWrapper {
        // Copy of the outer service field taken once per invoke. It hides the outer field inside
        // onInvoke, so a concurrent detachImpl cannot null it between the check and the call.
        protected IDualScreenManagerService dsmService;

        // 65281: service not bound or binder dead; 65280: remote call failed
        public final int invoke() {
            // The initial value is overwritten on every path below; the return value is whatever
            // the last branch set.
            int errCode = 65281;
            dsmService = DualScreenProxy.this.dsmService;
            // isBinderAlive rejects a binder whose process has died, so the call is skipped and
            // 65281 is returned instead of a failed transaction.
            if (dsmService != null && dsmService.asBinder().isBinderAlive()) {
                try {
                    // The service's result is passed through unchanged, so a service code equal to
                    // 65280 or 65281 looks the same as the wrapper's own codes.
                    errCode = onInvoke();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    errCode = 65280;
                }
            } else {
                errCode = 65281;
                Logger.error(TAG, "/// InvokeWrapper | dsmService is down!!!");
            }
            return errCode;
        }

        /**
         * Implementations make one call on the snapshot field and return its int result.
         */
        protected abstract int onInvoke() throws RemoteException;
    }
}
