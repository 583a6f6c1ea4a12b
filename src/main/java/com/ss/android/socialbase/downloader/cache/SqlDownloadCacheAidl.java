package com.ss.android.socialbase.downloader.cache;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

/**
 * The SQLite store's calls across processes, written as AIDL would generate them: the store's
 * DAO calls, flushCache and registerCallback.
 */
public interface SqlDownloadCacheAidl extends IInterface {
    void saveDownloadInfo(DownloadInfo info) throws RemoteException;
    void updateProgress(int threadIndex, int status, int offset, long bytesDownloaded) throws RemoteException;
    void updateProgress(int id, long curBytes) throws RemoteException;
    void updateSegmentStatus(int threadIndex, int status, int offset, int chunkIndex) throws RemoteException;
    DownloadInfo getDownloadInfoById(int id) throws RemoteException;
    void saveSegments(int threadIndex, List<DownloadChunk> chunks) throws RemoteException;
    void insertSegment(DownloadChunk chunk) throws RemoteException;
    void deleteSegments(int count) throws RemoteException;
    DownloadInfo findInfoByIdAndTime(int id, long endBytes) throws RemoteException;
    void deleteSegment(DownloadChunk chunk) throws RemoteException;
    DownloadInfo findInfoByIdAndChunk(int id, int chunkIndex) throws RemoteException;
    List<DownloadInfo> listInfosByUrl(String url) throws RemoteException;
    void updateSegments(int threadIndex, List<DownloadChunk> chunks) throws RemoteException;
    boolean insertOrUpdateInfo(DownloadInfo info) throws RemoteException;
    void updateSegmentBytes(int threadIndex, int segmentCount, long bytesDownloaded) throws RemoteException;
    DownloadInfo findInfoByIdAndLength(int id, long totalBytes) throws RemoteException;
    DownloadInfo findInfoByIdAndNames(int id, long createTime, String notificationTitle, String notificationDesc) throws RemoteException;
    DownloadInfo getInfoByIdOnly(int id) throws RemoteException;
    List<DownloadInfo> listAllInfos() throws RemoteException;
    List<DownloadInfo> listInfosByName(String name) throws RemoteException;
    DownloadInfo findInfoByIdAndSize(int id, long size) throws RemoteException;
    void clearAll() throws RemoteException;
    List<DownloadInfo> listInfosByPath(String path) throws RemoteException;
    List<DownloadChunk> getSegmentsById(int segmentId) throws RemoteException;
    DownloadInfo findInfoByIdAndOffset(int id, long startBytes) throws RemoteException;
    boolean hasPendingInfos() throws RemoteException;
    List<DownloadInfo> listInfosByMime(String mimeType) throws RemoteException;
    void removeById(int id) throws RemoteException;
    boolean hasRunningInfos() throws RemoteException;
    boolean isIdPaused(int id) throws RemoteException;
    boolean isIdCompleted(int id) throws RemoteException;
    DownloadInfo findInfoByStatus(int status) throws RemoteException;
    DownloadInfo findInfoByFlag(int flag) throws RemoteException;
    DownloadInfo findInfoByGroup(int group) throws RemoteException;
    void flushCache() throws RemoteException;
    void registerCallback(CacheCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements SqlDownloadCacheAidl {
        static final String DESCRIPTOR = "com.ss.android.socialbase.downloader.cache.SqlDownloadCacheAidl";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static SqlDownloadCacheAidl asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof SqlDownloadCacheAidl) {
                return (SqlDownloadCacheAidl) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static void writeParcelable(Parcel parcel, Parcelable value) {
            if (value == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                value.writeToParcel(parcel, 0);
            }
        }

        static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case FIRST_CALL_TRANSACTION + 0: {
                    DownloadInfo info = Stub.readParcelable(data, DownloadInfo.CREATOR);
                    saveDownloadInfo(info);
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 1: {
                    int threadIndex = data.readInt();
                    int status = data.readInt();
                    int offset = data.readInt();
                    long bytesDownloaded = data.readLong();
                    updateProgress(threadIndex, status, offset, bytesDownloaded);
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 2: {
                    int id = data.readInt();
                    long curBytes = data.readLong();
                    updateProgress(id, curBytes);
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 3: {
                    int threadIndex = data.readInt();
                    int status = data.readInt();
                    int offset = data.readInt();
                    int chunkIndex = data.readInt();
                    updateSegmentStatus(threadIndex, status, offset, chunkIndex);
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 4: {
                    int id = data.readInt();
                    DownloadInfo result = getDownloadInfoById(id);
                    reply.writeNoException();
                    Stub.writeParcelable(reply, result);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 5: {
                    int threadIndex = data.readInt();
                    List<DownloadChunk> chunks = data.createTypedArrayList(DownloadChunk.CREATOR);
                    saveSegments(threadIndex, chunks);
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 6: {
                    DownloadChunk chunk = Stub.readParcelable(data, DownloadChunk.CREATOR);
                    insertSegment(chunk);
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 7: {
                    int count = data.readInt();
                    deleteSegments(count);
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 8: {
                    int id = data.readInt();
                    long endBytes = data.readLong();
                    DownloadInfo result = findInfoByIdAndTime(id, endBytes);
                    reply.writeNoException();
                    Stub.writeParcelable(reply, result);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 9: {
                    DownloadChunk chunk = Stub.readParcelable(data, DownloadChunk.CREATOR);
                    deleteSegment(chunk);
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 10: {
                    int id = data.readInt();
                    int chunkIndex = data.readInt();
                    DownloadInfo result = findInfoByIdAndChunk(id, chunkIndex);
                    reply.writeNoException();
                    Stub.writeParcelable(reply, result);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 11: {
                    String url = data.readString();
                    List<DownloadInfo> result = listInfosByUrl(url);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 12: {
                    int threadIndex = data.readInt();
                    List<DownloadChunk> chunks = data.createTypedArrayList(DownloadChunk.CREATOR);
                    updateSegments(threadIndex, chunks);
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 13: {
                    DownloadInfo info = Stub.readParcelable(data, DownloadInfo.CREATOR);
                    boolean result = insertOrUpdateInfo(info);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 14: {
                    int threadIndex = data.readInt();
                    int segmentCount = data.readInt();
                    long bytesDownloaded = data.readLong();
                    updateSegmentBytes(threadIndex, segmentCount, bytesDownloaded);
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 15: {
                    int id = data.readInt();
                    long totalBytes = data.readLong();
                    DownloadInfo result = findInfoByIdAndLength(id, totalBytes);
                    reply.writeNoException();
                    Stub.writeParcelable(reply, result);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 16: {
                    int id = data.readInt();
                    long createTime = data.readLong();
                    String notificationTitle = data.readString();
                    String notificationDesc = data.readString();
                    DownloadInfo result = findInfoByIdAndNames(id, createTime, notificationTitle, notificationDesc);
                    reply.writeNoException();
                    Stub.writeParcelable(reply, result);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 17: {
                    int id = data.readInt();
                    DownloadInfo result = getInfoByIdOnly(id);
                    reply.writeNoException();
                    Stub.writeParcelable(reply, result);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 18: {
                    List<DownloadInfo> result = listAllInfos();
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 19: {
                    String name = data.readString();
                    List<DownloadInfo> result = listInfosByName(name);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 20: {
                    int id = data.readInt();
                    long size = data.readLong();
                    DownloadInfo result = findInfoByIdAndSize(id, size);
                    reply.writeNoException();
                    Stub.writeParcelable(reply, result);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 21: {
                    clearAll();
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 22: {
                    String path = data.readString();
                    List<DownloadInfo> result = listInfosByPath(path);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 23: {
                    int segmentId = data.readInt();
                    List<DownloadChunk> result = getSegmentsById(segmentId);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 24: {
                    int id = data.readInt();
                    long startBytes = data.readLong();
                    DownloadInfo result = findInfoByIdAndOffset(id, startBytes);
                    reply.writeNoException();
                    Stub.writeParcelable(reply, result);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 25: {
                    boolean result = hasPendingInfos();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 26: {
                    String mimeType = data.readString();
                    List<DownloadInfo> result = listInfosByMime(mimeType);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 27: {
                    int id = data.readInt();
                    removeById(id);
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 28: {
                    boolean result = hasRunningInfos();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 29: {
                    int id = data.readInt();
                    boolean result = isIdPaused(id);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 30: {
                    int id = data.readInt();
                    boolean result = isIdCompleted(id);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 31: {
                    int status = data.readInt();
                    DownloadInfo result = findInfoByStatus(status);
                    reply.writeNoException();
                    Stub.writeParcelable(reply, result);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 32: {
                    int flag = data.readInt();
                    DownloadInfo result = findInfoByFlag(flag);
                    reply.writeNoException();
                    Stub.writeParcelable(reply, result);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 33: {
                    int group = data.readInt();
                    DownloadInfo result = findInfoByGroup(group);
                    reply.writeNoException();
                    Stub.writeParcelable(reply, result);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 34: {
                    flushCache();
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 35: {
                    CacheCallback callback = CacheCallback.CallbackStub.asInterface(data.readStrongBinder());
                    registerCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements SqlDownloadCacheAidl {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void saveDownloadInfo(DownloadInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    Stub.writeParcelable(data, info);
                    remote.transact(FIRST_CALL_TRANSACTION + 0, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateProgress(int threadIndex, int status, int offset, long bytesDownloaded) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(threadIndex);
                    data.writeInt(status);
                    data.writeInt(offset);
                    data.writeLong(bytesDownloaded);
                    remote.transact(FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateProgress(int id, long curBytes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    data.writeLong(curBytes);
                    remote.transact(FIRST_CALL_TRANSACTION + 2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateSegmentStatus(int threadIndex, int status, int offset, int chunkIndex) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(threadIndex);
                    data.writeInt(status);
                    data.writeInt(offset);
                    data.writeInt(chunkIndex);
                    remote.transact(FIRST_CALL_TRANSACTION + 3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadInfo getDownloadInfoById(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    remote.transact(FIRST_CALL_TRANSACTION + 4, data, reply, 0);
                    reply.readException();
                    return Stub.readParcelable(reply, DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void saveSegments(int threadIndex, List<DownloadChunk> chunks) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(threadIndex);
                    data.writeTypedList(chunks);
                    remote.transact(FIRST_CALL_TRANSACTION + 5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void insertSegment(DownloadChunk chunk) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    Stub.writeParcelable(data, chunk);
                    remote.transact(FIRST_CALL_TRANSACTION + 6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void deleteSegments(int count) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(count);
                    remote.transact(FIRST_CALL_TRANSACTION + 7, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadInfo findInfoByIdAndTime(int id, long endBytes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    data.writeLong(endBytes);
                    remote.transact(FIRST_CALL_TRANSACTION + 8, data, reply, 0);
                    reply.readException();
                    return Stub.readParcelable(reply, DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void deleteSegment(DownloadChunk chunk) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    Stub.writeParcelable(data, chunk);
                    remote.transact(FIRST_CALL_TRANSACTION + 9, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadInfo findInfoByIdAndChunk(int id, int chunkIndex) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    data.writeInt(chunkIndex);
                    remote.transact(FIRST_CALL_TRANSACTION + 10, data, reply, 0);
                    reply.readException();
                    return Stub.readParcelable(reply, DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<DownloadInfo> listInfosByUrl(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    remote.transact(FIRST_CALL_TRANSACTION + 11, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateSegments(int threadIndex, List<DownloadChunk> chunks) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(threadIndex);
                    data.writeTypedList(chunks);
                    remote.transact(FIRST_CALL_TRANSACTION + 12, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean insertOrUpdateInfo(DownloadInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    Stub.writeParcelable(data, info);
                    remote.transact(FIRST_CALL_TRANSACTION + 13, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateSegmentBytes(int threadIndex, int segmentCount, long bytesDownloaded) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(threadIndex);
                    data.writeInt(segmentCount);
                    data.writeLong(bytesDownloaded);
                    remote.transact(FIRST_CALL_TRANSACTION + 14, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadInfo findInfoByIdAndLength(int id, long totalBytes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    data.writeLong(totalBytes);
                    remote.transact(FIRST_CALL_TRANSACTION + 15, data, reply, 0);
                    reply.readException();
                    return Stub.readParcelable(reply, DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadInfo findInfoByIdAndNames(int id, long createTime, String notificationTitle, String notificationDesc) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    data.writeLong(createTime);
                    data.writeString(notificationTitle);
                    data.writeString(notificationDesc);
                    remote.transact(FIRST_CALL_TRANSACTION + 16, data, reply, 0);
                    reply.readException();
                    return Stub.readParcelable(reply, DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadInfo getInfoByIdOnly(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    remote.transact(FIRST_CALL_TRANSACTION + 17, data, reply, 0);
                    reply.readException();
                    return Stub.readParcelable(reply, DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<DownloadInfo> listAllInfos() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + 18, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<DownloadInfo> listInfosByName(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    remote.transact(FIRST_CALL_TRANSACTION + 19, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadInfo findInfoByIdAndSize(int id, long size) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    data.writeLong(size);
                    remote.transact(FIRST_CALL_TRANSACTION + 20, data, reply, 0);
                    reply.readException();
                    return Stub.readParcelable(reply, DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void clearAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + 21, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<DownloadInfo> listInfosByPath(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    remote.transact(FIRST_CALL_TRANSACTION + 22, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<DownloadChunk> getSegmentsById(int segmentId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(segmentId);
                    remote.transact(FIRST_CALL_TRANSACTION + 23, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(DownloadChunk.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadInfo findInfoByIdAndOffset(int id, long startBytes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    data.writeLong(startBytes);
                    remote.transact(FIRST_CALL_TRANSACTION + 24, data, reply, 0);
                    reply.readException();
                    return Stub.readParcelable(reply, DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean hasPendingInfos() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + 25, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<DownloadInfo> listInfosByMime(String mimeType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(mimeType);
                    remote.transact(FIRST_CALL_TRANSACTION + 26, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeById(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    remote.transact(FIRST_CALL_TRANSACTION + 27, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean hasRunningInfos() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + 28, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isIdPaused(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    remote.transact(FIRST_CALL_TRANSACTION + 29, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isIdCompleted(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    remote.transact(FIRST_CALL_TRANSACTION + 30, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadInfo findInfoByStatus(int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(status);
                    remote.transact(FIRST_CALL_TRANSACTION + 31, data, reply, 0);
                    reply.readException();
                    return Stub.readParcelable(reply, DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadInfo findInfoByFlag(int flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(flag);
                    remote.transact(FIRST_CALL_TRANSACTION + 32, data, reply, 0);
                    reply.readException();
                    return Stub.readParcelable(reply, DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadInfo findInfoByGroup(int group) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(group);
                    remote.transact(FIRST_CALL_TRANSACTION + 33, data, reply, 0);
                    reply.readException();
                    return Stub.readParcelable(reply, DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void flushCache() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + 34, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(CacheCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    remote.transact(FIRST_CALL_TRANSACTION + 35, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
