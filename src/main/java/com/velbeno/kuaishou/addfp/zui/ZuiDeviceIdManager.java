/*
 * Owns the binding to the vendor device ID service and wraps each call on its
 * ZuiDeviceIdInterface. ZuiServiceConnection fills proxy and releases connectedLatch, and bind
 * resumes on that latch. The getters return null, or false for isTrackingLimited, when proxy is
 * unset or the call throws. unbind clears proxy, so every getter called after it returns that
 * default.
 */
package com.velbeno.kuaishou.addfp.zui;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.velbeno.kuaishou.addfp.id.oaid.IdProvider;
import com.velbeno.kuaishou.addfp.android.device.DebugLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Binds to the ZUI device ID service in bind() and reports the result to the IdProvider before
 * bind returns, so bind blocks for up to 2000 ms.
 */
public final class ZuiDeviceIdManager {
    private Context context = null;
    ZuiDeviceIdInterface proxy;
    /**
     * Single-use: counted down once by the connection, so only bind calls made before the first
     * connection actually wait.
     */
    CountDownLatch connectedLatch = new CountDownLatch(1);
    private ServiceConnection connection = new ZuiServiceConnection(this);
    private IdProvider callback;

    public ZuiDeviceIdManager(Context context, IdProvider callback) {
        this.context = context;
        this.callback = callback;
    }

    public final void bind() {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
            // Failure is reported before the log line.
            if (!this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                notifyResult(false);
                DebugLog.logInfo("bindService Failed!");
                return;
            }

            DebugLog.logInfo("bindService Successful!");
            // The await result is ignored; a timeout and a connection are told apart only by
            // whether proxy was set.
            connectedLatch.await(2000, TimeUnit.MILLISECONDS);
            if (proxy != null) {
                notifyResult(true);
            } else {
                // On a timeout or a null interface the binding is dropped and proxy cleared before
                // failure is reported.
                unbind();
                notifyResult(false);
            }
        } catch (Throwable e) {
            DebugLog.logError(e);
            notifyResult(false);
        }
    }

    private void notifyResult(boolean result) {
        try {
            if (result) {
                this.callback.onIdReady(proxy);
            } else {
                this.callback.onFail();
            }
        } catch (Throwable e) {
            DebugLog.logError(e);
        }
    }

    /**
     * Called from bind on failure and from the provider's release; an unbindService exception,
     * such as for a connection that was never registered, is only logged, and proxy is cleared
     * either way.
     */
    public final void unbind() {
        try {
            context.unbindService(connection);
            DebugLog.logInfo("unBind Service");
        } catch (Throwable e) {
            DebugLog.logError(e);
        }
        proxy = null;
    }

    /**
     * Returns null, not empty, when proxy is unset; the proxy itself returns an empty string on a
     * failed transaction.
     */
    public final String getOaid() {
        String result = null;
        try {
            if (proxy != null) {
                result = proxy.getOaid();
            }
        } catch (Throwable e) {
            DebugLog.logError(e);
        }

        return result;
    }

    public final boolean isTrackingLimited() {
        boolean result = false;
        try {
            if (proxy == null) {
                return false;
            }
            result = proxy.isTrackingLimited();
        } catch (Throwable e) {
            DebugLog.logError(e);
        }

        return result;
    }

    public final String getVaid() {
        String result = null;
        try {
            if (proxy != null) {
                result = proxy.getVaid();
            }
        } catch (Throwable e) {
            DebugLog.logError(e);
        }

        return result;
    }

    /**
     * Sends this app's own package name; a null or empty name skips the remote call and returns
     * null.
     */
    public final String getAaidForPackage() {
        String result = null;
        String pkgName = context.getPackageName();
        if (pkgName != null && !pkgName.equals("")) {
            try {
                if (proxy != null) {
                    result = proxy.getAaidForPackage(pkgName);
                }
            } catch (Throwable e) {
                DebugLog.logError(e);
            }
        } else {
            DebugLog.logInfo("empty pkg");
        }
        return result;
    }

    public final String getVaidForPackage() {
        String result = null;
        String pkgName = context.getPackageName();
        if (pkgName != null && !pkgName.equals("")) {
            try {
                if (proxy != null) {
                    result = proxy.getVaidForPackage(pkgName);
                }
            } catch (Throwable e) {
                DebugLog.logError(e);
            }
        } else {
            DebugLog.logInfo("empty pkg");
        }
        return result;
    }
}
