package com.ss.android.socialbase.downloader.downloader;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.depend.ChunkStrategy;
import com.ss.android.socialbase.downloader.depend.DownloadEventListener;
import com.ss.android.socialbase.downloader.depend.DownloadListenerCallback;
import com.ss.android.socialbase.downloader.depend.DownloadRetryHandler;
import com.ss.android.socialbase.downloader.depend.DownloadSettings;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.util.List;

/**
 * The download service's calls as its binder takes them, written as AIDL would generate them.
 * The service runs in the app's process, so clients reach the Stub itself through asInterface.
 */
public interface IDownloadService extends IInterface {
    void clearData(int downloadId, boolean isForce) throws RemoteException;

    boolean saveDownloadInfo(DownloadInfo downloadInfo) throws RemoteException;

    void updateChunkOffset(int downloadId, int chunkIndex, int retryCount, long startOffset) throws RemoteException;

    void updateChunkState(int id, int chunkIndex, int retryCount, int delayTime) throws RemoteException;

    void removeDownloadInfo(int downloadId) throws RemoteException;

    void syncChunks(int downloadId, List<DownloadChunk> chunkList) throws RemoteException;

    void addChunk(DownloadChunk chunk) throws RemoteException;

    void clearChunks(int downloaderId) throws RemoteException;

    int getTaskPriority(int id) throws RemoteException;

    boolean isTaskRunning(int downloadId) throws RemoteException;

    void updateTaskFlag(int downloadId, boolean isForce) throws RemoteException;

    void retryDelayedTask(int downloadId) throws RemoteException;

    DownloadEventListener getEventListener(int id) throws RemoteException;

    boolean isProcessAlive(int pid) throws RemoteException;

    DownloadListenerCallback getListenerCallback(int downloadId) throws RemoteException;

    DownloadRetryHandler getRetryHandler(int downloadId) throws RemoteException;

    boolean canResume(int downloadId) throws RemoteException;

    void restartTasks(List<String> mimeTypeList) throws RemoteException;

    void setTaskFlag(int downloadId, boolean isForce) throws RemoteException;

    void setEventListener(int downloadId, DownloadEventListener eventListener) throws RemoteException;

    void setTaskEnabled(int downloadId, boolean retryOnFailed) throws RemoteException;

    void addStrategy(int downloadId, int chunkIndex, ChunkStrategy chunkStrategy, int timeout, boolean retryOnFailed) throws RemoteException;

    void removeStrategy(int downloadId, int chunkIndex, ChunkStrategy chunkStrategy, int timeout, boolean rewriteOnFailed) throws RemoteException;

    void setStrategy(int downloadId, int chunkIndex, ChunkStrategy chunkStrategy, int timeout, boolean retryOnFailed, boolean rewriteOnFailed) throws RemoteException;

    void setSettings(DownloadSettings settings) throws RemoteException;

    void addRecord(DownloadRecord record) throws RemoteException;

    void pause(int downloadId) throws RemoteException;

    boolean isDownloading(int downloaderId) throws RemoteException;

    void resume(int downloadId) throws RemoteException;

    void restart(int downloadId) throws RemoteException;

    long getCurrentBytes(int downloaderId) throws RemoteException;

    int getStatus(int downloaderId) throws RemoteException;

    boolean isDownloadSuccess(int downloaderId) throws RemoteException;

    DownloadInfo getDownloadInfo(int downloaderId) throws RemoteException;

    List<DownloadChunk> getChunks(int downloadId) throws RemoteException;

    void pauseAll() throws RemoteException;

    DownloadInfo findDownloadInfo(String url, String savePath) throws RemoteException;

    List<DownloadInfo> getDownloadInfosByUrl(String url) throws RemoteException;

    List<DownloadInfo> getFailedDownloadInfos(String name) throws RemoteException;

    List<DownloadInfo> getSuccessDownloadInfos(String savePath) throws RemoteException;

    boolean isInitialized() throws RemoteException;

    List<DownloadInfo> getUnfinishedDownloadInfos(String name) throws RemoteException;

    List<DownloadInfo> getActiveDownloadInfos(String name) throws RemoteException;

    boolean isReady() throws RemoteException;

    boolean isIdle() throws RemoteException;

    void init() throws RemoteException;

    int getDownloadId(String url, String name) throws RemoteException;

    List<DownloadInfo> getAllDownloadInfos() throws RemoteException;

    void resumeTasks(List<String> mimeTypeList) throws RemoteException;

    boolean updateDownloadInfo(DownloadInfo info) throws RemoteException;

    void startForeground(int downloadId, Notification notification) throws RemoteException;

    void stopForeground(boolean needRepair) throws RemoteException;

    void updateCurrentBytes(int downloadId, long moveBytes) throws RemoteException;

    void updateChunkBytes(int downloadId, int chunkIndex, long moveBytes) throws RemoteException;

    void updateChunks(int downloadId, List<DownloadChunk> chunkList) throws RemoteException;

    void updateChunkIndex(int downloadId, int segmentIndex) throws RemoteException;

    abstract class Stub extends Binder implements IDownloadService {
        static final String DESCRIPTOR = "com.ss.android.socialbase.downloader.downloader.IDownloadService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDownloadService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDownloadService ? (IDownloadService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
