/*
 * Exposes the download engine as an IDownloadService binder: each AIDL call is handed to one
 * DownloadServiceFacade built in the constructor, and the facade's result is passed straight back.
 * Listener, callback, retry, strategy, settings and record objects cross the boundary through
 * DownloadConverter. It turns incoming AIDL objects into the facade's types and wraps the facade's
 * objects before they are returned. Two calls, getTaskPriority and setTaskEnabled, skip the facade
 * and use the DownloadPrefsHolder singleton instead. Every other method first checks the
 * downloader field and, when it is null, returns a neutral default: false, null, 0, or nothing for
 * void calls.
 */
package com.ss.android.socialbase.downloader.impls;

import app.download.core.engine.impl.util.DownloadChunkUtils;
import download.support.core.aidl.common.util.DownloadConverter;

import android.app.Notification;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.depend.ChunkStrategy;
import com.ss.android.socialbase.downloader.depend.DownloadListenerCallback;
import com.ss.android.socialbase.downloader.depend.DownloadRetryHandler;
import com.ss.android.socialbase.downloader.depend.DownloadSettings;
import com.ss.android.socialbase.downloader.depend.DownloadEventListener;
import com.ss.android.socialbase.downloader.downloader.DownloadApi;
import com.ss.android.socialbase.downloader.downloader.DownloadPrefsHolder;
import com.ss.android.socialbase.downloader.downloader.IDownloadService;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.util.List;

/**
 * Binder that forwards every service call to an in-process downloader.
 */
public class DownloadBinder extends IDownloadService.Stub {

    /**
     * The only state this binder holds. It is final and set once in the constructor, so every call
     * on one binder instance reaches the same facade.
     */
    private final DownloadApi downloader;

    /**
     * The facade is created eagerly with the flag true, the only configuration this class uses, so
     * calls can be answered as soon as the binder exists.
     */
    public DownloadBinder() {
        downloader = new DownloadServiceFacade(true);
    }


    @Override
    public void clearData(int downloadId, boolean isForce) throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.clearDownloadData(downloadId, isForce);
    }

    /**
     * The true result does not reflect anything syncDownloadInfo reports; only a missing facade
     * yields false.
     */
    @Override
    public boolean saveDownloadInfo(DownloadInfo downloadInfo) throws RemoteException {
        if (downloader == null) {
            return false;
        }
        downloader.syncDownloadInfo(downloadInfo);
        return true;
    }

    @Override
    public void updateChunkOffset(int downloadId, int chunkIndex, int retryCount, long startOffset)
            throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.updateSubChunk(downloadId, chunkIndex, retryCount, startOffset);
    }

    /**
     * The four ints are passed in the same order, so the value named delayTime here becomes the
     * last argument of updateSubChunkIndex.
     */
    @Override
    public void updateChunkState(int id, int chunkIndex, int retryCount, int delayTime)
            throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.updateSubChunkIndex(id, chunkIndex, retryCount, delayTime);
    }

    @Override
    public void removeDownloadInfo(int downloadId) throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.removeDownloadInfo(downloadId);
    }

    /**
     * The chunk list goes to the facade's syncChunks, unlike updateChunks below, which uses
     * bulkInsertChunks.
     */
    @Override
    public void syncChunks(int downloadId, List<DownloadChunk> chunkList) throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.syncChunks(downloadId, chunkList);
    }

    @Override
    public void addChunk(DownloadChunk chunk) throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.addChunk(chunk);
    }

    @Override
    public void clearChunks(int downloaderId) throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.removeChunks(downloaderId);
    }

    /**
     * Reads from the DownloadPrefsHolder singleton, not the facade, so there is no null guard and
     * an answer is given even without a downloader.
     */
    @Override
    public int getTaskPriority(int id) throws RemoteException {
        return DownloadPrefsHolder.getInstance()
                .getStatus(id);
    }

    @Override
    public boolean isTaskRunning(int downloadId) throws RemoteException {
        if (downloader == null) {
            return false;
        }
        return downloader.isTaskActive(downloadId);
    }

    /**
     * Has the same effect as setTaskFlag: both pass the id and flag to setStoredStatus, so callers
     * may use either one.
     */
    @Override
    public void updateTaskFlag(int downloadId, boolean isForce) throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.setStoredStatus(downloadId, isForce);
    }

    @Override
    public void retryDelayedTask(int downloadId) throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.retry(downloadId);
    }

    /**
     * Looks up the facade's depend object for the id and wraps it as an AIDL event listener before
     * returning it.
     */
    @Override
    public DownloadEventListener getEventListener(int id) throws RemoteException {
        if (downloader == null) {
            return null;
        }
        DownloadEventListener listener =
                DownloadConverter.toAidlEventListener(downloader.getDownloadDepend(id));
        return listener;
    }

    /**
     * The pid argument is not used. The answer is the facade's own service-alive check, the same
     * value isIdle returns.
     */
    @Override
    public boolean isProcessAlive(int pid) throws RemoteException {
        if (downloader == null) {
            return false;
        }
        return downloader.isServiceAlive();
    }

    /**
     * Wraps the facade's result holder for this download as an AIDL callback. setEventListener
     * writes the same result holder slot, so a listener set there is what this reads back.
     */
    @Override
    public DownloadListenerCallback getListenerCallback(int downloadId) throws RemoteException {
        if (downloader == null) {
            return null;
        }
        DownloadListenerCallback callback =
                DownloadConverter.toAidlListenerCallback(downloader.getResultHolder(downloadId));
        return callback;
    }

    /**
     * The retry handler is built from the per-download settings object that getDownloadSettings
     * returns, not from a separate handler store.
     */
    @Override
    public DownloadRetryHandler getRetryHandler(int downloadId) throws RemoteException {
        if (downloader == null) {
            return null;
        }
        DownloadRetryHandler handler =
                DownloadConverter.toAidlRetryHandler(downloader.getDownloadSettings(downloadId));
        return handler;
    }

    @Override
    public boolean canResume(int downloadId) throws RemoteException {
        if (downloader == null) {
            return false;
        }
        return downloader.canResume(downloadId);
    }

    @Override
    public void restartTasks(List<String> mimeTypeList) throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.restartTasks(mimeTypeList);
    }

    @Override
    public void setTaskFlag(int downloadId, boolean isForce) throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.setStoredStatus(downloadId, isForce);
    }

    /**
     * Converts the AIDL listener into the facade's type and stores it through setResultHolder;
     * getListenerCallback later reads it with getResultHolder.
     */
    @Override
    public void setEventListener(int downloadId, DownloadEventListener eventListener) throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.setResultHolder(downloadId, DownloadConverter.fromAidlEventListener(eventListener));
    }

    /**
     * Writes into DownloadPrefsHolder, the store getTaskPriority reads from, keyed by downloadId,
     * and works even when there is no facade.
     */
    @Override
    public void setTaskEnabled(int downloadId, boolean retryOnFailed) throws RemoteException {
        DownloadPrefsHolder.getInstance()
                .setStatus(downloadId, retryOnFailed);
    }

    /**
     * The strategy is converted from its AIDL form, and the int timeout is mapped through
     * DownloadChunkUtils.typeOf before reaching addDownloadListener. removeStrategy and
     * setStrategy apply the same two conversions.
     */
    @Override
    public void addStrategy(int downloadId,
                            int chunkIndex,
                            ChunkStrategy chunkStrategy,
                            int timeout,
                            boolean retryOnFailed) throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.addDownloadListener(downloadId, chunkIndex,
                DownloadConverter.fromAidlChunkStrategy(chunkStrategy),
                DownloadChunkUtils.typeOf(timeout), retryOnFailed);
    }

    /**
     * Mirrors addStrategy, but the final flag is named rewriteOnFailed and goes to
     * removeDownloadListener.
     */
    @Override
    public void removeStrategy(int downloadId,
                               int chunkIndex,
                               ChunkStrategy chunkStrategy,
                               int timeout,
                               boolean rewriteOnFailed) throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.removeDownloadListener(downloadId, chunkIndex,
                DownloadConverter.fromAidlChunkStrategy(chunkStrategy),
                DownloadChunkUtils.typeOf(timeout), rewriteOnFailed);
    }

    /**
     * Unlike the add and remove calls, this passes both retryOnFailed and rewriteOnFailed to
     * setDownloadListener.
     */
    @Override
    public void setStrategy(int downloadId,
                            int chunkIndex,
                            ChunkStrategy chunkStrategy,
                            int timeout,
                            boolean retryOnFailed,
                            boolean rewriteOnFailed) throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.setDownloadListener(downloadId, chunkIndex,
                DownloadConverter.fromAidlChunkStrategy(chunkStrategy),
                DownloadChunkUtils.typeOf(timeout), retryOnFailed, rewriteOnFailed);
    }

    /**
     * Applying settings starts work: the converted settings are handed to tryDownload rather than
     * kept here.
     */
    @Override
    public void setSettings(DownloadSettings settings) throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.tryDownload(DownloadConverter.fromAidlSettings(settings));
    }

    /**
     * The record is converted from its AIDL form and passed to updateTask.
     */
    @Override
    public void addRecord(DownloadRecord record) throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.updateTask(DownloadConverter.fromAidlRecord(record));
    }

    @Override
    public void pause(int downloadId) throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.pause(downloadId);
    }

    @Override
    public boolean isDownloading(int downloaderId) throws RemoteException {
        if (downloader == null) {
            return false;
        }
        return downloader.isDownloading(downloaderId);
    }

    @Override
    public void resume(int downloadId) throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.resume(downloadId);
    }

    @Override
    public void restart(int downloadId) throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.restart(downloadId);
    }

    /**
     * Zero is also what a missing facade reports, so a caller cannot tell that case from a task
     * with no bytes counted.
     */
    @Override
    public long getCurrentBytes(int downloaderId) throws RemoteException {
        if (downloader == null) {
            return 0L;
        }
        return downloader.getCurBytes(downloaderId);
    }

    /**
     * As with getCurrentBytes, the 0 returned without a facade looks the same as a task whose
     * status is 0.
     */
    @Override
    public int getStatus(int downloaderId) throws RemoteException {
        if (downloader == null) {
            return 0;
        }
        return downloader.getStatus(downloaderId);
    }

    /**
     * The info is fetched once and reused for both checks. Example: with status -3 and the file
     * present the result is true. With status -3 but isDownloadSuccessAndFileMissing true, with
     * any other status, or with no info for the id, the result is false.
     */
    @Override
    public boolean isDownloadSuccess(int downloaderId) throws RemoteException {
        if (downloader == null) {
            return false;
        }
        // A succeeded task whose file is gone is dropped by the facade and is no success.
        DownloadInfo info = downloader.getDownloadInfo(downloaderId);
        return info != null && info.getStatus() == -3 && !downloader.isDownloadSuccessAndFileMissing(info);
    }

    /**
     * Null means either there is no facade or the facade found no record for this id.
     */
    @Override
    public DownloadInfo getDownloadInfo(int downloaderId) throws RemoteException {
        if (downloader == null) {
            return null;
        }
        return downloader.getDownloadInfo(downloaderId);
    }

    @Override
    public List<DownloadChunk> getChunks(int downloadId) throws RemoteException {
        if (downloader == null) {
            return null;
        }
        return downloader.getChunks(downloadId);
    }

    @Override
    public void pauseAll() throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.pauseAll();
    }

    /**
     * Looks a task up by both its url and its save path together; the result is null when there is
     * no facade.
     */
    @Override
    public DownloadInfo findDownloadInfo(String url, String savePath) throws RemoteException {
        if (downloader == null) {
            return null;
        }
        return downloader.findDownloadInfo(url, savePath);
    }

    @Override
    public List<DownloadInfo> getDownloadInfosByUrl(String url) throws RemoteException {
        if (downloader == null) {
            return null;
        }
        return downloader.getDownloadInfoList(url);
    }

    @Override
    public List<DownloadInfo> getFailedDownloadInfos(String name) throws RemoteException {
        if (downloader == null) {
            return null;
        }
        return downloader.getFailedInfos(name);
    }

    @Override
    public List<DownloadInfo> getSuccessDownloadInfos(String savePath) throws RemoteException {
        if (downloader == null) {
            return null;
        }
        return downloader.getSucceededInfos(savePath);
    }

    /**
     * Reports the facade's isInitDone state, which is a separate check from the HTTP readiness
     * reported by isReady.
     */
    @Override
    public boolean isInitialized() throws RemoteException {
        if (downloader == null) {
            return false;
        }
        return downloader.isInitDone();
    }

    @Override
    public List<DownloadInfo> getUnfinishedDownloadInfos(String name) throws RemoteException {
        if (downloader == null) {
            return null;
        }
        return downloader.getUnfinishedInfos(name);
    }

    @Override
    public List<DownloadInfo> getActiveDownloadInfos(String name) throws RemoteException {
        if (downloader == null) {
            return null;
        }
        return downloader.getDownloadingInfos(name);
    }

    /**
     * Readiness here means only that the facade's HTTP service has been initialised.
     */
    @Override
    public boolean isReady() throws RemoteException {
        if (downloader == null) {
            return false;
        }
        return downloader.isHttpServiceInitialized();
    }

    /**
     * Returns the facade's service-alive flag, the same value isProcessAlive gives.
     */
    @Override
    public boolean isIdle() throws RemoteException {
        if (downloader == null) {
            return false;
        }
        return downloader.isServiceAlive();
    }

    /**
     * This is the only method here that calls startService on the facade.
     */
    @Override
    public void init() throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.startService();
    }

    /**
     * Zero is returned when there is no facade; otherwise the facade derives the id from the url
     * and name.
     */
    @Override
    public int getDownloadId(String url, String name) throws RemoteException {
        if (downloader == null) {
            return 0;
        }
        return downloader.getDownloadId(url, name);
    }

    @Override
    public List<DownloadInfo> getAllDownloadInfos() throws RemoteException {
        if (downloader == null) {
            return null;
        }
        return downloader.getAllDownloadInfos();
    }

    @Override
    public void resumeTasks(List<String> mimeTypeList) throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.resumeTasks(mimeTypeList);
    }

    @Override
    public boolean updateDownloadInfo(DownloadInfo info) throws RemoteException {
        if (downloader == null) {
            return false;
        }
        return downloader.updateDownloadInfo(info);
    }

    /**
     * The notification is passed through unchanged together with the download id.
     */
    @Override
    public void startForeground(int downloadId, Notification notification) throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.startForeground(downloadId, notification);
    }

    /**
     * The first argument to the facade's stopForeground is always true here; only needRepair comes
     * from the caller.
     */
    @Override
    public void stopForeground(boolean needRepair) throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.stopForeground(true, needRepair);
    }

    /**
     * The byte count is forwarded to setThrottleSpeed for this download.
     */
    @Override
    public void updateCurrentBytes(int downloadId, long moveBytes) throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.setThrottleSpeed(downloadId, moveBytes);
    }

    /**
     * Passes the download id, the chunk index and the byte count to the facade's updateChunk.
     */
    @Override
    public void updateChunkBytes(int downloadId, int chunkIndex, long moveBytes) throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.updateChunk(downloadId, chunkIndex, moveBytes);
    }

    /**
     * The whole list goes to bulkInsertChunks in one call, rather than through syncChunks.
     */
    @Override
    public void updateChunks(int downloadId, List<DownloadChunk> chunkList) throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.bulkInsertChunks(downloadId, chunkList);
    }

    /**
     * The segment index is passed to dispatchProcessCallback together with the download id.
     */
    @Override
    public void updateChunkIndex(int downloadId, int segmentIndex) throws RemoteException {
        if (downloader == null) {
            return;
        }
        downloader.dispatchProcessCallback(downloadId, segmentIndex);
    }
}
