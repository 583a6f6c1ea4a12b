/*
 * Process-wide entry point for the downloader: one lazily created instance is wired up once by
 * init, and after that start, pause, cancel and status calls are checked and forwarded to the
 * TaskScheduler. While the repository reports it is not ready, those requests are parked in a
 * queue and then replayed, or failed, by a single background thread. Listener registration goes to
 * the DownloadDispatcher as control operations. init must run before any method that calls
 * checkInitialized, and restoreTasks reads the repository that init sets.
 */
package com.dratetia.support.downloader;

import android.text.TextUtils;
import android.util.Pair;

import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.download.listener.DownloadListener;
import com.dratetia.support.downloader.repository.DownloadRepository;
import com.dratetia.support.downloader.model.ControlOperation;
import com.dratetia.support.downloader.model.DownloadStatus;
import com.dratetia.support.downloader.model.QueuedAction;
import com.dratetia.support.downloader.log.DownloadLogger;

import java.io.File;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class DownloadManager {
    private DownloadConfig config;
    private TaskScheduler scheduler;
    private DownloadDispatcher dispatcher;
    /**
     * Requests made before the repository is ready, stored as (task, action) pairs;
     * enqueuePendingAction fills it and the worker thread drains it.
     */
    private BlockingQueue<Pair<DownloadInfo, QueuedAction>> pendingActions = new LinkedBlockingQueue<>();
    private Thread worker = null;
    /**
     * volatile so that the unlocked first check in getInstance sees a fully constructed instance.
     */
    private static volatile DownloadManager instance = null;
    private DownloadRepository repository;

    private DownloadManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from creating two instances.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first non-null config takes effect; later calls log a warning and keep the existing
     * setup, and null throws NullPointerException. The dispatcher and scheduler are created first
     * so they can then be linked to each other and the repository can be given the dispatcher.
     */
    public synchronized void init(DownloadConfig config) {
        if (config != null) {
            if (this.config == null) {
                DownloadLogger.info("initialized DownloadManager with configuration");
                this.config = config;
                this.repository = this.config.repository;
                this.dispatcher = new DownloadDispatcher();
                this.scheduler = new TaskScheduler(config);
                // Constructed only for what its constructor does; no reference to it is kept.
                new TaskWatcher(config);
                this.dispatcher.setStore(this.scheduler);
                this.scheduler.setDispatcher(this.dispatcher);
                this.repository.setDispatcher(this.dispatcher);
            } else {
                DownloadLogger.warn("Try to initialized DownloadManager which has been initialized. To re-init DownloadManager with new configuration call DownloaderManager.destroy() at first.");
            }
        } else {
            throw new NullPointerException("DownloadManager can not be initialized with null");
        }
    }

    /**
     * Completed and paused tasks are only recorded in the scheduler, while waiting ones go back
     * into its queue to be started; a null list from the repository is skipped.
     */
    public void restoreTasks(){
        restoreCompleted(repository.getCompletedTasks());
        restorePaused(repository.getPausedTasks());
        restoreWaiting(repository.getWaitingTasks());
    }

    /**
     * The task uses the configured save path; if the listener is null, nothing is started.
     */
    public void start(String url, DownloadListener downloadingListener) {
        DownloadInfo downloadInfo = new DownloadInfo(url, config.savePath);
        if (!register(downloadInfo, downloadingListener)){
            DownloadLogger.warn("downloadingListener is null");
            return;
        }
        start(downloadInfo);
    }

    public void start(DownloadInfo downloadInfo, DownloadListener downloadingListener) {
        if (!register(downloadInfo, downloadingListener)){
            DownloadLogger.error("downloadingListener is null");
            return;
        }
        start(downloadInfo);
    }

    /**
     * An invalid task has its listener registration removed and is not started; otherwise the
     * request is queued until the repository is ready, or handed to the scheduler as a move to
     * WAITING.
     */
    public void start(DownloadInfo downloadInfo) {
        checkInitialized();

        if (!isValid(downloadInfo)) {
            DownloadLogger.error("url and savePath must not be null or empty");
            dispatcher.dispatch(ControlOperation.UNREGISTER_SINGLE, downloadInfo);
        } else if (!repository.isReady()) {
            enqueuePendingAction(downloadInfo, QueuedAction.START);
        } else {
            scheduler.start(downloadInfo);
        }
    }

    public void pause(DownloadInfo downloadInfo) {
        checkInitialized();

        if (!isValid(downloadInfo)) {
            DownloadLogger.error("url and savePath must not be null or empty");
        } else if (!repository.isReady()) {
            enqueuePendingAction(downloadInfo, QueuedAction.PAUSE);
        } else {
            scheduler.pause(downloadInfo);
        }
    }

    /**
     * Each call builds a new DownloadInfo, so the scheduler must match it to an existing task
     * through its collection lookups. Pending-action deduplication compares by identity, so it
     * never merges two such calls.
     */
    public void pause(String url) {
        pause(new DownloadInfo(url, config.getSavePath()));
    }

    public void cancel(DownloadInfo downloadInfo) {
        checkInitialized();

        if (!isValid(downloadInfo)) {
            DownloadLogger.error("url and savePath must not be null or empty");
        } else if (!repository.isReady()) {
            enqueuePendingAction(downloadInfo, QueuedAction.CANCEL);
        } else {
            scheduler.cancel(downloadInfo);
        }
    }

    public void cancel(String url) {
        cancel(new DownloadInfo(url, config.getSavePath()));
    }

    /**
     * Returns false without dispatching when the task has an empty url or save path, or when the
     * listener is null.
     */
    public boolean register(DownloadInfo downloadInfo, DownloadListener downloadingListener) {
        if (!isValid(downloadInfo)) {
            DownloadLogger.warn("url and savePath must not be null or empty");
            return false;
        }
        if (downloadingListener == null) {
            DownloadLogger.warn("downloadingListener is null");
            return false;
        }
        dispatcher.dispatch(ControlOperation.REGISTER_SINGLE, downloadInfo, downloadingListener);
        return true;
    }

    public boolean unregister(DownloadInfo downloadInfo) {
        if (!isValid(downloadInfo)) {
            DownloadLogger.warn("url and savePath must not be null or empty");
            return false;
        }
        dispatcher.dispatch(ControlOperation.UNREGISTER_SINGLE, downloadInfo);
        return true;
    }

    /**
     * Dispatches REGISTER_GLOBAL with only the listener, not tied to any task.
     */
    public boolean registerGlobal(DownloadListener downloadingListener) {
        if (downloadingListener == null) {
            DownloadLogger.warn("downloadingListener is null");
            return false;
        }
        dispatcher.dispatch(ControlOperation.REGISTER_GLOBAL, downloadingListener);
        return true;
    }

    public boolean unregisterGlobal(DownloadListener downloadingListener) {
        if (downloadingListener == null) {
            DownloadLogger.warn("downloadingListener is null");
            return false;
        }
        dispatcher.dispatch(ControlOperation.UNREGISTER_GLOBAL, downloadingListener);
        return true;
    }

    /**
     * 返回内部设置的默认保存地址
     */
    public String getSavePath() {
        // On every call, the directory is created if it does not exist yet.
        checkInitialized();
        File saveDir = new File(config.savePath);
        if (!saveDir.exists()) {
            // 尝试创建文件夹
            saveDir.mkdirs();
        }
        return config.savePath;
    }

    public DownloadStatus getStatus(DownloadInfo downloadInfo) {
        checkInitialized();

        // An invalid task reports UNKNOWN without consulting the scheduler.
        if (!isValid(downloadInfo)) {
            DownloadLogger.warn("url and savePath must not be null or empty");
            return DownloadStatus.UNKNOWN;
        }
        return scheduler.getStatus(downloadInfo);
    }

    public DownloadStatus getStatus(String url) {
        return getStatus(new DownloadInfo(url, config.getSavePath()));
    }

    public File getDownloadedFile(String url) {
        checkInitialized();

        if (TextUtils.isEmpty(url)) return null;
        // The path is the configured save path plus the generator's name for the url; only its
        // existence as a regular file is checked, not its size or contents.
        File file = new File(config.savePath, config.fileNameGenerator.generate(url));

        // 检查文件是否下载完成
        if (file.exists() && file.isFile()) {
            return file;
        }

        return null;
    }

    /**
     * A pair is added only if no queued pair holds the same DownloadInfo object with the same
     * action; either way, a worker is started if none has been created.
     */
    private void enqueuePendingAction(DownloadInfo downlaodInfo, QueuedAction queuedAction) {
        boolean flag = true;
        for (Pair<DownloadInfo, QueuedAction> pair : pendingActions) {
            // Compares by reference, so two DownloadInfo objects for one url count as different
            // tasks here.
            if (pair.first == downlaodInfo && pair.second == queuedAction) {
                flag = false;
                break;
            }
        }
        if (flag)
            pendingActions.offer(new Pair<DownloadInfo, QueuedAction>(downlaodInfo, queuedAction));

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                int count = 0;
                // Waits at most 10 seconds (10 checks, 1 s apart) for the repository; after that
                // the pending actions fail with code 13.
                while (count < 10 && !repository.isReady()){
                    try {
                        // An interrupt is ignored and still counts as one of the ten checks.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    count ++;
                }
                if (count >= 10) {
                    Pair<DownloadInfo, QueuedAction> pair;
                    while ((pair = pendingActions.poll()) != null) {
                        dispatcher.dispatch(ControlOperation.FAIL, pair.first, new DownloadException("等待数据源初始化超時", 13));
                    }
                } else {
                    // Each replayed call goes back through the public method, which now finds the
                    // repository ready and reaches the scheduler; CHECK runs getStatus for its
                    // checks and drops the result.
                    while (!pendingActions.isEmpty()) {
                        Pair<DownloadInfo, QueuedAction> pair = pendingActions.poll();
                        switch (pair.second) {
                            case START:
                                start(pair.first);
                                break;
                            case PAUSE:
                                pause(pair.first);
                                break;
                            case CANCEL:
                                cancel(pair.first);
                                break;
                            case CHECK:
                                getStatus(pair.first);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        };
        // A thread is started only while worker is null, and the field is not cleared when the
        // runnable finishes.
        if (worker == null) {
            worker = new Thread(runnable);
            worker.start();
        }
    }

    private void checkInitialized() {
        if (config == null) {
            throw new IllegalStateException("DownloadManager must be initialized with configuration before using it");
        }
    }

    /**
     * Needs a non-null DownloadInfo; both its url and its save path must be non-empty.
     */
    private boolean isValid(DownloadInfo downloadInfo) {
        return !TextUtils.isEmpty(downloadInfo.getUrl()) && !TextUtils.isEmpty(downloadInfo.getSavePath());
    }

    /**
     * Paused tasks are recorded but not queued, so they stay idle until they are started again.
     */
    private void restorePaused(List<DownloadInfo> pausedTasks) {
        if (pausedTasks == null) return;
        scheduler.addPaused(pausedTasks);
    }

    private void restoreCompleted(List<DownloadInfo> completedTasks) {
        if (completedTasks == null) return;
        scheduler.addCompleted(completedTasks);
    }

    private void restoreWaiting(List<DownloadInfo> waitingTasks) {
        if (waitingTasks == null) return;
        scheduler.enqueueAll(waitingTasks);
    }
}
