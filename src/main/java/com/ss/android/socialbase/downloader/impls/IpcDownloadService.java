/*
 * Tracks download tasks by download id in several in-memory maps and moves each task between them
 * as status messages arrive. A start request goes straight to tryDownload, or through a deque when
 * the task's enqueue type asks for one; the deque's head is the task being run, and ending that
 * task starts the next. Status messages reach onMessage on the main-thread handler, which notifies
 * listeners and then updates the maps through handleStatusChanged. Stored DownloadInfo comes from
 * the DAO first, with the in-memory builders as fallback. Most public methods, and onMessage's
 * body, lock this instance, so the maps are only touched under that one monitor.
 */
package com.ss.android.socialbase.downloader.impls;

import com.ss.android.socialbase.downloader.constants.RetryDelayStatus;
import com.ss.android.socialbase.downloader.constants.DownloadStatus;
import com.ss.android.socialbase.downloader.constants.EnqueueType;
import com.ss.android.socialbase.downloader.constants.ListenerType;
import com.ss.android.socialbase.downloader.constants.RestartType;
import com.ss.android.socialbase.downloader.logger.ForegroundServiceHelper;
import vendor.download.core.lib.common.monitor.ErrorReporter;
import app.download.sdk.settings.store.provider.SettingsProvider;
import app.download.core.engine.impl.util.DownloadChunkUtils;
import download.sdk.base.core.lib.utils.DownloadFeatureFlags;
import com.ss.android.socialbase.downloader.utils.ListenerDispatcher;

import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.depend.DownloadDepend;
import com.ss.android.socialbase.downloader.depend.DownloadEventListener;
import com.ss.android.socialbase.downloader.depend.DownloadOptions;
import com.ss.android.socialbase.downloader.depend.DownloadResultHolder;
import com.ss.android.socialbase.downloader.downloader.DownloadStore;
import com.ss.android.socialbase.downloader.downloader.DownloadInfoDao;
import com.ss.android.socialbase.downloader.downloader.DownloadProvider2;
import com.ss.android.socialbase.downloader.downloader.DownloadStateController;
import com.ss.android.socialbase.downloader.downloader.DownloadStatusListener;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTaskBuilder;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.thread.DownloadTask;
import com.ss.android.socialbase.downloader.thread.SafeHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * The handler created below calls onMessage with the status in msg.what, the download id in arg1
 * and a listener hash code in arg2. Subclasses supply the engine that runs tasks through the
 * abstract methods at the end.
 */
public abstract class IpcDownloadService implements SafeHandler.MessageListener {
    /**
     * Builders currently registered with the engine through onTaskAdded. handleStatusChanged takes
     * them out on pause, cancel, error and wait statuses, but not on status 8, so a finished task
     * is kept both here and in finishedTasks.
     */
    private final SparseArray<DownloadTaskBuilder> activeTasks = new SparseArray<>();
    /**
     * Filled on statuses -6 and -3 with put, so a later entry replaces an earlier one. tryDownload
     * removes the id again before a restart.
     */
    private final SparseArray<DownloadTaskBuilder> pausedTasks = new SparseArray<>();
    /**
     * Filled on statuses -1 and -7, only when the id is not there yet. startWaitingTasks and
     * pauseWaitingTask start tasks from here.
     */
    private final SparseArray<DownloadTaskBuilder> waitingTasks = new SparseArray<>();
    /**
     * Filled on status 7, only when the id is not there yet. tryRestartTask and pauseWaitingTask
     * read it.
     */
    private final SparseArray<DownloadTaskBuilder> errorTasks = new SparseArray<>();
    /**
     * Filled on status 8. restartFinishedTask reads it.
     */
    private final SparseArray<DownloadTaskBuilder> finishedTasks = new SparseArray<>();
    // per download id: tasks keyed by their listener hash code
    private final SparseArray<SparseArray<DownloadTaskBuilder>> sameTaskListeners = new SparseArray<>();
    // listeners registered for tasks that are not running yet
    private final ConcurrentHashMap<Integer, DownloadTaskBuilder> pendingInfos = new ConcurrentHashMap<>();
    /**
     * Uptime in milliseconds at which tryDownload last registered each id.
     */
    private final SparseArray<Long> taskStartTimes = new SparseArray<>();
    /**
     * Used only for tasks whose enqueue type is not ENQUEUE_NONE. The head is the task started
     * last, and startNextQueued removes it when that id ends.
     */
    private final LinkedBlockingDeque<DownloadTaskBuilder> downloadQueue = new LinkedBlockingDeque<>();
    /**
     * Bound to the main looper. The same handler is passed to each DownloadStateController, so the
     * controllers' reports also come back through onMessage.
     */
    protected final SafeHandler mainHandler = new SafeHandler(Looper.getMainLooper(), this);
    /**
     * Persistent DownloadInfo lookup. Reads prefer it over the in-memory maps.
     */
    private final DownloadInfoDao taskStore = DownloadProvider2.getInfoDao();

    protected IpcDownloadService() {
    }

    /**
     * A zero hash drops the id completely. Otherwise only that listener's entry goes, and the id
     * leaves activeTasks once no listener entries remain. Example: id 5 cached under hashes 11 and
     * 22; removeTask(5, 11) keeps id 5 active, and removeTask(5, 22) then empties the array and
     * removes id 5 from both maps. If the id has no listener array, the active entry is removed
     * whatever the hash.
     */
    private void removeTask(int downloadId, int hashCode) {
        ForegroundServiceHelper.log("AbsDownloadEngine", "removeTask id: " + downloadId + " listener hasCode: " + hashCode);
        if (hashCode == 0) {
            activeTasks.remove(downloadId);
            sameTaskListeners.remove(downloadId);
        } else {
            SparseArray<DownloadTaskBuilder> taskArray = sameTaskListeners.get(downloadId);
            if (taskArray != null) {
                taskArray.remove(hashCode);
                ForegroundServiceHelper.log("AbsDownloadEngine", "after downloadTaskWithListenerMap removeTask taskArray.size: " + taskArray.size());
                if (taskArray.size() == 0) {
                    activeTasks.remove(downloadId);
                    sameTaskListeners.remove(downloadId);
                }
            } else {
                activeTasks.remove(downloadId);
            }
        }
    }

    /**
     * MAIN listeners are always notified. NOTIFICATION listeners get the call only when the
     * builder allows notifications or the info forces them on. A null builder does nothing.
     */
    private void dispatchResult(int status, BaseException error, DownloadTaskBuilder model) {
        if (model != null) {
            DownloadInfo info = model.getDownloadInfo();
            SparseArray<DownloadEventListener> mainListeners = model.getListeners(ListenerType.MAIN);
            SparseArray<DownloadEventListener> notifListeners = model.getListeners(ListenerType.NOTIFICATION);
            boolean notifEnabled = model.canShowNotification() || info.isForceShowNotification();
            ListenerDispatcher.dispatch(status, mainListeners, true, info, error);
            ListenerDispatcher.dispatch(status, notifListeners, notifEnabled, info, error);
        }
    }

    /**
     * Acts only when the status is 7 or a delayed retry is pending. Both cases are set to status 5
     * with no delay, so pauseTask and the later checks of its callers see 5 instead of 7. Any
     * throwable is printed and swallowed.
     */
    private void cancelAlarm(DownloadInfo info) {
        try {
            if (info != null) {
                if (info.getStatus() == 7 || info.getRetryDelayStatus() != RetryDelayStatus.DELAY_RETRY_NONE) {
                    info.setStatus(5);
                    info.setRetryDelayStatus(RetryDelayStatus.DELAY_RETRY_NONE);
                    ForegroundServiceHelper.log("AbsDownloadEngine", "cancelAlarm");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers a task with the engine unless one with the same id is already running. The steps
     * run in order: validity check, optional network check, clearing the other state maps, the
     * attach-or-register decision. An invalid info is reported as error 1003 and nothing starts. A
     * null builder or null info is ignored.
     */
    private void tryDownload(DownloadTaskBuilder model, boolean cancelAlarmFirst) {
        if (model == null) return;
        DownloadInfo info = model.getDownloadInfo();
        if (info == null) return;
        if (info.isInvalid()) {
            BaseException error = new BaseException(1003, "downloadInfo is Invalid, url is " + info.getUrl() + " name is " + info.getFileName() + " savePath is " + info.getSavePath());
            ErrorReporter.reportError(model.getMonitorDepend(), info, error, info.getStatus());
            return;
        }
        SettingsProvider storage = SettingsProvider.getSettings(info.getId());
        // Per-task setting no_net_opt set to 1, no network and no ignore flag: the failure goes to
        // a controller as error 1049, which reports back through mainHandler instead of starting.
        if (storage.getInt("no_net_opt", 0) == 1 && !DownloadChunkUtils.isNetworkAvailable(DownloadProvider2.getContext()) && !info.isIgnoreNetworkCheck()) {
            DownloadStateController ctrl = new DownloadStateController(model, mainHandler);
            ctrl.onError(new BaseException(1049, "network_not_available"));
            return;
        }
        int downloadId = info.getId();
        // tryRestartTask passes false here, so that path keeps any retry delay state.
        if (cancelAlarmFirst) {
            cancelAlarm(info);
        }
        boolean canAdd = false;
        // The id is removed from every non-active map before it becomes active again, so lookups
        // such as findDownloadModel cannot return a stale paused or failed builder for a running
        // task.
        if (waitingTasks.get(downloadId) != null) waitingTasks.remove(downloadId);
        if (pausedTasks.get(downloadId) != null) pausedTasks.remove(downloadId);
        if (errorTasks.get(downloadId) != null) errorTasks.remove(downloadId);
        if (finishedTasks.get(downloadId) != null) finishedTasks.remove(downloadId);
        // A running task that cannot restart asynchronously gets this builder attached to it, and
        // error 1003 is reported; no second task is registered.
        if (isTaskDownloading(downloadId) && !info.canRestartAsync()) {
            ForegroundServiceHelper.log("AbsDownloadEngine", "another task with same id is downloading when tryDownload");
            model.attachToRunningTask();
            BaseException error = new BaseException(1003, "downloadInfo is isDownloading and addListenerToSameTask is false");
            ErrorReporter.reportError(model.getMonitorDepend(), info, error, info.getStatus());
            return;
        }
        ForegroundServiceHelper.log("AbsDownloadEngine", "no downloading task :" + downloadId);
        if (info.canRestartAsync()) {
            info.setRestartType(RestartType.ASYNC_HANDLE_RESTART);
        }
        // Under feature flag 32768, listeners parked in pendingInfos by
        // addTaskListenerWithCallback are merged into this builder. They are removed from the map
        // so they are merged only once.
        if (DownloadFeatureFlags.isEnabled(32768)) {
            DownloadTaskBuilder pending = pendingInfos.remove(downloadId);
            if (pending != null) {
                model.mergeFrom(pending);
            }
        }
        long now = SystemClock.uptimeMillis();
        // The old active builder decides the path. If its stored status is an active one, the new
        // builder is attached to it; otherwise the new builder replaces it.
        DownloadTaskBuilder prev = activeTasks.get(downloadId);
        int prevStatus = 0;
        if (prev != null) {
            DownloadInfo prevInfo = prev.getDownloadInfo();
            if (prevInfo != null) {
                prevStatus = prevInfo.getStatus();
                if (DownloadStatus.isActiveStatus(prevStatus)) {
                    canAdd = true;
                }
            }
        }
        ForegroundServiceHelper.log("AbsDownloadEngine", "can add listener " + canAdd + " , oldTaskStatus is :" + prevStatus);
        if (canAdd) {
            model.attachToRunningTask();
        } else {
            // The listener entry is cached before the task is handed over, so a message carrying
            // this listener's hash can find its builder as soon as the engine reports.
            cacheSameTaskListener(model);
            activeTasks.put(downloadId, model);
            taskStartTimes.put(downloadId, now);
            onTaskAdded(downloadId, model);
        }
    }

    /**
     * A zero hash is computed when the builder allows it. If it is still zero, nothing is cached,
     * and messages for the task must use hash 0, which resolves through activeTasks. A repeated
     * hash for the same id replaces the older builder.
     */
    private void cacheSameTaskListener(DownloadTaskBuilder model) {
        int hashCode = model.getListenerHashCode();
        if (hashCode == 0 && model.isAutoSetHashCode()) {
            hashCode = model.computeListenerHashCode();
        }
        if (hashCode == 0) return;
        SparseArray<DownloadTaskBuilder> array = sameTaskListeners.get(model.getDownloadId());
        if (array == null) {
            array = new SparseArray<>();
            sameTaskListeners.put(model.getDownloadId(), array);
        }
        ForegroundServiceHelper.log("AbsDownloadEngine", "tryCacheSameTaskWithListenerHashCode id:" + model.getDownloadId() + " listener hasCode:" + hashCode);
        array.put(hashCode, model);
    }

    /**
     * True only for a task paused to wait for Wi-Fi that is still waiting for it. retryTasksByUrl
     * uses this as its filter.
     */
    private boolean canRetryTask(DownloadInfo info) {
        if (info == null) return false;
        if (info.isPauseReserveOnWifi()) {
            return info.isWaitingWifi();
        }
        return false;
    }

    /**
     * Runs on a background thread from removeTaskAsync and holds this instance's lock. SQLite
     * errors on the store are printed, so the map and settings cleanup after them still runs. Any
     * other throwable ends the method quietly.
     */
    private synchronized void removeTaskRecord(int id, boolean alsoDeleteFile) {
        try {
            DownloadInfo info = taskStore.getInfoByIdOnly(id);
            if (info != null) {
                DownloadChunkUtils.cleanChunks(info, alsoDeleteFile);
                info.release();
            }
            try {
                taskStore.removeById(id);
                taskStore.insertOrUpdateInfo(info);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
            if (waitingTasks.get(id) != null) waitingTasks.remove(id);
            if (pausedTasks.get(id) != null) pausedTasks.remove(id);
            pendingInfos.remove(id);
            SettingsProvider.removeSettings(id);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Example with the queue [A, B] and a new task C. With ENQUEUE_TAIL, any older C entry is
     * removed and C is appended, giving [A, B, C], and a controller's start is called. With any
     * other type, A is paused, C goes through tryDownload and is pushed to the front, giving [C,
     * A, B]. Either way, nothing happens when C is already the head and still downloading.
     */
    private void enqueueDownload(DownloadTaskBuilder model) {
        if (model == null) return;
        DownloadInfo info = model.getDownloadInfo();
        if (info == null) return;
        try {
            // With an empty queue the task starts at once and becomes the head.
            if (downloadQueue.isEmpty()) {
                tryDownload(model, true);
                downloadQueue.put(model);
                return;
            }
            EnqueueType type = info.getEnqueueType();
            if (type == EnqueueType.ENQUEUE_TAIL) {
                DownloadTaskBuilder head = downloadQueue.getFirst();
                if (head.getDownloadId() == model.getDownloadId() && isTaskDownloading(model.getDownloadId())) {
                    return;
                }
                Iterator<DownloadTaskBuilder> it = downloadQueue.iterator();
                while (it.hasNext()) {
                    DownloadTaskBuilder q = it.next();
                    if (q != null && q.getDownloadId() == model.getDownloadId()) {
                        it.remove();
                        break;
                    }
                }
                downloadQueue.put(model);
                DownloadStateController ctrl = new DownloadStateController(model, mainHandler);
                ctrl.start();
            } else {
                DownloadTaskBuilder head = downloadQueue.getFirst();
                if (head.getDownloadId() == model.getDownloadId() && isTaskDownloading(model.getDownloadId())) {
                    return;
                }
                pauseTask(head.getDownloadId());
                tryDownload(model, true);
                // When the head has the same id, it already holds the model's place, so pushing
                // again would create a duplicate entry.
                if (head.getDownloadId() != model.getDownloadId()) {
                    downloadQueue.putFirst(model);
                }
            }
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * With clearFile, every chunk and the target file are deleted; without it, only the temp file
     * under the temp path and name is deleted. Status -4 is then applied to the maps, which drops
     * the active entry and starts the next queued task.
     */
    private synchronized void clearDownloadData(int id, boolean clearFile) {
        ForegroundServiceHelper.log("AbsDownloadEngine", "clearDownloadDataInSubThread::id=" + id + " deleteTargetFile=" + clearFile);
        try {
            DownloadInfo info = taskStore.getInfoByIdOnly(id);
            if (info != null) {
                if (clearFile) {
                    DownloadChunkUtils.deleteAllChunks(info);
                } else {
                    DownloadChunkUtils.deleteTargetFiles(info.getTempPath(), info.getTempName());
                }
                info.release();
            }
            try {
                taskStore.isIdCompleted(id);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
            handleStatusChanged(id, 0, -4);
            if (waitingTasks.get(id) != null) waitingTasks.remove(id);
            if (pausedTasks.get(id) != null) pausedTasks.remove(id);
            pendingInfos.remove(id);
            SettingsProvider.removeSettings(id);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Search order is active, waiting, paused, error, finished, and the first hit wins. A finished
     * task also stays in activeTasks, so its active builder is found first.
     */
    private DownloadTaskBuilder findDownloadModel(int id) {
        DownloadTaskBuilder model = activeTasks.get(id);
        if (model == null) {
            model = waitingTasks.get(id);
            if (model == null) {
                model = pausedTasks.get(id);
                if (model == null) {
                    model = errorTasks.get(id);
                    if (model == null) {
                        model = finishedTasks.get(id);
                    }
                }
            }
        }
        return model;
    }

    /**
     * Removes the head only when it belongs to the id that ended, then passes the new head to
     * tryDownload. Example: queue [A, B]; A ends, so A is polled and B starts. An id that is not
     * the head stays in the queue.
     */
    private void startNextQueued(int id) {
        if (downloadQueue.isEmpty()) return;
        DownloadTaskBuilder head = downloadQueue.getFirst();
        if (head != null && head.getDownloadId() == id) {
            downloadQueue.poll();
        }
        if (downloadQueue.isEmpty()) return;
        DownloadTaskBuilder next = downloadQueue.getFirst();
        if (next != null) {
            tryDownload(next, true);
        }
    }

    /**
     * Only active tasks get the holder; other ids are ignored.
     */
    public synchronized void setDownloadListener(int id, DownloadResultHolder holder) {
        DownloadTaskBuilder model = activeTasks.get(id);
        if (model != null) {
            model.setResultHolder(holder);
        }
    }

    /**
     * An empty URL gives null. Stored rows win when there are any. Otherwise active builders whose
     * URL matches exactly are collected, and an empty list means no match.
     */
    public synchronized List<DownloadInfo> getDownloadInfosByUrl(String url) {
        if (TextUtils.isEmpty(url)) return null;
        List<DownloadInfo> list = taskStore.listInfosByUrl(url);
        if (list != null && !list.isEmpty()) return list;
        List<DownloadInfo> result = new ArrayList<>();
        int size = activeTasks.size();
        for (int i = 0; i < size; i++) {
            DownloadTaskBuilder model = activeTasks.valueAt(i);
            if (model != null && model.getDownloadInfo() != null && url.equals(model.getDownloadInfo().getUrl())) {
                result.add(model.getDownloadInfo());
            }
        }
        return result;
    }

    /**
     * Removes the listener. It looks in every state map and then in the listeners parked in
     * pendingInfos, so a listener added before the task ran can also be removed.
     */
    public synchronized void updateTaskListener(int id, int statusType, DownloadEventListener l, ListenerType type, boolean log) {
        DownloadTaskBuilder model = findDownloadModel(id);
        if (model == null) {
            model = pendingInfos.get(id);
        }
        if (model != null) {
            model.removeListener(statusType, l, type, log);
        }
    }

    /**
     * Called from onMessage after listeners are notified, and from clearDownloadData with hash 0.
     * Statuses -6 and -3 move the builder to pausedTasks. Statuses -1 and -7 move it to
     * waitingTasks, and status 7 moves it to errorTasks. Status -4 only removes it. Status 8
     * copies it to finishedTasks and leaves it active. Any other status is ignored. Every listed
     * status except -6 then advances the queue.
     */
    public synchronized void handleStatusChanged(int downloadId, int hashCode, int status) {
        if (status == -6) {
            DownloadTaskBuilder model = activeTasks.get(downloadId);
            pausedTasks.put(downloadId, model);
            removeTask(downloadId, hashCode);
        } else if (status == -4) {
            removeTask(downloadId, hashCode);
            startNextQueued(downloadId);
            return;
        } else if (status == -3) {
            DownloadTaskBuilder model = activeTasks.get(downloadId);
            pausedTasks.put(downloadId, model);
            removeTask(downloadId, hashCode);
            startNextQueued(downloadId);
            return;
        } else if (status != -1 && status != -7) {
            if (status == 7) {
                DownloadTaskBuilder model = activeTasks.get(downloadId);
                if (model != null) {
                    if (errorTasks.get(downloadId) == null) {
                        errorTasks.put(downloadId, model);
                    }
                    removeTask(downloadId, hashCode);
                }
                startNextQueued(downloadId);
                return;
            } else if (status == 8) {
                DownloadTaskBuilder model = activeTasks.get(downloadId);
                if (model != null && finishedTasks.get(downloadId) == null) {
                    finishedTasks.put(downloadId, model);
                }
                startNextQueued(downloadId);
                return;
            } else {
                return;
            }
        } else {
            DownloadTaskBuilder model = activeTasks.get(downloadId);
            if (model != null) {
                if (waitingTasks.get(downloadId) == null) {
                    waitingTasks.put(downloadId, model);
                }
                removeTask(downloadId, hashCode);
            }
            startNextQueued(downloadId);
        }
    }

    /**
     * Listeners added to a task that is not downloading are told its last outcome on the main
     * thread. Status -3 calls onCompleted, and status -1 calls onFailed with error 1000. Other
     * statuses, SUB listeners and disabled NOTIFICATION listeners get no replay.
     */
    public synchronized void addTaskListenerWithCallback(int id, int statusType, DownloadEventListener l, ListenerType type, boolean log, boolean notify) {
        DownloadTaskBuilder model = findDownloadModel(id);
        if (model != null) {
            model.addListener(statusType, l, type, log);
            DownloadInfo info = model.getDownloadInfo();
            if (notify && info != null) {
                boolean allow = !isTaskDownloading(id);
                // isTaskDownloading is checked here, on the caller's thread; the status is read
                // later, inside the posted runnable.
                if (allow && (type == ListenerType.MAIN || type == ListenerType.NOTIFICATION)) {
                    if (type == ListenerType.NOTIFICATION && !info.isNotificationEnabled()) {
                        allow = false;
                    }
                    if (allow) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (l != null) {
                                    if (info.getStatus() == -3) {
                                        l.onCompleted(info);
                                    } else if (info.getStatus() == -1) {
                                        l.onFailed(info, new BaseException(1000, "try add listener for failed task"));
                                    }
                                }
                            }
                        });
                    }
                }
            }
        } else if (DownloadFeatureFlags.isEnabled(32768)) {
            // Unknown ids under feature flag 32768 are looked up in the store. A missing row or
            // status -3 stops here. Otherwise the listener waits in pendingInfos until tryDownload
            // merges it.
            DownloadInfo info = taskStore.getInfoByIdOnly(id);
            if (info == null) return;
            int s = info.getStatus();
            if (s == -3) return;
            DownloadTaskBuilder pm = pendingInfos.get(id);
            if (pm == null) {
                pm = new DownloadTaskBuilder(info);
                pendingInfos.put(id, pm);
            }
            pm.addListener(statusType, l, type, log);
        }
    }

    /**
     * Clears the reserve-Wi-Fi flag on every start. retryTasksByUrl sets the flag back after
     * calling this, so that call order matters.
     */
    public synchronized void startDownload(DownloadTaskBuilder model) {
        if (model == null) return;
        DownloadInfo info = model.getDownloadInfo();
        if (info == null) return;
        info.setDownloadFromReserveWifi(false);
        EnqueueType enqueueType = info.getEnqueueType();
        if (enqueueType != EnqueueType.ENQUEUE_NONE) {
            enqueueDownload(model);
        } else {
            tryDownload(model, true);
        }
    }

    /**
     * targetIds are matched against info.getName(). Wi-Fi-only tasks start only when canDownload
     * holds, and canDownload is always true unless feature flag 1048576 makes it depend on network
     * permission. Exceptions are printed and swallowed.
     */
    public synchronized void startWaitingTasks(List<String> targetIds) {
        try {
            boolean canDownload = true;
            if (DownloadFeatureFlags.isEnabled(1048576)) {
                canDownload = DownloadChunkUtils.isNetworkAllowed(DownloadProvider2.getContext());
            }
            // The keys are copied first because startDownload reaches tryDownload, which removes
            // each started id from waitingTasks. Walking the live map by index would then skip the
            // entry that moved into the freed slot.
            int[] waitingIds = new int[waitingTasks.size()];
            for (int i = 0; i < waitingIds.length; i++) waitingIds[i] = waitingTasks.keyAt(i);
            for (int i = 0; i < waitingIds.length; i++) {
                int id = waitingIds[i];
                DownloadTaskBuilder model = waitingTasks.get(id);
                if (model != null) {
                    DownloadInfo info = model.getDownloadInfo();
                    if (info != null && info.getName() != null) {
                        String id2 = info.getName();
                        if (targetIds.contains(id2)) {
                            boolean isWifiRequired = info.isOnlyWifi();
                            if (!isWifiRequired || canDownload) {
                                info.setAutoResumed(true);
                                info.setShowNotificationForNetworkResumed(true);
                                startDownload(model);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks only at active tasks, unless feature flag 65536 lets any state map supply the builder.
     * With the per-task setting fix_on_cancel_call_twice at its default of true, the controller's
     * cancel is not called from here. It always returns true, even for an unknown id.
     */
    public synchronized boolean cancelTask(int id, boolean clearFile) {
        DownloadTaskBuilder model = activeTasks.get(id);
        if (model == null && DownloadFeatureFlags.isEnabled(65536)) {
            model = findDownloadModel(id);
        }
        if (model != null) {
            SettingsProvider storage = SettingsProvider.getSettings(id);
            boolean fixTwice = storage.getBoolean("fix_on_cancel_call_twice", true);
            if (!fixTwice) {
                DownloadStateController ctrl = new DownloadStateController(model, mainHandler);
                ctrl.cancel();
            }
            DownloadInfo info = model.getDownloadInfo();
            SparseArray<DownloadEventListener> mainListeners = model.getListeners(ListenerType.MAIN);
            SparseArray<DownloadEventListener> notifListeners = model.getListeners(ListenerType.NOTIFICATION);
            // The listener arrays and info are captured now; the posted runnable runs later on the
            // main thread and locks each array while walking it.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mainListeners != null) {
                        synchronized (mainListeners) {
                            for (int i = 0; i < mainListeners.size(); i++) {
                                int pid = mainListeners.keyAt(i);
                                DownloadEventListener l = (DownloadEventListener) mainListeners.get(pid);
                                if (l != null) {
                                    l.onInfoChanged(info);
                                }
                            }
                        }
                    }
                    if (info != null && info.isNotificationEnabled() && notifListeners != null) {
                        synchronized (notifListeners) {
                            for (int i = 0; i < notifListeners.size(); i++) {
                                int pid = notifListeners.keyAt(i);
                                DownloadEventListener l = (DownloadEventListener) notifListeners.get(pid);
                                if (l != null) {
                                    l.onInfoChanged(info);
                                }
                            }
                        }
                    }
                }
            });
        }
        // Under feature flag 65536 the stored status is set to -4 in every case; otherwise only an
        // active status is changed. Clearing then goes on asynchronously.
        DownloadInfo info = taskStore.getInfoByIdOnly(id);
        if (DownloadFeatureFlags.isEnabled(65536)) {
            if (info != null) {
                info.setStatus(-4);
            }
        } else if (info != null && DownloadStatus.isActiveStatus(info.getStatus())) {
            info.setStatus(-4);
        }
        clearTaskAsync(id, clearFile);
        return true;
    }

    /**
     * Updates the stored info when there is one, and always passes the length to the subclass.
     */
    public void updateTaskLength(int id, long completed) {
        DownloadInfo info = taskStore.getInfoByIdOnly(id);
        if (info != null) {
            info.setTaskLength(completed);
        }
        saveTaskLength(id, completed);
    }

    public void pauseAllTasks() {
        // Ids come from the subclass. A null list pauses nothing.
        List<Integer> ids = getTaskIds();
        if (ids == null) return;
        for (Integer id : ids) {
            pauseTask(id);
        }
    }

    /**
     * A paused or failed task can go on from its stored bytes.
     */
    public boolean canResume(int id) {
        // The status is read through getDownloadInfo, so a stored row outranks the active builder.
        DownloadInfo info = getDownloadInfo(id);
        return info != null && (info.getStatus() == -2 || info.getStatus() == -1);
    }

    /**
     * The tasks of a MIME type that are running now.
     */
    public List<DownloadInfo> getDownloadingInfos(String mimeType) {
        // A null mimeType matches every running task.
        List<DownloadInfo> list = new ArrayList<>();
        for (Integer id : getTaskIds()) {
            DownloadInfo info = getDownloadInfo(id);
            if (info != null && (mimeType == null || mimeType.equals(info.getMimeType()))
                    && DownloadStatus.isActiveStatus(info.getStatus())) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * The speed limit the task's next start runs under.
     */
    public void setThrottleSpeed(int id, long speed) {
        // The new limit is written straight back to the store. Ids known only in memory are
        // ignored.
        DownloadInfo info = getDownloadInfo(id);
        if (info != null) {
            info.setSpeedLimit(speed);
            taskStore.insertOrUpdateInfo(info);
        }
    }

    /**
     * An empty name gives null. Matching is exact, over the ids the subclass reports.
     */
    public List<DownloadInfo> getDownloadInfosByName(String name) {
        if (TextUtils.isEmpty(name)) return null;
        List<Integer> ids = getTaskIds();
        List<DownloadInfo> list = new ArrayList<>();
        for (Integer id : ids) {
            DownloadInfo info = getDownloadInfo(id);
            if (info != null && name.equals(info.getName())) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Always asks for the last-outcome replay to finished or failed tasks.
     */
    public synchronized void addTaskListener(int id, int statusType, DownloadEventListener l, ListenerType type, boolean log) {
        addTaskListenerWithCallback(id, statusType, l, type, log, true);
    }

    /**
     * The retry alarm is cancelled on the caller's thread, the notification is removed on the main
     * thread, and the data is cleared on a background thread. When no engine monitor exists for
     * the id, SUB listeners hear onInfoChanged before the data is cleared.
     */
    public void clearTaskAsync(final int id, final boolean clearFile) {
        DownloadInfo cancelInfo = taskStore.getInfoByIdOnly(id);
        if (cancelInfo != null) {
            cancelAlarm(cancelInfo);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadNotificationManager.getInstance().cancelNotification(id);
            }
        });
        DownloadProvider2.runAsync(new Runnable() {
            @Override
            public void run() {
                DownloadTask monitor = getDownloadMonitor(id);
                if (monitor == null) {
                    DownloadTaskBuilder model = findDownloadModel(id);
                    if (model != null) {
                        DownloadInfo info = model.getDownloadInfo();
                        SparseArray<DownloadEventListener> subListeners = model.getListeners(ListenerType.SUB);
                        if (subListeners != null) {
                            synchronized (subListeners) {
                                for (int i = 0; i < subListeners.size(); i++) {
                                    DownloadEventListener l = subListeners.get(subListeners.keyAt(i));
                                    if (l != null) l.onInfoChanged(info);
                                }
                            }
                        }
                    }
                }
                clearDownloadData(id, clearFile);
            }
        }, false);
    }

    /**
     * Does nothing without network permission. Only active tasks named in targetIds that are
     * waiting for Wi-Fi are started again. Each one is marked as resumed from Wi-Fi after
     * startDownload, and the store's status listener is told.
     */
    public synchronized void retryTasksByUrl(List<String> targetIds) {
        try {
            boolean canDownload = DownloadChunkUtils.isNetworkAllowed(DownloadProvider2.getContext());
            if (!canDownload) {
                return;
            }
            for (int i = 0; i < activeTasks.size(); i++) {
                int id = activeTasks.keyAt(i);
                DownloadTaskBuilder model = activeTasks.get(id);
                if (model != null) {
                    DownloadInfo info = model.getDownloadInfo();
                    if (info != null && info.getName() != null) {
                        String id2 = info.getName();
                        if (targetIds.contains(id2) && canRetryTask(info)) {
                            info.setAutoResumed(true);
                            info.setShowNotificationForNetworkResumed(true);
                            startDownload(model);
                            info.setDownloadFromReserveWifi(true);
                            DownloadStatusListener statusListener = DownloadStore.getStore(DownloadProvider2.getContext()).getStatusListener();
                            if (statusListener != null) {
                                statusListener.onStatusChanged(info, 5, 2);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same thread split as clearTaskAsync. The background step removes the stored record, its
     * chunks and its settings through removeTaskRecord.
     */
    public void removeTaskAsync(final int id, final boolean clearFile) {
        DownloadInfo removeInfo = taskStore.getInfoByIdOnly(id);
        if (removeInfo != null) {
            cancelAlarm(removeInfo);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadNotificationManager.getInstance().cancelNotification(id);
            }
        });
        DownloadProvider2.runAsync(new Runnable() {
            @Override
            public void run() {
                getDownloadMonitor(id);
                removeTaskRecord(id, clearFile);
            }
        }, false);
    }

    /**
     * For a failed task, true is returned even when it is not restarted, because restarting needs
     * a pause request. An id known only to the store is restarted under the same condition, but
     * false is returned. Both restart paths keep the retry delay state.
     */
    public synchronized boolean tryRestartTask(int id) {
        DownloadTaskBuilder model = errorTasks.get(id);
        if (model != null) {
            DownloadInfo info = model.getDownloadInfo();
            if (info != null) {
                if (info.isPauseRequested()) {
                    tryDownload(model, false);
                }
                return true;
            }
        }
        DownloadInfo info = taskStore.getInfoByIdOnly(id);
        if (info != null && info.isPauseRequested()) {
            DownloadTaskBuilder newModel = new DownloadTaskBuilder(info);
            tryDownload(newModel, false);
        }
        return false;
    }

    /**
     * The stored row wins. The active builder is used only when the store has none.
     */
    public synchronized DownloadInfo getDownloadInfo(int id) {
        DownloadInfo info = taskStore.getInfoByIdOnly(id);
        if (info == null) {
            DownloadTaskBuilder model = activeTasks.get(id);
            if (model != null) {
                info = model.getDownloadInfo();
            }
        }
        return info;
    }

    /**
     * Stored status 11 refuses the pause and returns false. The engine stop runs before any status
     * change. Status 1 and ids missing from the store are marked retry-pending through a
     * controller, while other active statuses are set to -2. Because cancelAlarm runs first, a
     * stored status 7 is already 5 by the time it is checked.
     */
    public synchronized boolean pauseTask(int id) {
        ForegroundServiceHelper.log("AbsDownloadEngine", "pause id=" + id);
        DownloadInfo info = taskStore.getInfoByIdOnly(id);
        if (info != null && info.getStatus() == 11) {
            return false;
        }
        synchronized (activeTasks) {
            stopTaskInternal(id);
        }
        if (info == null) {
            DownloadTaskBuilder model = activeTasks.get(id);
            if (model != null) {
                DownloadStateController ctrl = new DownloadStateController(model, mainHandler);
                ctrl.markRetryPending();
                return true;
            }
        } else {
            cancelAlarm(info);
            if (info.getStatus() == 1) {
                DownloadTaskBuilder model = activeTasks.get(id);
                if (model != null) {
                    DownloadStateController ctrl = new DownloadStateController(model, mainHandler);
                    ctrl.markRetryPending();
                    return true;
                }
            } else {
                if (DownloadStatus.isActiveStatus(info.getStatus())) {
                    info.setStatus(-2);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For an active task the model is started again. Any other id goes to pauseWaitingTask, which
     * starts a waiting or failed task. It always returns true.
     */
    public synchronized boolean resumeTask(int id) {
        DownloadTaskBuilder model = activeTasks.get(id);
        if (model != null) {
            DownloadInfo info = model.getDownloadInfo();
            if (info != null) {
                info.setDownloadFromReserveWifi(false);
            }
            startDownload(model);
        } else {
            pauseWaitingTask(id);
        }
        return true;
    }

    /**
     * Search order is active, paused, waiting, error, finished. Paused comes before waiting here,
     * unlike findDownloadModel.
     */
    public synchronized DownloadDepend getDownloadListener(int id) {
        DownloadTaskBuilder model = activeTasks.get(id);
        if (model != null) {
            return model.getDownloadDepend();
        }
        model = pausedTasks.get(id);
        if (model != null) {
            return model.getDownloadDepend();
        }
        model = waitingTasks.get(id);
        if (model != null) {
            return model.getDownloadDepend();
        }
        model = errorTasks.get(id);
        if (model != null) {
            return model.getDownloadDepend();
        }
        model = finishedTasks.get(id);
        if (model != null) {
            return model.getDownloadDepend();
        }
        return null;
    }

    /**
     * Starts a task from waitingTasks, or failing that from errorTasks. It returns false when
     * neither map holds the id.
     */
    public synchronized boolean pauseWaitingTask(int id) {
        DownloadTaskBuilder model = waitingTasks.get(id);
        if (model == null) {
            model = errorTasks.get(id);
        }
        if (model != null) {
            DownloadInfo info = model.getDownloadInfo();
            if (info != null) {
                info.setDownloadFromReserveWifi(false);
            }
            startDownload(model);
            return true;
        }
        return false;
    }

    /**
     * Same search order as getDownloadListener.
     */
    public synchronized DownloadResultHolder getTaskListener(int id) {
        DownloadTaskBuilder model = activeTasks.get(id);
        if (model != null) {
            return model.getResultHolder();
        }
        model = pausedTasks.get(id);
        if (model != null) {
            return model.getResultHolder();
        }
        model = waitingTasks.get(id);
        if (model != null) {
            return model.getResultHolder();
        }
        model = errorTasks.get(id);
        if (model != null) {
            return model.getResultHolder();
        }
        model = finishedTasks.get(id);
        if (model != null) {
            return model.getResultHolder();
        }
        return null;
    }

    /**
     * Same search order, returning the builder's options.
     */
    public synchronized DownloadOptions getTaskSubListener(int id) {
        DownloadTaskBuilder model = activeTasks.get(id);
        if (model != null) {
            return model.getDownloadOptions();
        }
        model = pausedTasks.get(id);
        if (model != null) {
            return model.getDownloadOptions();
        }
        model = waitingTasks.get(id);
        if (model != null) {
            return model.getDownloadOptions();
        }
        model = errorTasks.get(id);
        if (model != null) {
            return model.getDownloadOptions();
        }
        model = finishedTasks.get(id);
        if (model != null) {
            return model.getDownloadOptions();
        }
        return null;
    }

    /**
     * Only active tasks are forced; other ids are ignored.
     */
    public synchronized void forceRetryTask(int id) {
        DownloadTaskBuilder model = activeTasks.get(id);
        if (model != null) {
            DownloadInfo info = model.getDownloadInfo();
            if (info != null) {
                info.setForceRetry(true);
                startDownload(model);
            }
        }
    }

    /**
     * True for any finished builder with info, but it restarts only when an asynchronous restart
     * is allowed.
     */
    public synchronized boolean restartFinishedTask(int id) {
        DownloadTaskBuilder model = finishedTasks.get(id);
        boolean handled = false;
        if (model != null) {
            DownloadInfo info = model.getDownloadInfo();
            if (info != null) {
                if (info.canRestartAsync()) {
                    startDownload(model);
                }
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Id 0 is never a task. Paused, failed and finished tasks count as absent.
     */
    public synchronized boolean hasTask(int id) {
        if (id == 0) return false;
        if (activeTasks.get(id) != null || waitingTasks.get(id) != null) {
            return true;
        }
        return false;
    }

    /**
     * The builder is resolved under the lock: hash 0 uses activeTasks, any other hash uses the
     * cached listener builder. Messages for unknown builders are dropped. Listeners are called
     * before handleStatusChanged moves the builder.
     */
    @Override
    public void onMessage(Message msg) {
        int downloadId = msg.arg1;
        int hashCode = msg.arg2;
        ForegroundServiceHelper.log("AbsDownloadEngine", "handleMsg id: " + downloadId + " listener hasCode: " + hashCode);
        BaseException error = null;
        Object extra = msg.obj;
        if (extra instanceof Exception) {
            error = (BaseException) extra;
        }
        synchronized (this) {
            DownloadTaskBuilder model;
            if (hashCode == 0) {
                model = activeTasks.get(downloadId);
            } else {
                SparseArray<DownloadTaskBuilder> array = sameTaskListeners.get(downloadId);
                model = array != null ? array.get(hashCode) : null;
            }
            if (model == null) return;
            dispatchResult(msg.what, error, model);
            handleStatusChanged(downloadId, hashCode, msg.what);
        }
    }

    /**
     * Ids that pauseAllTasks, getDownloadingInfos and getDownloadInfosByName walk.
     */
    protected abstract List<Integer> getTaskIds();

    public abstract void saveTaskLength(int id, long completed);

    /**
     * Called by tryDownload after the builder is registered in activeTasks.
     */
    protected abstract void onTaskAdded(int id, DownloadTaskBuilder model);

    public abstract void registerDownloadMonitor(DownloadTask monitor);

    /**
     * Consulted before attaching, enqueuing and replaying outcomes.
     */
    public abstract boolean isTaskDownloading(int id);

    /**
     * Called by pauseTask while it holds the activeTasks lock.
     */
    protected abstract void stopTaskInternal(int id);

    /**
     * A null result makes clearTaskAsync notify SUB listeners itself.
     */
    protected abstract DownloadTask getDownloadMonitor(int id);
}
