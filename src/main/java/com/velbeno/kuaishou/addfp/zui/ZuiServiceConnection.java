/*
 * Stores the interface converted by ZuiDeviceIdStub in the manager's proxy field and then releases
 * its latch so bind resumes; a disconnect clears proxy, so the manager's getters return their
 * defaults from then on.
 */
package com.velbeno.kuaishou.addfp.zui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class ZuiServiceConnection implements ServiceConnection {
    private ZuiDeviceIdManager owner;

    ZuiServiceConnection(ZuiDeviceIdManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            this.owner.proxy = ZuiDeviceIdStub.asInterface(iBinder);
            if (this.owner.connectedLatch != null) {
                this.owner.connectedLatch.countDown();
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        this.owner.proxy = null;
    }
}
