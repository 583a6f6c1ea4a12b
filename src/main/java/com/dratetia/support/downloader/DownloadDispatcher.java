/*
 * Routes download lifecycle events and listener registrations, all arriving through dispatch, to
 * the listeners registered for that task, or to every global listener when the task has none. Most
 * callbacks are posted to a Handler, so they run on that Handler's thread in the order they were
 * posted. The before and after hooks instead run synchronously on the caller's thread, and a
 * DownloadException from either becomes a failure event. Cancel, fail, complete and pause also
 * push the new status into the TaskScheduler given to setStore, which must be set before any of
 * those events arrive. Progress is buffered in progressMap and flushed at a throttled rate, except
 * for immediate updates.
 */
package com.dratetia.support.downloader;

import android.os.Handler;

import com.dratetia.support.downloader.model.ControlOperation;
import com.dratetia.support.downloader.model.DownloadStatus;
import com.dratetia.support.download.listener.DownloadListener;
import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.downloader.log.DownloadLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载分发
 */
public class DownloadDispatcher {

    /**
     * A Handler built without a Looper binds to the Looper of the thread that constructs the
     * dispatcher, so every posted callback runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Null until setStore is called; the cancel, fail, complete and pause paths all read it, so it
     * must be set before any of those events.
     */
    private TaskScheduler store;
    /**
     * Duplicates are allowed: adding the same listener twice makes it receive each event twice.
     */
    private List<DownloadListener> globalListeners = new ArrayList<>();
    /**
     * Keyed through DownloadInfo's equals and hashCode. Each list is created holding one listener,
     * and entries are only ever removed whole, so any list found here is non-empty, which the
     * get(0) calls in dispatchBefore and dispatchAfter rely on.
     */
    private Map<DownloadInfo, List<DownloadListener>> singleListeners = new HashMap<>();
    /**
     * Holds, per task, the newest {downloadedBytes, totalBytes} pair not yet delivered by a
     * throttled flush.
     */
    private Map<DownloadInfo, long[]> progressMap = new ConcurrentHashMap<>();
    /**
     * Time in milliseconds of the last throttled flush; starting at 0 makes the very first update
     * flush at once.
     */
    private long lastNotifyTime = 0;
    private long lastUpdateTime = 0;

    DownloadDispatcher() {
    }

    /**
     * Sends one progress value immediately, posting one callback per listener and following the
     * same routing as the other events: a task's own listeners if it has any, otherwise the global
     * ones.
     */
    private void notifyProgress(final DownloadInfo info, final long downloadedBytes, final long totalBytes) {
        // update by single listeners
        if (!singleListeners.isEmpty() && singleListeners.containsKey(info)) {
            final List<DownloadListener> listeners = singleListeners.get(info);
            for (final DownloadListener listener : listeners) {
                // Each Runnable captures its own listener, so removing the task's map entry later
                // does not stop callbacks that are already posted.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadingProgressUpdate(info, downloadedBytes, totalBytes);
                    }
                });
            }
        }
        // update by global listeners
        if (!singleListeners.containsKey(info)) {
            if (!globalListeners.isEmpty()) {
                for (final DownloadListener listener : globalListeners) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadingProgressUpdate(info, downloadedBytes, totalBytes);
                        }
                    });
                }
            }
        }

        DownloadLogger.debug("onUpdateNow -- url: " + info.getUrl());
    }

    /**
     * Runs synchronously on the calling thread, not through the handler, and reaches only the
     * first single listener. Global listeners never get this hook, and a task without single
     * listeners only has its status changed.
     */
    private void dispatchAfter(final DownloadInfo info, final File file) {
        info.setStatus(DownloadStatus.AFTER);
        // notify single listener
        if (!singleListeners.isEmpty() && singleListeners.containsKey(info)) {
            // after-downloading callback goes to the first single listener only
            final DownloadListener listener = singleListeners.get(info).get(0);
            try {
                listener.afterDownload(info, file);
            } catch (DownloadException e) {
                // The failure path updates the store, notifies every listener, clears pending
                // progress and unregisters the task's listeners.
                dispatchFailed(info, e);
            }
        }
    }

    /**
     * Same contract as dispatchAfter: synchronous, first single listener only, and a
     * DownloadException turns into a failure event.
     */
    private void dispatchBefore(final DownloadInfo info) {
        info.setStatus(DownloadStatus.BEFORE);
        // notify listener
        if (!singleListeners.isEmpty() && singleListeners.containsKey(info)) {
            // before-downloading callback goes to the first single listener only
            final DownloadListener listener = singleListeners.get(info).get(0);
            try {
                listener.beforeDownload(info);
            } catch (DownloadException e) {
                dispatchFailed(info, e);
            }
        }
    }

    /**
     * Both adding and resuming leave the task WAITING; listeners tell the two apart only by which
     * callback they receive.
     */
    private void dispatchAdded(final DownloadInfo info) {
        info.setStatus(DownloadStatus.WAITING);
        if (!singleListeners.isEmpty() && singleListeners.containsKey(info)) {
            // notify all the single listeners when storm is added
            final List<DownloadListener> listeners = singleListeners.get(info);
            for (final DownloadListener listener : listeners) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadingAdded(info);
                    }
                });
            }
        }
        if (!singleListeners.containsKey(info)) {
            if (!globalListeners.isEmpty()) {
                for (final DownloadListener listener : globalListeners) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadingAdded(info);
                        }
                    });
                }
            }
        }
        DownloadLogger.debug("onAdded -- url: " + info.getUrl());
    }

    /**
     * Cancel, fail and complete share one shape: sync the store, set the final status, notify,
     * then drop pending progress and the task's single listeners.
     */
    private void dispatchCanceled(final DownloadInfo info) {
        // change storm status silently
        DownloadStatus status = store.getStatus(info);
        // The store is told only when its recorded status is BEFORE, RUNNING or AFTER. For a task
        // it holds as WAITING, PAUSED or already finished, only the info object's status changes.
        // The info is marked SILENT for the store call and then overwritten with the final status.
        if (status == DownloadStatus.BEFORE || status == DownloadStatus.RUNNING || status == DownloadStatus.AFTER) {
            info.setStatus(DownloadStatus.SILENT);
            store.changeStatus(DownloadStatus.CANCELED, info);
        }

        info.setStatus(DownloadStatus.CANCELED);
        if (!singleListeners.isEmpty() && singleListeners.containsKey(info)) {
            // The cleanup below removes this map entry, but the callbacks posted here still fire
            // because they already hold their listeners.
            final List<DownloadListener> listeners = singleListeners.get(info);
            for (final DownloadListener listener : listeners) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadingCanceled(info);
                    }
                });
            }
        }
        if (!singleListeners.containsKey(info)) {
            if (!globalListeners.isEmpty()) {
                for (final DownloadListener listener : globalListeners) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadingCanceled(info);
                        }
                    });
                }
            }
        }
        DownloadLogger.debug("onCanceled -- url: " + info.getUrl());

        // stop progress by single or global listener
        removeProgress(info);
        // remove single listener, whatever registered or not
        removeSingleListener(info);
    }

    private void dispatchFailed(final DownloadInfo info, final DownloadException exception) {
        DownloadStatus status = store.getStatus(info);
        // Reached both from dispatch and from the before and after hooks, so a hook failure also
        // updates the store when the task was active.
        if (status == DownloadStatus.BEFORE || status == DownloadStatus.RUNNING || status == DownloadStatus.AFTER) {
            info.setStatus(DownloadStatus.SILENT);
            store.changeStatus(DownloadStatus.FAILED, info);
        }
        info.setStatus(DownloadStatus.FAILED);
        if (!singleListeners.isEmpty() && singleListeners.containsKey(info)) {
            final List<DownloadListener> listeners = singleListeners.get(info);
            for (final DownloadListener listener : listeners) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadingFailed(info, exception);
                    }
                });
            }
        }
        if (!singleListeners.containsKey(info)) {
            if (!globalListeners.isEmpty()) {
                for (final DownloadListener listener : globalListeners) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadingFailed(info, exception);
                        }
                    });
                }
            }
        }
        // The exception's message is logged with the URL; listeners receive the exception itself.
        DownloadLogger.error("onFailed -- url: " + info.getUrl() + " cause: " + exception.getMessage());

        // stop progress by single or global listener
        removeProgress(info);
        // remove single listener, whatever registered or not
        removeSingleListener(info);
    }

    /**
     * The file passed here goes unchanged to every onDownloadingCompleted callback.
     */
    private void dispatchCompleted(final DownloadInfo info, final File file) {
        DownloadStatus status = store.getStatus(info);
        if (status == DownloadStatus.BEFORE || status == DownloadStatus.RUNNING || status == DownloadStatus.AFTER) {
            info.setStatus(DownloadStatus.SILENT);
            store.changeStatus(DownloadStatus.COMPLETED, info);
        }
        info.setStatus(DownloadStatus.COMPLETED);
        // Only a value still waiting for a throttled flush is corrected here. If the last update
        // was already flushed, no final progress event is sent.
        if (progressMap.containsKey(info)) {
            // fix data progress
            long[] data = progressMap.get(info);
            // Reports total as downloaded. For example, a pending {400, 1000} is delivered as 1000
            // of 1000. It is posted before the completed callbacks, so listeners see full progress
            // first.
            notifyProgress(info, data[1], data[1]);
        }
        if (!singleListeners.isEmpty() && singleListeners.containsKey(info)) {
            final List<DownloadListener> listeners = singleListeners.get(info);
            for (final DownloadListener listener : listeners) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadingCompleted(info, file);
                    }
                });
            }
        }
        if (!singleListeners.containsKey(info)) {
            if (!globalListeners.isEmpty()) {
                for (final DownloadListener listener : globalListeners) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadingCompleted(info, file);
                        }
                    });
                }
            }
        }
        DownloadLogger.debug("onCompleted -- url " + info.getUrl());

        // stop progress by single or global listener
        removeProgress(info);
        // remove single listener, whatever registered or not
        removeSingleListener(info);
    }

    /**
     * Unlike the terminal events, pause keeps the task's single listeners registered, so a later
     * resume still reaches them.
     */
    private void dispatchPaused(final DownloadInfo info) {
        DownloadStatus status = store.getStatus(info);
        if (status == DownloadStatus.BEFORE || status == DownloadStatus.RUNNING || status == DownloadStatus.AFTER) {
            info.setStatus(DownloadStatus.SILENT);
            store.changeStatus(DownloadStatus.PAUSED, info);
        }
        info.setStatus(DownloadStatus.PAUSED);
        if (progressMap.containsKey(info)) {
            // fix data progress
            long[] data = progressMap.get(info);
            // Sends the last real value unchanged; a pending {400, 1000} goes out as 400 of 1000.
            notifyProgress(info, data[0], data[1]);
        }
        if (!singleListeners.isEmpty() && singleListeners.containsKey(info)) {
            final List<DownloadListener> listeners = singleListeners.get(info);
            for (final DownloadListener listener : listeners) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadingPaused(info);
                    }
                });
            }
        }
        // The pause log line and the removal of pending progress happen only inside this branch,
        // that is, only for tasks without single listeners.
        if (!singleListeners.containsKey(info)) {
            if (!globalListeners.isEmpty()) {
                for (final DownloadListener listener : globalListeners) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadingPaused(info);
                        }
                    });
                }
            }
            DownloadLogger.debug("onPaused -- url: " + info.getUrl());

            // stop progress by single or global listener
            removeProgress(info);
        }
    }

    /**
     * Throttled progress. Every call records the latest value, but listeners are notified at most
     * once per 1500 ms. When they are, each recorded task's progress goes to its own listeners, or
     * to the global ones if it has none, as the other events do, and the map is emptied. Updates
     * that arrive between flushes replace one another, so only the newest value per task is
     * delivered.
     */
    private void updateProgress(final DownloadInfo info, final long downloadedBytes, final long totalBytes) {
        // The timestamp is taken before storing, so the value just put is part of this flush if
        // one happens.
        lastUpdateTime = System.currentTimeMillis();
        progressMap.put(info, new long[]{downloadedBytes, totalBytes});
        // The comparison is strict. With a flush at 10000 ms, a call at 11000 only stores, a call
        // at 11500 still only stores, and a call at 11600 flushes, since 1600 > 1500, delivering
        // every task's newest value.
        if (lastUpdateTime - lastNotifyTime > 1500) {
            lastNotifyTime = lastUpdateTime;
            // notifyProgress only posts callbacks, so this loop does no listener work on the
            // calling thread.
            for (Map.Entry<DownloadInfo, long[]> entry : progressMap.entrySet()) {
                notifyProgress(entry.getKey(), entry.getValue()[0], entry.getValue()[1]);
            }
            progressMap.clear();
        }
    }

    /**
     * Sets the same WAITING status as dispatchAdded.
     */
    private void dispatchResumed(final DownloadInfo info) {
        info.setStatus(DownloadStatus.WAITING);
        if (!singleListeners.isEmpty() && singleListeners.containsKey(info)) {
            final List<DownloadListener> listeners = singleListeners.get(info);
            for (final DownloadListener listener : listeners) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadingResumed(info);
                    }
                });
            }
        }
        if (!singleListeners.containsKey(info)) {
            if (!globalListeners.isEmpty()) {
                for (final DownloadListener listener : globalListeners) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadingResumed(info);
                        }
                    });
                }
            }
        }
        DownloadLogger.debug("onResumed -- url: " + info.getUrl());
    }

    /**
     * Moves the task to RUNNING and notifies through the usual single-or-global routing.
     */
    private void dispatchStarted(final DownloadInfo info) {
        info.setStatus(DownloadStatus.RUNNING);
        if (!singleListeners.isEmpty() && singleListeners.containsKey(info)) {
            final List<DownloadListener> listeners = singleListeners.get(info);
            for (final DownloadListener listener : listeners) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadingStarted(info);
                    }
                });
            }
        }
        if (!singleListeners.containsKey(info)) {
            if (!globalListeners.isEmpty()) {
                for (final DownloadListener listener : globalListeners) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadingStarted(info);
                        }
                    });
                }
            }
        }
        DownloadLogger.debug("onStarted -- url: " + info.getUrl());
    }

    // single listeners in memory
    private void addSingleListener(DownloadInfo storm, DownloadListener listener) {
        // Appends to the existing list, so several listeners can follow one task and all of them
        // get its events.
        if (singleListeners.containsKey(storm)) {
            singleListeners.get(storm).add(listener);
        } else {
            List<DownloadListener> listeners = new ArrayList<>();
            listeners.add(listener);
            singleListeners.put(storm, listeners);
        }
        DownloadLogger.debug("single listener registered! -- url: " + storm.getUrl());
    }

    /**
     * Used by the terminal events so a later throttled flush cannot report stale progress for a
     * task that has already ended.
     */
    private void removeProgress(DownloadInfo info) {
        if (progressMap.containsKey(info)) {
            progressMap.remove(info);
        }
    }

    // global listeners in memory
    private void addGlobalListener(DownloadListener listener) {
        globalListeners.add(listener);
        DownloadLogger.debug("global listener registered!");
    }

    /**
     * List.remove(Object) drops only the first occurrence, so a listener added twice keeps
     * receiving one copy of each event.
     */
    private void removeGlobalListener(DownloadListener listener) {
        if (globalListeners.contains(listener)) {
            globalListeners.remove(listener);
            DownloadLogger.debug("global listener unregistered!");
        } else {
            DownloadLogger.warn("global listener unregistered failed!");
        }
    }

    /**
     * Removes every listener of the task at once; afterwards the task's events go to the global
     * listeners again.
     */
    private void removeSingleListener(DownloadInfo info) {
        if (singleListeners.containsKey(info)) {
            singleListeners.remove(info);
            DownloadLogger.debug("single listener unregistered! -- url: " + info.getUrl());
        } else {
            DownloadLogger.warn("single listener unregistered failed! -- url: " + info.getUrl());
        }
    }

    /**
     * Package-private, like the constructor, so only code in this package creates and wires the
     * dispatcher.
     */
    void setStore(TaskScheduler store) {
        this.store = store;
    }

    /**
     * Each operation checks the count and runtime types of params. A call whose arguments do not
     * match is silently ignored; no exception and no log entry.
     */
    public void dispatch(ControlOperation operation, Object... params) {
        switch (operation) {
            case   ADD:
                if (params.length == 1 && params[0] instanceof DownloadInfo) {
                    DownloadInfo info = (DownloadInfo) params[0];
                    dispatchAdded(info);
                }
                break;
            case CANCEL:
                if (params.length == 1 && params[0] instanceof DownloadInfo) {
                    DownloadInfo info = (DownloadInfo) params[0];
                    dispatchCanceled(info);
                }
                break;
            case FAIL:
                if (params.length == 2 && params[0] instanceof DownloadInfo && params[1] instanceof DownloadException) {
                    DownloadInfo info = (DownloadInfo) params[0];
                    DownloadException exception = (DownloadException) params[1];
                    dispatchFailed(info, exception);
                }
                break;
            case COMPLETE:
                if (params.length == 2 && params[0] instanceof DownloadInfo && params[1] instanceof File) {
                    DownloadInfo info = (DownloadInfo) params[0];
                    File file = (File) params[1];
                    dispatchCompleted(info, file);
                }
                break;
            case PAUSE:
                if (params.length == 1 && params[0] instanceof DownloadInfo) {
                    DownloadInfo info = (DownloadInfo) params[0];
                    dispatchPaused(info);
                }
                break;
            case UPDATE:
                if (params.length == 3 && params[0] instanceof DownloadInfo
                        && params[1] instanceof Long && params[2] instanceof Long) {
                    DownloadInfo info = (DownloadInfo) params[0];
                    long downloaded = (long) params[1];
                    long total = (long) params[2];
                    updateProgress(info, downloaded, total);
                }
                break;
            // Bypasses the throttle and leaves progressMap and lastNotifyTime untouched, so a
            // value stored earlier by UPDATE can still be delivered by a later flush.
            case UPDATE_NOW:
                if (params.length == 3 && params[0] instanceof DownloadInfo && params[1] instanceof Long && params[2] instanceof Long) {
                    DownloadInfo info = (DownloadInfo) params[0];
                    long downloaded = (long) params[1];
                    long total = (long) params[2];
                    notifyProgress(info, downloaded, total);
                }
                break;
            case START:
                if (params.length == 1 && params[0] instanceof DownloadInfo) {
                    DownloadInfo info = (DownloadInfo) params[0];
                    dispatchStarted(info);
                }
                break;
            // BEFORE and AFTER run the listener hook on the caller's thread, so a slow listener
            // delays whoever dispatched the event.
            case BEFORE:
                if (params.length == 1 && params[0] instanceof DownloadInfo) {
                    DownloadInfo info = (DownloadInfo) params[0];
                    dispatchBefore(info);
                }
                break;
            case AFTER:
                if (params.length == 2 && params[0] instanceof DownloadInfo && params[1] instanceof File) {
                    DownloadInfo info = (DownloadInfo) params[0];
                    File file = (File) params[1];
                    dispatchAfter(info, file);
                }
                break;
            case RESUME:
                if (params.length == 1 && params[0] instanceof DownloadInfo) {
                    DownloadInfo info = (DownloadInfo) params[0];
                    dispatchResumed(info);
                }
                break;

            case REGISTER_GLOBAL:
                if (params.length == 1 && params[0] instanceof DownloadListener) {
                    DownloadListener listener = (DownloadListener) params[0];
                    addGlobalListener(listener);
                }
                break;

            case UNREGISTER_GLOBAL:
                if (params.length == 1 && params[0] instanceof DownloadListener) {
                    DownloadListener listener = (DownloadListener) params[0];
                    removeGlobalListener(listener);
                }
                break;

            // Registration does not check for duplicates; the same listener added twice gets each
            // event twice.
            case REGISTER_SINGLE:
                if (params.length == 2 && params[0] instanceof DownloadInfo && params[1] instanceof DownloadListener) {
                    DownloadInfo info = (DownloadInfo) params[0];
                    DownloadListener listener = (DownloadListener) params[1];
                    addSingleListener(info, listener);
                }
                break;

            // Takes only the task, because every listener registered for it is removed together.
            case UNREGISTER_SINGLE:
                if (params.length == 1 && params[0] instanceof DownloadInfo) {
                    DownloadInfo info = (DownloadInfo) params[0];
                    removeSingleListener(info);
                }
                break;

            // Ignores params and asks the DownloadManager singleton to restore its tasks.
            case DATA_SOURCE_INITIALIZED:
                DownloadManager.getInstance().restoreTasks();
                break;
        }
    }

}
