package app.ipc.text;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.tongdun.android.shell.ooxxox0xoxoxx0o.xx0oooo;

public abstract class TextStub extends Binder implements TextService {
    static {
        // The decoded value is not kept.
        xx0oooo.ooxxox0xoxoxx0o("", "", "");
    }

    public

    static TextService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface queryLocalInterface = binder.queryLocalInterface(xx0oooo.ooxxox0xoxoxx0o("", "", ""));
        if (queryLocalInterface == null || !(queryLocalInterface instanceof TextService)) {
            return new TextProxy(binder);
        }
        return (TextService) queryLocalInterface;
    }

    public static TextService getDefaultImpl() {
        return TextProxy.defaultImpl;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        String descriptor = xx0oooo.ooxxox0xoxoxx0o("", "", "");
        String processText;
        if (code == 1) {
            data.enforceInterface(descriptor);
            processText = getName();
        } else if (code == 2) {
            data.enforceInterface(descriptor);
            processText = convertText(data.readString());
        } else if (code != 3) {
            if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            }
            reply.writeString(descriptor);
            return true;
        } else {
            data.enforceInterface(descriptor);
            processText = processText(data.readString());
        }
        reply.writeNoException();
        reply.writeString(processText);
        return true;
    }
}
