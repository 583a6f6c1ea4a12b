package com.ss.android.socialbase.downloader.cache;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * Told by the store's service what it loaded: infos and chunk lists by id. Written as AIDL would
 * generate it; the service runs in the app's process, so the Stub itself is called.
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
            return local instanceof CacheCallback ? (CacheCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
