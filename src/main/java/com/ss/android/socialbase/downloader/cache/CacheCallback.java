package com.ss.android.socialbase.downloader.cache;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Told by the store's service, across processes, what it loaded: infos and chunk lists by id.
 * Written as AIDL would generate it.
 */
public interface CacheCallback extends IInterface {
    void onDataLoaded(Map infoMap, Map chunkMap) throws RemoteException;

    abstract class CallbackStub extends Binder implements CacheCallback {
        static final String DESCRIPTOR = "com.ss.android.socialbase.downloader.cache.CacheCallback";

        public CallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static CacheCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof CacheCallback) {
                return (CacheCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == FIRST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
                ClassLoader loader = getClass().getClassLoader();
                Map infoMap = data.readHashMap(loader);
                Map chunkMap = data.readHashMap(loader);
                onDataLoaded(infoMap, chunkMap);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements CacheCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onDataLoaded(Map infoMap, Map chunkMap) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeMap(infoMap);
                    data.writeMap(chunkMap);
                    remote.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
