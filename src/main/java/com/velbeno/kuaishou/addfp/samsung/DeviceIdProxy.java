/*
 * Client-side binder proxy that fetches the device identifier with one synchronous transaction.
 */
package com.velbeno.kuaishou.addfp.samsung;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class DeviceIdProxy implements DeviceIdInterface {

    private IBinder mRemote;

    DeviceIdProxy(IBinder iBinder) {
        this.mRemote = iBinder;
    }

    @Override
    public final String getDeviceId() throws RemoteException {
        // Sends only the interface token, runs transaction code 1, rethrows any remote exception
        // and reads the string reply; both parcels are recycled in finally.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
            mRemote.transact(1, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return mRemote;
    }
}
