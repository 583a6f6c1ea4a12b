/*
 * Reads chunks from a SegmentSource on one thread, writes each one to the sink the chunk names,
 * and from time to time syncs progress. A sync flushes and syncs every pending task, merges their
 * segment offsets into the stored segment map, and saves that map together with the DownloadInfo.
 * Sync timing follows fixed foreground and background intervals when sync_strategy is 1. Otherwise
 * it uses a byte-and-time rule plus the listener's isTimedOut result. cancel and pause set
 * volatile flags that the loop checks after each write. On exit, a final sync runs unless paused,
 * every pending task is released, and timing counters are reported.
 */
package com.ss.android.socialbase.downloader.segment;

import app.download.core.engine.impl.util.DownloadChunkUtils;
import net.melnovio.monitor.TrafficMonitor;

import com.ss.android.socialbase.downloader.logger.ForegroundServiceHelper;
import vendor.download.core.lib.common.monitor.ErrorReporter;
import app.download.sdk.settings.store.provider.SettingsProvider;
import download.sdk.base.core.common.app.ForegroundMonitor;

import android.os.SystemClock;

import com.ss.android.socialbase.downloader.downloader.DownloadInfoDao;
import com.ss.android.socialbase.downloader.downloader.DownloadProvider2;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.WriteAbortedException;
import com.ss.android.socialbase.downloader.exception.RetryableException;
import com.ss.android.socialbase.downloader.thread.DownloadListener;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class MultiSegmentWriter {
    private final DownloadInfo downloadInfo;
    private final DownloadInfoDao segmentStore;
    /**
     * Tasks registered through addPendingTask and guarded by this. Each sync flushes, syncs and
     * merges all of them.
     */
    private final List<SegmentTask> pendingTasks;
    /**
     * Tasks whose chunk source reported -1 bytes. They are released and removed from pendingTasks
     * at the next sync, after their offsets are merged.
     */
    private final List<SegmentTask> deferredTasks;
    private final DownloadListener writeCallback;
    private final SegmentHost segmentHost;
    private final ForegroundMonitor foregroundMonitor;

    private final SettingsProvider syncSettings;
    private final boolean syncEnabled;
    private final long fgSyncIntervalMs;
    private final long bgSyncIntervalMs;
    /**
     * Set together with cancelled or paused so the loop reads those flags only after a change. The
     * loop clears it if neither flag is set.
     */
    private volatile boolean signaled;
    private volatile boolean cancelled;
    private volatile boolean paused;
    /**
     * DownloadInfo byte count at the last successful save, used as the baseline for the byte-based
     * sync rule.
     */
    private volatile long lastSyncedBytes;
    /**
     * Uptime in ms of the last sync started from syncIfNeeded. It starts at 0, so the first check
     * sees the whole uptime as elapsed.
     */
    private volatile long lastSyncTimeMs;
    private BaseException lastException;

    private final boolean monitorEnabled;
    /**
     * Total nanoseconds spent in syncSegments while monitoring is on. It is never reset, so it
     * adds up across loopAndWrite calls.
     */
    private long syncCostNanos;


    MultiSegmentWriter(DownloadInfo downloadInfo, DownloadListener writeListener, SegmentHost segmentHost) {
        this.pendingTasks = new LinkedList();
        this.deferredTasks = new ArrayList();
        this.signaled = false;
        this.cancelled = false;
        this.paused = false;
        this.lastSyncedBytes = 0L;
        this.lastSyncTimeMs = 0L;
        this.downloadInfo = downloadInfo;
        this.segmentStore = DownloadProvider2.getInfoDao();
        this.writeCallback = writeListener;
        this.segmentHost = segmentHost;
        this.foregroundMonitor = ForegroundMonitor.getInstance();


        this.syncSettings = SettingsProvider.obtain(downloadInfo.getId());
        int strategy = this.syncSettings.optInt("sync_strategy", 0);
        this.syncEnabled = strategy == 1;
        // Intervals below 500 ms are raised to 500; for example, sync_interval_ms_fg of 200
        // becomes 500. With any other strategy both stay 0 and syncIfNeeded uses the byte rule.
        if (syncEnabled) {
            long syncIntervalFg = this.syncSettings.optInt("sync_interval_ms_fg", 5000);
            long syncIntervalBg = this.syncSettings.optInt("sync_interval_ms_bg", 1000);
            this.fgSyncIntervalMs = Math.max(syncIntervalFg, 500L);
            this.bgSyncIntervalMs = Math.max(syncIntervalBg, 500L);
        } else {
            this.fgSyncIntervalMs = 0L;
            this.bgSyncIntervalMs = 0L;
        }
        // monitor_rw equal to 1 turns on nanoTime measurement of reads, writes and syncs.
        this.monitorEnabled = this.syncSettings.getInt("monitor_rw") == 1;
    }

    /**
     * May be called from another thread. The loop stops after its current write, and the finally
     * block still does a final sync.
     */
    public void cancel() {
        this.cancelled = true;
        this.signaled = true;
    }

    /**
     * Unlike cancel, pause makes the finally block in loopAndWrite skip the final sync.
     */
    public void pause() {
        this.paused = true;
        this.signaled = true;
    }

    /**
     * Holds the lock while touching the task lists, then saves outside it. The map and
     * DownloadInfo are saved only if every task synced without error.
     */
    private void syncSegments() throws IOException {
        boolean syncResult = false;
        long syncStartNanos = monitorEnabled ? System.nanoTime() : 0L;
        DownloadInfo privacyInfo = this.downloadInfo;
        DownloadInfoDao segmentStore = this.segmentStore;
        List<SegmentTask> pendingTasks = this.pendingTasks;
        List<SegmentTask> deferredTasks = this.deferredTasks;
        // Map keyed by segment start offset; an empty one is used when the store has none.
        Map<Long, Segment> segmentMap = segmentStore.getSegmentMap(privacyInfo.getId());
        if (segmentMap == null) {
            segmentMap = new HashMap(4);
        }
        synchronized (this) {
            // A flush failure here leaves the method, unlike a sync failure below.
            prepareTasks(pendingTasks);
            try {
                // A failing sync is only printed and syncResult stays false. Offsets are still
                // merged into the local map but are not saved.
                executeTasks(pendingTasks);
                syncResult = true;
            } catch (Throwable th) {
                th.printStackTrace();
            }
            mergeSegments(pendingTasks, segmentMap);
            // Deferred tasks are released only after their final offsets were merged above.
            int deferredSize = deferredTasks.size();
            if (deferredSize > 0) {
                finishTasks(deferredTasks);
                pendingTasks.removeAll(deferredTasks);
                deferredTasks.clear();
            }
        }
        if (syncResult) {
            privacyInfo.setSegmentsSynced(true);
            segmentStore.updateSegmentMap(privacyInfo.getId(), segmentMap);
            segmentStore.insertOrUpdateInfo(privacyInfo);
            // Resets the baseline that needsSyncByBytes measures against.
            this.lastSyncedBytes = privacyInfo.getCurBytes();
        }
        if (monitorEnabled) {
            long syncTime = System.nanoTime() - syncStartNanos;
            syncCostNanos += syncTime;
        }
    }



    /**
     * The loop ends only through break on cancel or pause, or through an exception from read,
     * write or the progress checks. A call made after cancel or pause returns at once without
     * syncing.
     */
    void loopAndWrite(SegmentSource chunkSource) throws BaseException {
        if (this.cancelled || this.paused) {
            return;
        }
        TrafficMonitor.refreshTrafficMode();
        // Reset on each call; the finally block reports whatever error this run recorded.
        lastException = null;
        DownloadInfo downloadInfo = this.downloadInfo;
        DownloadListener writeCallback = this.writeCallback;

        // Baseline for the downloaded byte count reported at the end.
        long initialDownloadedBytes = downloadInfo.getCurBytes();
        long taskStartNanos = System.nanoTime();
        boolean isMonitorEnabled = this.monitorEnabled;
        long readNanos = 0L;
        long writeNanos = 0L;
        int accumulatedBytes = 0;
        try {
            downloadInfo.onWriteStart();
            long lastFlushTime = 0L;
            boolean needsSync;
            while (true) {
                long readStartNanos = isMonitorEnabled ? System.nanoTime() : 0L;
                SegmentChunk segmentChunk = chunkSource.read();
                if (isMonitorEnabled) {
                    readNanos += System.nanoTime() - readStartNanos;
                }
                int bytesWritten = segmentChunk.bytesRead;
                // -1 marks a sink whose stream ended. addDeferredTask casts the sink to
                // SegmentTask and queues it for release, and no bytes are counted.
                if (bytesWritten == -1) {
                    addDeferredTask(segmentChunk.sink);
                    segmentHost.recycle(segmentChunk);
                } else {
                    long writeStartNanos = isMonitorEnabled ? System.nanoTime() : 0L;
                    segmentChunk.sink.write(segmentChunk);
                    if (isMonitorEnabled) {
                        writeNanos += System.nanoTime() - writeStartNanos;
                    }
                    segmentHost.recycle(segmentChunk);
                    // Stop flags are checked only after a chunk has been written and recycled, so
                    // a stop never drops a chunk that was already read.
                    if (this.signaled) {
                        if (this.cancelled || this.paused) {
                            break;
                        }
                        this.signaled = false;
                    }
                    accumulatedBytes += bytesWritten;
                    // Checks are throttled to at least 64 KiB and more than 100 ms since the last
                    // check. For example, 70000 bytes 150 ms after the last check trigger one; at
                    // 80 ms the bytes keep adding up.
                    if (accumulatedBytes >= 65536) {
                        long currentTime = SystemClock.uptimeMillis();
                        if (currentTime - lastFlushTime > 100L) {
                            // The listener gets the byte count since its last report. A true
                            // result forces a sync under the byte rule, but it is ignored when
                            // sync_strategy is 1.
                            needsSync = writeCallback.isTimedOut(accumulatedBytes);
                            accumulatedBytes = 0;
                            syncIfNeeded(currentTime, needsSync);
                            // Checks for blocked writes and retries are skipped while
                            // TrafficMonitor.useTotalTraffic is set.
                            if (!TrafficMonitor.useTotalTraffic) {
                                if (downloadInfo.isWriteBlocked()) {
                                    throw new WriteAbortedException();
                                }
                                if (downloadInfo.isRetryEnabled() && downloadInfo.shouldRetry()) {
                                    throw new RetryableException();
                                }
                            }
                            lastFlushTime = currentTime;
                        }
                    }
                }
            }
        } catch (SegmentStreamException e) {
            // This exception is caught before BaseException and is rethrown even after a stop,
            // unlike the branches below.
            this.lastException = e;
            throw e;
        } catch (BaseException e) {
            // With ignore_base_ex_on_stop_status, a BaseException after cancel or pause is
            // swallowed and the method returns normally.
            if (syncSettings.getBoolean("ignore_base_ex_on_stop_status") && (this.cancelled || this.paused)) {
                // ignored once stopped
            } else {
                if (ForegroundServiceHelper.isDebug()) {
                    e.printStackTrace();
                }
                ForegroundServiceHelper.log("MultiSegmentWriter", "loopAndWrite:  BaseException e = " + e);
                this.lastException = e;
                throw e;
            }
        } catch (Throwable e) {
            Throwable syncError = e;
            // After a stop, other throwables are swallowed. Otherwise
            // DownloadChunkUtils.throwBaseException turns them into a BaseException, which is
            // recorded and rethrown.
            if (this.cancelled || this.paused) {
                // ignored once stopped
            } else {
                if (ForegroundServiceHelper.isDebug()) {
                    syncError.printStackTrace();
                }
                ForegroundServiceHelper.log("MultiSegmentWriter", "loopAndWrite:  e = " + syncError);
                try {
                    DownloadChunkUtils.throwBaseException(syncError, "loopAndWrite");
                } catch (BaseException baseEx) {
                    this.lastException = baseEx;
                    throw baseEx;
                }
            }
        } finally {
            // Reports bytes not yet passed to isTimedOut; its result and any error are ignored.
            if (accumulatedBytes > 0) {
                try {
                    writeCallback.isTimedOut(accumulatedBytes);
                } catch (Throwable el1) {
                    // ignored
                }
            }
            Throwable syncError = null;
            // A failure in the final sync is held back and thrown only if the run ended without a
            // stop or an earlier error, so it never replaces the first exception.
            if (!this.paused) {
                try {
                    syncSegments();
                } catch (Throwable el2) {
                    syncError = el2;
                    ForegroundServiceHelper.log("MultiSegmentWriter", "loopAndWrite: finally sync, e = " + syncError);
                }
            }
            synchronized (this) {
                // Releases every pending task, deferred ones included. Tasks must be added again
                // through addPendingTask before the next call.
                finishTasks(pendingTasks);
                pendingTasks.clear();
            }
            long downloadedBytes = downloadInfo.getCurBytes() - initialDownloadedBytes;
            long totalTime = System.nanoTime() - taskStartNanos;
            ErrorReporter.reportSegmentWrite(syncSettings, downloadInfo, downloadInfo.getUrl(), null, cancelled, paused, lastException, downloadedBytes, totalTime, isMonitorEnabled, readNanos, writeNanos, syncCostNanos, null);
            if (syncError != null) {
                if (!this.cancelled && !this.paused && this.lastException == null) {
                    try {
                        DownloadChunkUtils.throwBaseException(syncError, "loopAndWrite_finally");
                    } catch (BaseException baseEx) {
                        this.lastException = baseEx;
                        throw baseEx;
                    }
                }
            }

        }
    }

    /**
     * Uses the same lock as syncSegments, so other threads may add tasks while the loop runs.
     */
    void addPendingTask(SegmentTask segmentTask) {
        synchronized (this) {
            pendingTasks.add(segmentTask);
        }
    }

    private void prepareTasks(List<SegmentTask> tasks) throws IOException {
        for (SegmentTask task : tasks) {
            task.flush();
        }
    }

    private void executeTasks(List<SegmentTask> tasks) throws IOException {
        for (SegmentTask task : tasks) {
            task.sync();
        }
    }

    /**
     * A task whose start offset is new gets a copy of its segment in the map. An existing entry
     * takes the task's current and end offsets.
     */
    private void mergeSegments(List<SegmentTask> tasks, Map<Long, Segment> segmentMap) {
        for (SegmentTask task : tasks) {
            Segment segment = task.getSegment();
            Segment existing = segmentMap.get(segment.getStartOffset());
            if (existing == null) {
                existing = new Segment(segment);
                segmentMap.put(segment.getStartOffset(), existing);
            } else {
                existing.setCurrentOffset(segment.getCurrentOffset());
                existing.setEndOffset(segment.getEndOffset());
            }
        }
    }

    private void finishTasks(List<SegmentTask> tasks) {
        for (SegmentTask task : tasks) {
            task.release();
        }
    }

    /**
     * True only for more than 64 KiB since the last save and more than 500 ms since the last sync.
     * For example, 70000 bytes after 600 ms is true; after 400 ms it is false.
     */
    private boolean needsSyncByBytes(long writtenBytes, long elapsedTime) {
        return writtenBytes > 65536 && elapsedTime > 500;
    }

    /**
     * With sync_strategy 1, only the foreground or background interval decides. For example, in
     * background with 1000 ms, 1200 ms elapsed starts a sync. If syncSegments throws,
     * lastSyncTimeMs keeps its old value.
     */
    private void syncIfNeeded(long currentTime, boolean needsSync) throws IOException {
        long elapsedTime = currentTime - this.lastSyncTimeMs;
        if (syncEnabled) {
            long interval = foregroundMonitor.isAppForeground() ? fgSyncIntervalMs : bgSyncIntervalMs;
            if (elapsedTime > interval) {
                syncSegments();
                lastSyncTimeMs = currentTime;
            }
            return;
        }
        long totalWritten = downloadInfo.getCurBytes() - lastSyncedBytes;
        if (needsSync || needsSyncByBytes(totalWritten, elapsedTime)) {
            syncSegments();
            lastSyncTimeMs = currentTime;
        }
    }

    private void addDeferredTask(SegmentSink segmentSink) {
        synchronized (this) {
            deferredTasks.add((SegmentTask) segmentSink);
        }
    }
}
