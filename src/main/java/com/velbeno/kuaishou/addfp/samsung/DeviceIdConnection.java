/*
 * On connect, wraps the binder into DeviceIdClient.service and releases the client's latch; on
 * disconnect, clears service so the client reports it is no longer supported.
 */
package com.velbeno.kuaishou.addfp.samsung;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class DeviceIdConnection implements ServiceConnection {

    private DeviceIdClient client;

    DeviceIdConnection(DeviceIdClient client) {
        this.client = client;
    }

    @Override
    public final void onServiceConnected(ComponentName n, IBinder iBinder) {
        try {
            client.service = DeviceIdStub.asInterface(iBinder);
            if (client.latch != null) {
                client.latch.countDown();
            }
        } catch (Throwable t) {
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        client.service = null;
    }
}
