/*
 * Binds to the service class in the com.samsung.android.deviceidservice package and reads a device
 * identifier from it. bind blocks up to two seconds on latch until DeviceIdConnection stores the
 * proxy in service, then reports the outcome to the DidCallback. Support means only that service
 * is currently set, so after a disconnect isSupported returns false and getDeviceId returns null.
 */
package com.velbeno.kuaishou.addfp.samsung;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.velbeno.kuaishou.addfp.id.vendor.DidCallback;
import com.velbeno.kuaishou.addfp.android.device.DebugLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class DeviceIdClient {

    private DidCallback listener;
    private Context appContext;
    public DeviceIdInterface service = null;
    /**
     * Has a count of one and is never replaced, so only the first bind actually waits.
     */
    CountDownLatch latch = new CountDownLatch(1);
    private ServiceConnection connection = new DeviceIdConnection(this);

    private void notifyListener(boolean success) {
        try {
            if (success) {
                listener.onServiceReady(service);
            } else {
                listener.onFailure();
            }
        } catch (Throwable t) {
            DebugLog.logError(t);
        }
    }

    /**
     * Returns null when not connected or when the remote call throws a RemoteException.
     */
    public final String getDeviceId() {
        try {
            if (service != null) {
                return service.getDeviceId();
            }
        } catch (RemoteException ignored) {
        }

        return null;
    }

    public final void unbind(Context appContext) {
        if (connection != null && appContext != null) {
            appContext.unbindService(connection);
        }
    }

    /**
     * There is no install check; a false return from bindService stands for an absent service. Do
     * not call this on the main thread, since the connect callback arrives there and would be held
     * up until the timeout.
     */
    public final void bind(Context appContext, DidCallback listener) {
        try {
            this.listener = listener;
            this.appContext = appContext;
            final Intent intent = new Intent();
            intent.setClassName("com.samsung.android.deviceidservice",
                    "com.samsung.android.deviceidservice.DeviceIdService");
            boolean success = appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (!success) {
                DebugLog.logInfo("sumsang off");
                notifyListener(false);
                return;
            }
            latch.await(2000, TimeUnit.MILLISECONDS);
            if (service == null) {
                notifyListener(false);
                return;
            }
            notifyListener(true);
        } catch (Throwable t) {
            DebugLog.logError(t);
            notifyListener(false);
        }
    }

    public final boolean isSupported() {
        return service != null;
    }
}
