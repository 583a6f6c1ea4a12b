/*
 * Passes binder callbacks to OpenIdClient. On connect it wraps the binder, stores it in the
 * client's service field and releases the latch that bind waits on. On disconnect it clears
 * service, so later getOpenId calls return an empty string.
 */
package com.velbeno.kuaishou.addfp.openid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class OpenIdConnection implements ServiceConnection {

    private OpenIdClient client;

    OpenIdConnection(OpenIdClient client) {
        this.client = client;
    }

    @Override
    public final void onServiceConnected(ComponentName n, IBinder iBinder) {
        try {
            client.service = OpenIdStub.asInterface(iBinder);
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
