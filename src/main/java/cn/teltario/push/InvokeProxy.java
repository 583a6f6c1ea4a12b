/*
 * Client-side proxy that writes each invokeRemote call into a Binder parcel and sends it to the
 * remote object using transaction code 2.
 */
package cn.teltario.push;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class InvokeProxy implements IAIDLInvoke {
    public static IAIDLInvoke defaultImpl;
    private IBinder remote;

    InvokeProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override // cn.teltario.push.IAIDLInvoke
    public final void invokeRemote(DataBuffer dataBuffer, IAIDLCallback callback) throws RemoteException {
        Parcel parcelObtain = Parcel.obtain();
        try {
            parcelObtain.writeInterfaceToken("cn.teltario.push.IAIDLInvoke");
            // A 1 or 0 presence flag comes before the buffer, so the receiver knows whether a
            // DataBuffer follows; a null buffer is sent as just 0.
            if (dataBuffer != null) {
                parcelObtain.writeInt(1);
                dataBuffer.writeToParcel(parcelObtain, 0);
            } else {
                parcelObtain.writeInt(0);
            }
            // A null callback is sent as a null binder.
            parcelObtain.writeStrongBinder(callback != null ? callback.asBinder() : null);
            // One-way call; fall back to the default implementation if the transaction was not handled
            if (!this.remote.transact(2, parcelObtain, null, 1) && IAIDLInvoke.Stub.getDefaultImpl() != null) {
                IAIDLInvoke.Stub.getDefaultImpl().invokeRemote(dataBuffer, callback);
            }
        } finally {
            // The parcel is recycled on every path, including when transact throws
            // RemoteException.
            parcelObtain.recycle();
        }
    }

    @Override // cn.teltario.push.IAIDLInvoke
    public final IBinder asBinder() {
        return this.remote;
    }
}
