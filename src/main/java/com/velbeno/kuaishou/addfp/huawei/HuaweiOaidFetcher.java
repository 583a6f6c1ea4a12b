/*
 * Binds the vendor's open device identifier service and hands the resulting interface to an
 * IdProvider callback. start first checks that the vendor package is installed, then binds with
 * BIND_AUTO_CREATE and blocks on connectedLatch. HuaweiServiceConnection stores the interface in
 * service and releases that latch. Success or failure always leaves through notifyResult, and
 * unbind drops the binding once the caller is done.
 */
package com.velbeno.kuaishou.addfp.huawei;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.velbeno.kuaishou.addfp.id.oaid.IdProvider;
import com.velbeno.kuaishou.addfp.android.device.DebugLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class HuaweiOaidFetcher {
    private IdProvider callback;
    OpenDeviceIdentifier service = null;
    /**
     * Counted down once, by the connection callback; after the first connection it stays at zero,
     * so later start calls pass the await at once.
     */
    CountDownLatch connectedLatch = new CountDownLatch(1);
    private long bindStartTime = 0;

    private Context context;

    private ServiceConnection connection = new HuaweiServiceConnection(this);

    public HuaweiOaidFetcher(Context context) {
        this.context = context;
    }

    /**
     * Callback exceptions are logged, not rethrown, so a failing onIdReady cannot fall into
     * start's catch block and produce a second, failure report.
     */
    private void notifyResult(boolean result) {
        try {
            if (result) {
                callback.onIdReady(service);
            } else {
                callback.onFail();
            }
        } catch (Throwable e) {
            DebugLog.logError(e);
        }
    }

    public final void unbind() {
        if (connection != null && context != null)
            context.unbindService(connection);
    }

    /**
     * Blocks the calling thread for up to 2000 ms; ServiceConnection callbacks are delivered on
     * the main thread, so calling this there only lets the wait run out.
     */
    public final void start(IdProvider callback1) {
        final long startTime = System.currentTimeMillis();
        try {
            this.callback = callback1;
            // Throws when the package is not installed
            context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);

            Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
            intent.setPackage("com.huawei.hwid");

            bindStartTime = System.currentTimeMillis();

            DebugLog.logInfo("hua wei lala  : " + bindStartTime);

            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                notifyResult(false);
                return;
            }
            // The await result is ignored; a timeout shows up only as service still being null.
            connectedLatch.await(2000, TimeUnit.MILLISECONDS);
            if (service == null) {
                notifyResult(false);
                return;
            }

            long endTime = System.currentTimeMillis();

            DebugLog.logInfo("lalala " + Long.toString(endTime - startTime));

            notifyResult(true);
        } catch (Throwable e) {
            DebugLog.logError(e);
            notifyResult(false);
        }
    }
}
