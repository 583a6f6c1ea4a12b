package com.velbeno.kuaishou.addfp.samsung;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stores the service interface on the client and releases its latch so bind can continue.
 */
final class DeviceIdConnection implements ServiceConnection {

    private DeviceIdClient bc;

    DeviceIdConnection(DeviceIdClient bc) {
        this.bc = bc;
    }

    @Override
    public final void onServiceConnected(ComponentName n, IBinder iBinder) {
        try {
            bc.service = DeviceIdStub.asInterface(iBinder);
            if (bc.latch != null) {
                bc.latch.countDown();
            }
        } catch (Throwable t) {
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // Afterwards isSupported is false and DeviceIdSource.getId returns "" until a reconnect.
        bc.service = null;
    }
}
