package app.ipc.status;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import cn.tongdun.android.shell.ooxxox0xoxoxx0o.xx0oooo;

class StatusProxy implements StatusService {
    private IBinder remote;
    public static StatusService defaultImpl;

    StatusProxy(IBinder iBinder) {
        remote = iBinder;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public String getName() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(xx0oooo.ooxxox0xoxoxx0o("", "", ""));
            if (remote.transact(1, data, reply, 0) || StatusStub.getDefaultImpl() == null) {
                reply.readException();
                return reply.readString();
            }
            return StatusStub.getDefaultImpl().getName();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isActive() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(xx0oooo.ooxxox0xoxoxx0o("", "", ""));
            if (remote.transact(2, data, reply, 0) || StatusStub.getDefaultImpl() == null) {
                reply.readException();
                return reply.readInt() != 0;
            }
            return StatusStub.getDefaultImpl().isActive();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
