/*
 * Implements the download API by routing each call to one of three collaborators fetched from
 * DownloadProvider2 in the constructor: an IPC download service for task control, listeners and
 * live info, a DownloadInfoDao for stored infos and chunks, and a service handler for queuing
 * tasks and foreground state. Calls that need the service or handler do nothing, or return false,
 * 0 or null, when it is null; getDownloadDepend instead falls back to a provider default. Several
 * DAO calls, such as the chunk writes, go to the DAO directly and need it to be non-null. A few
 * methods combine sources: current bytes come from the stored info plus its chunks, and a success
 * whose file is missing triggers removal of the task's data.
 */
package com.ss.android.socialbase.downloader.impls;

import vendor.download.core.lib.common.monitor.ErrorReporter;
import app.download.sdk.settings.store.provider.SettingsProvider;
import app.download.core.engine.impl.util.DownloadChunkUtils;
import download.sdk.base.core.lib.utils.DownloadFeatureFlags;

import android.app.Notification;

import com.ss.android.socialbase.downloader.constants.ListenerType;
import com.ss.android.socialbase.downloader.depend.DownloadDepend;
import com.ss.android.socialbase.downloader.depend.DownloadEventListener;
import com.ss.android.socialbase.downloader.depend.DownloadProgressListener;
import com.ss.android.socialbase.downloader.depend.DownloadResultHolder;
import com.ss.android.socialbase.downloader.depend.DownloadOptions;
import com.ss.android.socialbase.downloader.downloader.DownloadApi;
import com.ss.android.socialbase.downloader.downloader.DownloadInfoDao;
import com.ss.android.socialbase.downloader.downloader.DownloadPrefsHolder;
import com.ss.android.socialbase.downloader.downloader.DownloadProvider2;
import com.ss.android.socialbase.downloader.downloader.DownloadServiceHandler;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTaskBuilder;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * All collaborators are final fields, so a null collaborator stays null for the life of the object
 * and every later call takes its null branch.
 */
public class DownloadServiceFacade implements DownloadApi {
   private final IpcDownloadService downloadService;
   private final DownloadInfoDao downloadInfoDao;
   private final DownloadServiceHandler serviceHandler;
   private final boolean serviceAliveEnabled;

   /**
    * Uses the in-process service handler.
    */
   public DownloadServiceFacade() {
      this(false);
   }

   public DownloadServiceFacade(boolean useIndependentProcess) {
      this.downloadService = DownloadProvider2.getIpcDownloadService();
      this.downloadInfoDao = DownloadProvider2.getDownloadInfoDao();
      // The flag chooses only the handler; the IPC service and the DAO come from the same provider
      // calls in both cases.
      if (!useIndependentProcess) {
         this.serviceHandler = DownloadProvider2.getServiceHandler();
      } else {
         this.serviceHandler = DownloadProvider2.getIndependentProcessServiceHandler();
      }

      // Read once from the global settings, defaulting to false; isServiceAlive can report true
      // only when this is set.
      this.serviceAliveEnabled = SettingsProvider.getGlobal().getBoolean("service_alive", false);
   }

   @Override
   public void cancel(int id, boolean deleteFiles) {
      if (this.downloadService != null) {
         this.downloadService.cancelTask(id, deleteFiles);
      }
   }

   @Override
   public void syncDownloadInfo(DownloadInfo info) {
      this.downloadInfoDao.saveDownloadInfo(info);
   }

   @Override
   public void updateSubChunk(int id, int chunkIndex, int subIndex, long offset) {
      this.downloadInfoDao.updateProgress(id, chunkIndex, subIndex, offset);
   }

   @Override
   public void updateSubChunkIndex(int id, int chunkIndex, int subIndex, int newIndex) {
      this.downloadInfoDao.updateSegmentStatus(id, chunkIndex, subIndex, newIndex);
   }

   @Override
   public void pause(int id) {
      if (this.downloadService != null) {
         this.downloadService.pauseTask(id);
      }
   }

   @Override
   public boolean updateDownloadInfo(DownloadInfo info) {
      return this.downloadInfoDao.insertOrUpdateInfo(info);
   }

   @Override
   public void syncChunks(int id, List<DownloadChunk> chunks) {
      this.downloadInfoDao.saveSegments(id, chunks);
   }

   @Override
   public void addChunk(DownloadChunk chunk) {
      this.downloadInfoDao.insertSegment(chunk);
   }

   @Override
   public boolean isDownloading(int id) {
      return this.downloadService != null ? this.downloadService.isTaskDownloading(id) : false;
   }

   @Override
   public int getStoredStatus(int id) {
      // Reads from the DownloadPrefsHolder singleton, a separate source from the DownloadInfo
      // status that getStatus reads through the service.
      return DownloadPrefsHolder.getInstance().getStatus(id);
   }

   /**
    * Takes the task out of the service handler's list.
    */
   @Override
   public void updateTask(DownloadTaskBuilder task) {
      if (this.serviceHandler != null) {
         this.serviceHandler.removeTask(task);
      }
   }

   @Override
   public boolean removeDownloadInfo(int id) {
      return this.downloadInfoDao.isIdCompleted(id);
   }

   @Override
   public void setStoredStatus(int id, boolean value) {
      DownloadPrefsHolder.getInstance().setStatus(id, value);
   }

   @Override
   public void removeDownloadListener(int id, int listenerHash, DownloadEventListener listener, ListenerType type, boolean notify) {
      if (this.downloadService != null) {
         // The id, hash, listener, type and notify flag are passed to the service's
         // updateTaskListener unchanged.
         this.downloadService.updateTaskListener(id, listenerHash, listener, type, notify);
      }
   }

   @Override
   public void removeChunks(int id) {
      this.downloadInfoDao.deleteSegments(id);
   }

   @Override
   public void addDownloadListener(int id, int listenerHash, DownloadEventListener listener, ListenerType type, boolean notify) {
      if (this.downloadService != null) {
         this.downloadService.addTaskListener(id, listenerHash, listener, type, notify);
      }
   }

   @Override
   public DownloadResultHolder getResultHolder(int id) {
      return this.downloadService != null ? this.downloadService.getTaskListener(id) : null;
   }

   @Override
   public boolean removeDownloadTaskData(int id) {
      return this.downloadInfoDao.isIdCompleted(id);
   }

   @Override
   public void setDownloadListener(int id, int listenerHash, DownloadEventListener listener, ListenerType type, boolean notify, boolean addToHead) {
      if (this.downloadService != null) {
         this.downloadService.addTaskListenerWithCallback(id, listenerHash, listener, type, notify, addToHead);
      }
   }

   @Override
   public void addProgressListener(DownloadProgressListener listener) {
      // Registers with the provider rather than with this instance.
      DownloadProvider2.addProgressListener(listener);
   }

   @Override
   public DownloadDepend getDownloadDepend(int id) {
      DownloadDepend depend = null;
      if (this.downloadService != null) {
         // Asks the service for this task's depend.
         depend = this.downloadService.getDownloadListener(id);
      }

      // A null result, or having no service at all, yields the provider's default depend, so
      // callers get a depend rather than null whenever that default exists.
      return depend == null ? DownloadProvider2.getDefaultDownloadDepend() : depend;
   }

   @Override
   public void clearDownloadData(int id, boolean deleteFiles) {
      if (this.downloadService != null) {
         this.downloadService.clearTaskAsync(id, deleteFiles);
      }
   }

   @Override
   public DownloadOptions getDownloadSettings(int id) {
      return this.downloadService != null ? this.downloadService.getTaskSubListener(id) : null;
   }

   @Override
   public void dismissNotification(int id) {
      DownloadNotificationManager.getInstance().dismissNotification(id);
   }

   @Override
   public void tryDownload(DownloadTaskBuilder task) {
      if (this.serviceHandler != null) {
         // The task is handed to the handler for queuing.
         this.serviceHandler.addTask(task);
      } else if (task != null) {
         // Without a handler the task is not queued; an error with code 1003 is reported, passing
         // the info's status or 0 when the task has no info. A null task with no handler is
         // dropped without a report.
         ErrorReporter.reportError(task.getMonitorDepend(), task.getDownloadInfo(), new BaseException(1003, "downloadServiceHandler is null"), task.getDownloadInfo() != null ? task.getDownloadInfo().getStatus() : 0);
      }
   }

   @Override
   public void setResultHolder(int id, DownloadResultHolder holder) {
      if (this.downloadService != null) {
         this.downloadService.setDownloadListener(id, holder);
      }
   }

   @Override
   public void stopForeground(boolean unused, boolean removeNotification) {
      if (this.serviceHandler != null) {
         this.serviceHandler.stopForeground(removeNotification);
      }
   }

   @Override
   public void restartTasks(List<String> keys) {
      if (this.downloadService != null) {
         this.downloadService.startWaitingTasks(keys);
      }
   }

   @Override
   public void removeTaskData(int id, boolean deleteFiles) {
      if (this.downloadService != null) {
         this.downloadService.removeTaskAsync(id, deleteFiles);
      }
   }

   @Override
   public void resume(int id) {
      if (this.downloadService != null) {
         this.downloadService.resumeTask(id);
      }
   }

   @Override
   public boolean canResume(int id) {
      return this.downloadService != null ? this.downloadService.canResume(id) : false;
   }

   @Override
   public void restart(int id) {
      if (this.downloadService != null) {
         this.downloadService.restartFinishedTask(id);
      }
   }

   @Override
   public void retry(int id) {
      if (this.downloadService != null) {
         this.downloadService.forceRetryTask(id);
      }
   }

   @Override
   public long getCurBytes(int id) {
      // Returns 0 when there is no DAO, or when the DAO has no info for the id.
      if (this.downloadInfoDao == null) {
         return 0L;
      } else {
         DownloadInfo info = this.downloadInfoDao.getInfoByIdOnly(id);
         if (info == null) {
            return 0L;
         } else {
            int chunkCount = info.getChunkCount();
            // A chunk count of 0 or 1 means a single stream, so the info's own byte count is used.
            if (chunkCount <= 1) {
               return info.getCurBytes();
            } else {
               // Multi-chunk downloads sum their chunks, but only when every chunk is stored.
               List<DownloadChunk> chunks = this.downloadInfoDao.getSegmentsById(id);
               // Any size mismatch gives 0: with chunkCount 3, two or four stored rows both return
               // 0, and only exactly three rows are passed to DownloadChunkUtils.sumCurBytes.
               return chunks != null && chunks.size() == chunkCount ? DownloadChunkUtils.sumCurBytes(chunks) : 0L;
            }
         }
      }
   }

   @Override
   public int getStatus(int id) {
      // Returns 0 both without a service and when the service has no info for the id.
      if (this.downloadService == null) {
         return 0;
      } else {
         DownloadInfo info = this.downloadService.getDownloadInfo(id);
         return info == null ? 0 : info.getStatus();
      }
   }

   @Override
   public boolean isTaskActive(int id) {
      return this.downloadService != null ? this.downloadService.hasTask(id) : false;
   }

   @Override
   public DownloadInfo getDownloadInfo(int id) {
      return this.downloadService != null ? this.downloadService.getDownloadInfo(id) : null;
   }

   @Override
   public List<DownloadChunk> getChunks(int id) {
      return this.downloadInfoDao.getSegmentsById(id);
   }

   @Override
   public void pauseAll() {
      if (this.downloadService != null) {
         this.downloadService.pauseAllTasks();
      }
   }

   @Override
   public List<DownloadInfo> getFailedInfos(String mimeType) {
      // Lists stored infos for the MIME type and keeps those with status -1; a null list from the
      // DAO gives an empty list, while a missing DAO gives null.
      return this.downloadInfoDao != null ? withStatus(this.downloadInfoDao.listInfosByMime(mimeType), -1, false) : null;
   }

   @Override
   public List<DownloadInfo> getSucceededInfos(String mimeType) {
      // Same as getFailedInfos but keeps infos with status -3.
      return this.downloadInfoDao != null ? withStatus(this.downloadInfoDao.listInfosByMime(mimeType), -3, false) : null;
   }

   @Override
   public List<DownloadInfo> getAllDownloadInfos() {
      return this.downloadInfoDao != null ? this.downloadInfoDao.listAllInfos() : null;
   }

   @Override
   public void clearData() {
      this.downloadInfoDao.clearAll();
   }

   @Override
   public boolean isServiceAlive() {
      boolean alive = false;
      // Both the setting and a started handler are required; with the setting off the handler is
      // never consulted.
      if (this.serviceAliveEnabled) {
         if (this.serviceHandler != null && this.serviceHandler.isStarted()) {
            alive = true;
         }
      }

      return alive;
   }

   /**
    * The store is ready once it exists: it restores its rows when it opens.
    */
   @Override
   public boolean isInitDone() {
      // Depends only on the final DAO field set in the constructor, so the answer never changes
      // for this object.
      return this.downloadInfoDao != null;
   }

   @Override
   public void resumeTasks(List<String> keys) {
      if (this.downloadService != null) {
         this.downloadService.retryTasksByUrl(keys);
      }
   }

   @Override
   public DownloadInfo findDownloadInfo(String url, String savePath) {
      // Derives the id from URL and save path with the same provider function as getDownloadId,
      // then looks it up through the service, so it returns null without a service.
      return this.getDownloadInfo(DownloadProvider2.getDownloadId(url, savePath));
   }

   @Override
   public boolean isHttpServiceInitialized() {
      return DownloadProvider2.isHttpServiceInitialized();
   }

   @Override
   public List<DownloadInfo> getUnfinishedInfos(String mimeType) {
      // The complement of getSucceededInfos: keeps every info whose status is not -3, so infos at
      // -1 are included here too.
      return this.downloadInfoDao != null ? withStatus(this.downloadInfoDao.listInfosByMime(mimeType), -3, true) : null;
   }

   @Override
   public List<DownloadInfo> getDownloadInfoList(String url) {
      return this.downloadService != null ? this.downloadService.getDownloadInfosByUrl(url) : null;
   }

   @Override
   public boolean isServiceForeground() {
      return this.serviceHandler != null ? this.serviceHandler.isServiceForeground() : false;
   }

   @Override
   public List<DownloadInfo> getDownloadingInfos(String mimeType) {
      return this.downloadService != null ? this.downloadService.getDownloadingInfos(mimeType) : null;
   }

   @Override
   public int getDownloadId(String url, String savePath) {
      return DownloadProvider2.getDownloadId(url, savePath);
   }

   @Override
   public boolean isDownloadSuccessAndFileMissing(DownloadInfo info) {
      if (info == null) {
         return false;
      }

      boolean missing = DownloadChunkUtils.isSuccessButFileMissing(info.getStatus(), info.getSavePath(), info.getName());
      // Both branches pass deleteFiles true and go through this object's own methods, so without a
      // service nothing is removed, yet true is still returned.
      if (missing) {
         // The feature flag decides which way the stale task data is dropped.
         if (DownloadFeatureFlags.isEnabled(33554432)) {
            this.removeTaskData(info.getId(), true);
         } else {
            this.clearDownloadData(info.getId(), true);
         }
      }

      return missing;
   }

   @Override
   public void startForeground(int id, Notification notification) {
      if (this.serviceHandler != null) {
         this.serviceHandler.startForeground(id, notification);
      }
   }

   @Override
   public void bulkInsertChunks(int id, List<DownloadChunk> chunks) {
      this.downloadInfoDao.updateSegments(id, chunks);
   }

   @Override
   public void updateChunk(int id, int chunkIndex, long offset) {
      this.downloadInfoDao.updateSegmentBytes(id, chunkIndex, offset);
   }

   @Override
   public void dispatchProcessCallback(int id, int type) {
      // The provider's listener list is fetched again for the loop, and null entries are skipped.
      if (DownloadProvider2.getProgressListeners() != null) {
         for (DownloadProgressListener listener : DownloadProvider2.getProgressListeners()) {
            if (listener != null) {
               // Arguments are passed as type then id, the reverse of this method's order.
               listener.onProcessCallback(type, id);
            }
         }
      }
   }

   @Override
   public void setThrottleSpeed(int id, long speed) {
      if (this.downloadService != null) {
         this.downloadService.setThrottleSpeed(id, speed);
      }
   }

   @Override
   public void startService() {
   }

   /**
    * The infos whose status is the given one, or, with other set, is not.
    */
   private static List<DownloadInfo> withStatus(List<DownloadInfo> infos, int status, boolean other) {
      // A new list is built on each call, so the DAO's list is left unchanged; a null input yields
      // an empty list, never null.
      List<DownloadInfo> result = new ArrayList<>();
      if (infos != null) {
         for (DownloadInfo info : infos) {
            // The test is an exclusive-or: with status -3 and other false, an info at -3 passes
            // (true != false); with other true the same info fails and an info at -1 passes.
            if ((info.getStatus() == status) != other) {
               result.add(info);
            }
         }
      }
      return result;
   }
}
