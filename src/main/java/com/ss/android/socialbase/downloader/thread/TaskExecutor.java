/*
 * Tracks download tasks by download id and hands each one to an executor picked from its executor
 * group: 3 goes to the plugin executor, 4 to the secondary one, and anything else to the CPU
 * executor. Every access to the map except updateTaskBytes happens under the TaskExecutor.class
 * lock. Entries whose task is no longer alive are purged when ids are listed, on pause or cancel,
 * and periodically on insert. When the per-download pause_with_interrupt setting is on, tasks are
 * submitted so that their Future can later be cancelled with interruption.
 */
package com.ss.android.socialbase.downloader.thread;

import vendor.download.core.lib.common.monitor.ErrorReporter;
import app.download.core.engine.impl.util.DownloadChunkUtils;
import download.sdk.base.core.lib.utils.DownloadFeatureFlags;
import app.download.sdk.settings.store.provider.SettingsProvider;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.DownloadProvider2;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadTaskBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    /**
     * Inserts since the last periodic purge; executeTask resets it to 0 when it purges.
     */
    private int insertCount = 0;

    /**
     * key: download id
     */
    private volatile SparseArray<DownloadTask> tasks = new SparseArray<>();

    static {
        new ThreadPoolExecutor(2, 2, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new DownloadThreadFactory("Download_OP_Thread"));
    }

    /**
     * Looks up the executor the same way executeTask does, so the task is withdrawn from the pool
     * it was queued on. ThreadPoolExecutor.remove only drops work still waiting in the queue. A
     * submitted task sits there wrapped in its Future, so cancelling that Future is what withdraws
     * it, or interrupts it if it is already running. Any exception is printed and ignored.
     */
    private void removeFromExecutor(final DownloadTask downloadTask) {
        ExecutorService executorService;
        try {
            if (downloadTask == null) {
                return;
            }
            executorService = DownloadProvider2.getCpuExecutorService();
            final DownloadTaskBuilder builder = downloadTask.getTaskBuilder();
            if (builder != null) {
                if (builder.getDownloadInfo() != null) {
                    final int executorGroup = builder.getDownloadInfo().getExecutorGroup();
                    switch (executorGroup) {
                        case 3:
                            executorService = DownloadProvider2.getPluginExecutorService();
                            break;
                        case 4:
                            executorService = DownloadProvider2.getSecondaryExecutorService();
                            break;
                        default:
                            // use default
                    }
                }
            }
            // Executors that are not a ThreadPoolExecutor get no removal and no cancellation.
            if (executorService instanceof ThreadPoolExecutor) {
                ((ThreadPoolExecutor) executorService).remove(downloadTask);
                if (SettingsProvider.forDownload(downloadTask.getDownloadId())
                        .getBoolean("pause_with_interrupt", false)) {
                    Future future = downloadTask.getFuture();
                    if (future != null) {
                        future.cancel(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除无效缓存，防止内存泄漏
     */
    private void removeIdleTasks() {
        // Dead keys are gathered first and removed in a second pass, because removing inside the
        // index loop would shift keyAt positions and skip entries. Callers hold the class lock,
        // and each removal is guarded separately so one failure does not stop the rest.
        try {
            List<Integer> willClear = new ArrayList<>();
            for (int i = 0; i < tasks.size(); i++) {
                final int key = tasks.keyAt(i);
                if (!tasks.get(key).isAlive()) {
                    willClear.add(key);
                }
            }
            for (int i = 0; i < willClear.size(); i++) {
                try {
                    final Integer integer = willClear.get(i);
                    if (integer != null) {
                        tasks.remove(integer);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Purges first, so the list holds only tasks alive at that moment, in key order.
     */
    public List<Integer> getTaskIds() {
        synchronized (TaskExecutor.class) {
            removeIdleTasks();

            List<Integer> result = new ArrayList<>();
            for (int i = 0; i < tasks.size(); i++) {
                final int key = tasks.keyAt(i);
                final DownloadTask downloadTask = tasks.get(key);
                if (downloadTask != null) {
                    result.add(downloadTask.getDownloadId());
                }
            }
            return result;
        }
    }

    /**
     * Runs without the lock; an increment for an untracked id is dropped.
     */
    public void updateTaskBytes(final int downloadId, final long trafficInc) {
        final DownloadTask downloadTask = tasks.get(downloadId);
        if (downloadTask != null) {
            downloadTask.addTraffic(trafficInc);
        }
    }

    public void executeTask(DownloadTask downloadTask) {
        // Prepared before registration, so a task seen through the map or an executor has already
        // been prepared.
        downloadTask.prepare();

        synchronized (TaskExecutor.class) {
            // Purges once the counter has reached 500. Calls 1 to 500 raise it to 500 and call 501
            // purges and resets it to 0, so a purge happens every 501 inserts. A task whose id is
            // already present replaces the old entry.
            if (insertCount >= 500) {
                removeIdleTasks();
                insertCount = 0;
            } else {
                insertCount++;
            }
            tasks.put(downloadTask.getDownloadId(), downloadTask);
        }

        final DownloadTaskBuilder builder = downloadTask.getTaskBuilder();
        try {
            ExecutorService executorService = DownloadProvider2.getCpuExecutorService();
            if (builder != null) {
                if (builder.getDownloadInfo() != null) {
                    // Plugin downloads are moved to group 3 when the global divide_plugin setting
                    // is 1, its default, by setting executor_group before the group is read below.
                    if ("mime_type_plg".equals(builder.getDownloadInfo().getMimeType())) {
                        int divide = SettingsProvider.global().getInt("divide_plugin", 1);
                        if (divide == 1) {
                            builder.getDownloadInfo().putExtra("executor_group", 3);
                        }
                    }
                    final int executorGroup = builder.getDownloadInfo().getExecutorGroup();
                    switch (executorGroup) {
                        case 3:
                            executorService = DownloadProvider2.getPluginExecutorService();
                            break;
                        case 4:
                            executorService = DownloadProvider2.getSecondaryExecutorService();
                            break;
                        default:
                    }
                }
            }
            if (executorService != null) {
                // With pause_with_interrupt on, submit is used so the Future can be stored for
                // removeFromExecutor to cancel with interruption; otherwise execute is enough.
                if (SettingsProvider.forDownload(downloadTask.getDownloadId())
                        .getBoolean("pause_with_interrupt", false)) {
                    final Future<?> future = executorService.submit(downloadTask);
                    downloadTask.setFuture(future);
                } else {
                    executorService.execute(downloadTask);
                }
            } else {
                // With no executor available, the failure is reported as error 1003 with the
                // current status, and the task stays in the map.
                ErrorReporter
                        .reportError(builder.getErrorHandler(), builder.getDownloadInfo(),
                                new BaseException(1003,
                                        "execute failed cpu thread executor service is null"),
                                builder.getDownloadInfo() != null ?
                                        builder.getDownloadInfo().getStatus() :
                                        0);
            }
        } catch (Exception e) {
            // Submission failures, such as a rejected task, are reported as 1003 with the
            // exception text, but only when a builder exists.
            if (builder != null) {
                ErrorReporter
                        .reportError(builder.getErrorHandler(), builder.getDownloadInfo(),
                                new BaseException(1003, DownloadChunkUtils.buildErrorMessage(e, "DownloadThreadPoolExecute")),
                                builder.getDownloadInfo() != null ?
                                        builder.getDownloadInfo().getStatus() :
                                        0);
            }
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            if (builder != null) {
                ErrorReporter
                        .reportError(builder.getErrorHandler(), builder.getDownloadInfo(),
                                new BaseException(1003, "execute OOM"),
                                builder.getDownloadInfo() != null ?
                                        builder.getDownloadInfo().getStatus() :
                                        0);
            }
            e.printStackTrace();
        }
    }

    /**
     * Does not purge; a missing task and a finished task both give false.
     */
    public boolean isTaskAlive(final int downloadId) {
        boolean isDownloadTaskExists = false;
        synchronized (TaskExecutor.class) {
            if (tasks != null && tasks.size() > 0) {
                DownloadTask task = tasks.get(downloadId);
                if (task != null && task.isAlive()) {
                    isDownloadTaskExists = true;
                }
            }
        }
        return isDownloadTaskExists;
    }

    /**
     * Purges first, so a task that has already finished yields null, just like an unknown id.
     * Otherwise the task is paused before it is withdrawn from its executor and dropped from the
     * map, and it is then returned to the caller.
     */
    public DownloadTask pauseTask(int downloadId) {
        synchronized (TaskExecutor.class) {
            removeIdleTasks();
            DownloadTask downloadTask = tasks.get(downloadId);
            if (downloadTask != null) {
                downloadTask.pause();
                removeFromExecutor(downloadTask);
                tasks.remove(downloadId);
                return downloadTask;
            }
        }
        return null;
    }

    public void removeTask(DownloadTask downloadTask) {
        if (downloadTask == null) {
            return;
        }
        synchronized (TaskExecutor.class) {
            try {
                // With this feature flag on, the entry is found by the identity of the stored
                // task, so only this exact object is removed. Otherwise whatever task is under its
                // id is removed, including one registered later for the same id.
                if (DownloadFeatureFlags.isEnabled(524288)) {
                    final int index = tasks.indexOfValue(downloadTask);
                    if (index >= 0) {
                        tasks.removeAt(index);
                    }
                } else {
                    tasks.remove(downloadTask.getDownloadId());
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Same steps as pauseTask, but it cancels the task and returns nothing; an unknown or finished
     * id does nothing.
     */
    public void cancelTask(int downloadId) {
        synchronized (TaskExecutor.class) {
            removeIdleTasks();
            DownloadTask downloadTask = tasks.get(downloadId);
            if (downloadTask != null) {
                downloadTask.cancel();
                removeFromExecutor(downloadTask);
                tasks.remove(downloadId);
            }
        }
    }
}
