package com.velbeno.kuaishou.addfp.openid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stores the service interface on the client and releases its latch so bind can continue.
 */
final class OpenIdConnection implements ServiceConnection {

    private OpenIdClient bc;

    OpenIdConnection(OpenIdClient bc) {
        this.bc = bc;
    }

    @Override
    public final void onServiceConnected(ComponentName n, IBinder iBinder) {
        try {
            bc.service = OpenIdStub.asInterface(iBinder);
            if (bc.latch != null) {
                bc.latch.countDown();
            }
        } catch (Throwable t) {
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // Afterwards getOpenId fails internally and returns "" until a reconnect.
        bc.service = null;
    }
}
