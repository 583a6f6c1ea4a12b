package com.ss.android.socialbase.downloader.downloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.cache.CacheCallback;
import com.ss.android.socialbase.downloader.cache.SqlDownloadCache;
import com.ss.android.socialbase.downloader.cache.SqlDownloadCacheAidl;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts the SQLite store for other processes, reached through SqlDownloadCacheAidl. A registered
 * callback is sent everything stored.
 */
public class SqlDownloadCacheService extends Service {
    private SqlDownloadCache cache;

    public static void bindService(Context context, ServiceConnection connection) {
        if (context != null) {
            context.bindService(new Intent(context, SqlDownloadCacheService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        cache = new SqlDownloadCache(this);
    }

    @Override
    public void onDestroy() {
        cache.close();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new SqlDownloadCacheAidl.Stub() {
            public void saveDownloadInfo(DownloadInfo info) {
                cache.saveDownloadInfo(info);
            }

            public void updateProgress(int id, int chunkIndex, int hostChunkIndex, long offset) {
                cache.updateProgress(id, chunkIndex, hostChunkIndex, offset);
            }

            public void updateProgress(int id, long curBytes) {
                cache.updateProgress(id, curBytes);
            }

            public void updateSegmentStatus(int id, int chunkIndex, int hostChunkIndex, int newChunkIndex) {
                cache.updateSegmentStatus(id, chunkIndex, hostChunkIndex, newChunkIndex);
            }

            public DownloadInfo getDownloadInfoById(int id) {
                return cache.getDownloadInfoById(id);
            }

            public void saveSegments(int id, List<DownloadChunk> chunks) {
                cache.saveSegments(id, chunks);
            }

            public void insertSegment(DownloadChunk chunk) {
                cache.insertSegment(chunk);
            }

            public void deleteSegments(int id) {
                cache.deleteSegments(id);
            }

            public DownloadInfo findInfoByIdAndTime(int id, long curBytes) {
                return cache.findInfoByIdAndTime(id, curBytes);
            }

            public void deleteSegment(DownloadChunk chunk) {
                cache.deleteSegment(chunk);
            }

            public DownloadInfo findInfoByIdAndChunk(int id, int chunkCount) {
                return cache.findInfoByIdAndChunk(id, chunkCount);
            }

            public List<DownloadInfo> listInfosByUrl(String url) {
                return cache.listInfosByUrl(url);
            }

            public void updateSegments(int id, List<DownloadChunk> chunks) {
                cache.updateSegments(id, chunks);
            }

            public boolean insertOrUpdateInfo(DownloadInfo info) {
                return cache.insertOrUpdateInfo(info);
            }

            public void updateSegmentBytes(int id, int chunkIndex, long offset) {
                cache.updateSegmentBytes(id, chunkIndex, offset);
            }

            public DownloadInfo findInfoByIdAndLength(int id, long curBytes) {
                return cache.findInfoByIdAndLength(id, curBytes);
            }

            public DownloadInfo findInfoByIdAndNames(int id, long totalBytes, String mimeType, String name) {
                return cache.findInfoByIdAndNames(id, totalBytes, mimeType, name);
            }

            public DownloadInfo getInfoByIdOnly(int id) {
                return cache.getInfoByIdOnly(id);
            }

            public List<DownloadInfo> listAllInfos() {
                return cache.listAllInfos();
            }

            public List<DownloadInfo> listInfosByName(String name) {
                return cache.listInfosByName(name);
            }

            public DownloadInfo findInfoByIdAndSize(int id, long curBytes) {
                return cache.findInfoByIdAndSize(id, curBytes);
            }

            public void clearAll() {
                cache.clearAll();
            }

            public List<DownloadInfo> listInfosByPath(String path) {
                return cache.listInfosByPath(path);
            }

            public List<DownloadChunk> getSegmentsById(int id) {
                return cache.getSegmentsById(id);
            }

            public DownloadInfo findInfoByIdAndOffset(int id, long totalBytes) {
                return cache.findInfoByIdAndOffset(id, totalBytes);
            }

            public boolean hasPendingInfos() {
                return cache.hasPendingInfos();
            }

            public List<DownloadInfo> listInfosByMime(String mimeType) {
                return cache.listInfosByMime(mimeType);
            }

            public void removeById(int id) {
                cache.removeById(id);
            }

            public boolean hasRunningInfos() {
                return cache.hasRunningInfos();
            }

            public boolean isIdPaused(int id) {
                return cache.isIdPaused(id);
            }

            public boolean isIdCompleted(int id) {
                return cache.isIdCompleted(id);
            }

            public DownloadInfo findInfoByStatus(int id) {
                return cache.findInfoByStatus(id);
            }

            public DownloadInfo findInfoByFlag(int id) {
                return cache.findInfoByFlag(id);
            }

            public DownloadInfo findInfoByGroup(int id) {
                return cache.findInfoByGroup(id);
            }

            /**
             * Every write reaches SQLite at once, so there is nothing held back to flush.
             */
            public void flushCache() {
            }

            public void registerCallback(CacheCallback callback) throws RemoteException {
                if (callback == null) {
                    return;
                }
                Map<Integer, DownloadInfo> infos = new HashMap<>();
                Map<Integer, List<DownloadChunk>> chunks = new HashMap<>();
                for (DownloadInfo info : cache.listAllInfos()) {
                    infos.put(info.getId(), info);
                    chunks.put(info.getId(), cache.getSegmentsById(info.getId()));
                }
                callback.onDataLoaded(infos, chunks);
            }
        };
    }
}
