/*
 * Client-side wrapper around a remote callback binder; it sends no transactions and only hands
 * back that IBinder.
 */
package cn.teltario.push;

import android.os.IBinder;

final class CallbackProxy implements IAIDLCallback {
    public static IAIDLCallback defaultImpl;
    private IBinder remote;

    CallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override // cn.teltario.push.IAIDLCallback
    public final IBinder asBinder() {
        return this.remote;
    }
}
