package com.ss.android.socialbase.downloader.downloader;

import android.app.Notification;

import com.ss.android.socialbase.downloader.constants.ListenerType;
import com.ss.android.socialbase.downloader.depend.DownloadDepend;
import com.ss.android.socialbase.downloader.depend.DownloadEventListener;
import com.ss.android.socialbase.downloader.depend.DownloadOptions;
import com.ss.android.socialbase.downloader.depend.DownloadProgressListener;
import com.ss.android.socialbase.downloader.depend.DownloadResultHolder;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTaskBuilder;

import java.util.List;

/**
 * The engine's calls as another process makes them. DownloadServiceFacade implements them;
 * DownloadBinder maps its IDownloadService calls onto these names.
 */
public interface DownloadApi {
    void cancel(int id, boolean deleteFiles);

    void syncDownloadInfo(DownloadInfo info);

    void updateSubChunk(int id, int chunkIndex, int hostChunkIndex, long offset);

    void updateSubChunkIndex(int id, int chunkIndex, int subIndex, int newIndex);

    void pause(int id);

    boolean updateDownloadInfo(DownloadInfo info);

    void syncChunks(int id, List<DownloadChunk> chunks);

    void addChunk(DownloadChunk chunk);

    boolean isDownloading(int id);

    int getStoredStatus(int id);

    void updateTask(DownloadTaskBuilder task);

    boolean removeDownloadInfo(int id);

    void setStoredStatus(int id, boolean value);

    void removeDownloadListener(int id, int listenerHash, DownloadEventListener listener, ListenerType type, boolean notify);

    void removeChunks(int id);

    void addDownloadListener(int id, int listenerHash, DownloadEventListener listener, ListenerType type, boolean notify);

    DownloadResultHolder getResultHolder(int id);

    boolean removeDownloadTaskData(int id);

    void setDownloadListener(int id, int listenerHash, DownloadEventListener listener, ListenerType type, boolean notify, boolean addToHead);

    void addProgressListener(DownloadProgressListener listener);

    DownloadDepend getDownloadDepend(int id);

    DownloadOptions getDownloadSettings(int id);

    void dismissNotification(int id);

    void tryDownload(DownloadTaskBuilder task);

    void setResultHolder(int id, DownloadResultHolder holder);

    void stopForeground(boolean unused, boolean removeNotification);

    void restartTasks(List<String> keys);

    void removeTaskData(int id, boolean deleteFiles);

    void resume(int id);

    boolean canResume(int id);

    void restart(int id);

    void retry(int id);

    long getCurBytes(int id);

    int getStatus(int id);

    boolean isTaskActive(int id);

    DownloadInfo getDownloadInfo(int id);

    List<DownloadChunk> getChunks(int id);

    void pauseAll();

    List<DownloadInfo> getFailedInfos(String mimeType);

    List<DownloadInfo> getSucceededInfos(String mimeType);

    List<DownloadInfo> getAllDownloadInfos();

    void clearData();

    void clearDownloadData(int id, boolean deleteFiles);

    boolean isServiceAlive();

    boolean isInitDone();

    void resumeTasks(List<String> keys);

    DownloadInfo findDownloadInfo(String url, String savePath);

    boolean isHttpServiceInitialized();

    List<DownloadInfo> getUnfinishedInfos(String mimeType);

    List<DownloadInfo> getDownloadInfoList(String url);

    boolean isServiceForeground();

    List<DownloadInfo> getDownloadingInfos(String mimeType);

    int getDownloadId(String url, String savePath);

    boolean isDownloadSuccessAndFileMissing(DownloadInfo info);

    void startForeground(int id, Notification notification);

    void bulkInsertChunks(int id, List<DownloadChunk> chunks);

    void updateChunk(int id, int chunkIndex, long offset);

    void dispatchProcessCallback(int id, int type);

    void setThrottleSpeed(int id, long speed);

    void startService();
}
