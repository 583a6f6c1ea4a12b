/*
 * Client-side proxy that reads the OAID from the remote identifier service with one raw binder
 * transaction.
 */
package com.velbeno.kuaishou.addfp.huawei;

import android.os.IBinder;
import android.os.Parcel;

import com.velbeno.kuaishou.addfp.android.device.DebugLog;

public final class OpenDeviceIdentifierProxy implements OpenDeviceIdentifier {
    private IBinder remote;

    public OpenDeviceIdentifierProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final String getOaid() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result = "";
        try {
            data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            // The request carries only the interface token; a RemoteException or a service
            // exception rethrown by readException is logged, and the empty-string default is
            // returned instead.
            this.remote.transact(1, data, reply, 0);
            reply.readException();
            result = reply.readString();
        } catch (Throwable e) {
            DebugLog.logError(e);
        } finally {
            reply.recycle();
            data.recycle();
        }

        return result;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
}
