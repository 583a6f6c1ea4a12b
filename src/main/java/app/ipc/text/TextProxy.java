package app.ipc.text;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import cn.tongdun.android.shell.ooxxox0xoxoxx0o.xx0oooo;

class TextProxy implements TextService {
    public static TextService defaultImpl;
    private IBinder remote;

    TextProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public String getName() throws RemoteException {
        String str;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(xx0oooo.ooxxox0xoxoxx0o("", "", ""));
            if (this.remote.transact(1, data, reply, 0) || TextStub.getDefaultImpl() == null) {
                reply.readException();
                str = reply.readString();
            } else {
                str = TextStub.getDefaultImpl().getName();
            }
            return str;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public String convertText(String inputText) throws RemoteException {
        String str;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(xx0oooo.ooxxox0xoxoxx0o("", "", ""));
            data.writeString(inputText);
            if (this.remote.transact(2, data, reply, 0) || TextStub.getDefaultImpl() == null) {
                reply.readException();
                str = reply.readString();
            } else {
                str = TextStub.getDefaultImpl().convertText(inputText);
            }
            return str;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public String processText(String inputText) throws RemoteException {
        String str;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(xx0oooo.ooxxox0xoxoxx0o("", "", ""));
            data.writeString(inputText);
            if (this.remote.transact(3, data, reply, 0) || TextStub.getDefaultImpl() == null) {
                reply.readException();
                str = reply.readString();
            } else {
                str = TextStub.getDefaultImpl().processText(inputText);
            }
            return str;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
