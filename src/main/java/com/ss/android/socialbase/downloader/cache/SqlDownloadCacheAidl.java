package com.ss.android.socialbase.downloader.cache;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

/**
 * The SQLite store's calls as its service's binder takes them, written as AIDL would generate them:
 * the store's DAO calls, flushCache and registerCallback. The service runs in the app's process, so
 * clients reach the Stub itself through asInterface.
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
            return local instanceof SqlDownloadCacheAidl ? (SqlDownloadCacheAidl) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
