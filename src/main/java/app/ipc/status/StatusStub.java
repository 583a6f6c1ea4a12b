package app.ipc.status;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.tongdun.android.shell.ooxxox0xoxoxx0o.xx0oooo;

public abstract class StatusStub extends Binder implements StatusService {
    static {
        // The decoded value is not kept.
        xx0oooo.ooxxox0xoxoxx0o("", "", "");
    }

    static final int TRANSACTION_getName = 1;
    static final int TRANSACTION_isActive = 2;

    public

    static StatusService asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface(xx0oooo.ooxxox0xoxoxx0o("", "", ""));
        if (queryLocalInterface == null || !(queryLocalInterface instanceof StatusService)) {
            return new StatusProxy(iBinder);
        }
        return (StatusService) queryLocalInterface;
    }

    public static StatusService getDefaultImpl() {
        return StatusProxy.defaultImpl;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        String descriptor = xx0oooo.ooxxox0xoxoxx0o("", "", "");
        if (i != TRANSACTION_getName) {
            if (i != TRANSACTION_isActive) {
                if (i != INTERFACE_TRANSACTION) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                parcel2.writeString(descriptor);
                return true;
            }
            parcel.enforceInterface(descriptor);
            boolean isActive = isActive();
            parcel2.writeNoException();
            parcel2.writeInt(isActive ? 1 : 0);
            return true;
        }
        parcel.enforceInterface(descriptor);
        String name = getName();
        parcel2.writeNoException();
        parcel2.writeString(name);
        return true;
    }
}
