/*
 * Client-side binder proxy that sends the open-id request to the remote service as a raw
 * transaction.
 */
package com.velbeno.kuaishou.addfp.openid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class OpenIdProxy implements OpenIdInterface {

    private IBinder mRemote;

    public OpenIdProxy(IBinder iBinder) {
        this.mRemote = iBinder;
    }

    @Override
    public final String getOpenId(String appId, String authToken, String replyId) throws RemoteException {
        // Writes the interface token and then the three strings in a fixed order, runs transaction
        // code 1 synchronously, rethrows any remote exception and reads the string result; both
        // parcels are recycled even when this fails.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.heytap.openid.IOpenID");
            data.writeString(appId);
            data.writeString(authToken);
            data.writeString(replyId);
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
