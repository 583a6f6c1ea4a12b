/*
 * Streams one download chunk's response body into the temporary file and tracks how far the chunk
 * has got. handleResponse opens a RandomAccessOutput at the chunk's current offset and reads
 * buffers through a StreamReader. It writes each buffer, advances currentOffset, pushes the offset
 * to the in-memory cache and, on a time or byte threshold, flushes the file and persists progress.
 * cancel and pause may run on another thread: they set volatile flags the loop checks, and they
 * disconnect the response so a blocked read returns. On exit the handler disconnects, does a final
 * sync, closes the writer, reports timing, and verifies the handled length against the expected
 * one.
 */
package com.ss.android.socialbase.downloader.downloader;

import download.sdk.base.core.common.app.ForegroundMonitor;
import download.sdk.base.core.lib.constants.SpeedLimitConfig;
import com.ss.android.socialbase.downloader.logger.ForegroundServiceHelper;
import vendor.download.core.lib.common.monitor.ErrorReporter;
import net.melnovio.monitor.AbstractStreamResponse;
import net.melnovio.monitor.StreamResponse;
import app.download.sdk.settings.store.provider.SettingsProvider;
import download.sdk.base.core.lib.stream.ConcurrentStreamReader;
import download.sdk.base.core.lib.stream.StreamReader;
import download.sdk.base.core.lib.stream.SyncStreamReader;
import app.download.core.engine.impl.util.DownloadChunkUtils;
import download.sdk.base.core.lib.utils.DownloadFeatureFlags;

import android.os.SystemClock;

import com.ss.android.socialbase.downloader.cache.PersistentDownloadCache;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.DownloadStatusException;
import com.ss.android.socialbase.downloader.exception.FileStateException;
import com.ss.android.socialbase.downloader.exception.RetryableException;
import com.ss.android.socialbase.downloader.impls.CompositeDownloadCache;
import com.ss.android.socialbase.downloader.impls.DownloadProxyFactory;
import com.ss.android.socialbase.downloader.impls.MemoryDownloadCache;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.RandomAccessOutput;
import com.ss.android.socialbase.downloader.segment.SegmentChunk;
import com.ss.android.socialbase.downloader.thread.DownloadListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;

/**
 * One instance serves one chunk and one response; currentOffset, startOffset and the timing
 * counters are only meaningful for that run of handleResponse.
 */
public class DownloadResponseHandler {
    private static String TAG = "ResponseHandler";
    private final DownloadInfo downloadInfo;
    private final StreamResponse responseBody;
    private final DownloadChunk chunkInfo;
    /**
     * Used only as a monitor and as the source of the forced-sync decision through isTimedOut;
     * pause takes the same lock, so the flag cannot change while an iteration is syncing.
     */
    private final DownloadListener syncLock;
    private final String requestKey;
    /**
     * Set from the chunk's end offset; within this class it is only reported in the
     * length-mismatch message.
     */
    private volatile long rangeStart;
    /**
     * Despite the name, this holds a byte count: the remaining length from getRetainLen, compared
     * against currentOffset minus startOffset to stop at the chunk boundary. A negative value
     * disables that stop and the final length check.
     */
    private volatile long rangeEnd;
    private final SettingsProvider downloadSettings;
    private final ForegroundMonitor foregroundChecker;
    private RandomAccessOutput chunkWriter;
    private DownloadInfoDao downloadHandler;
    private MemoryDownloadCache dispatcher;
    private DownloadRestorer notifier;
    /**
     * Absolute file offset of the next byte to write; starts at the chunk's current offset and
     * grows by each written length.
     */
    private long currentOffset;
    private BaseException lastException;
    /**
     * Offset where this run began, so currentOffset minus startOffset is the number of bytes
     * handled in this run.
     */
    private long startOffset;
    private volatile boolean cancelled;
    private volatile boolean paused;
    private final boolean syncStrategyEnabled;
    private final long fgSyncIntervalMs;
    private final long bgSyncIntervalMs;
    private final boolean syncOnStop;
    /**
     * Offset at the last successful syncProgress; trySync measures bytes since then. It is not
     * advanced when the flush fails.
     */
    private volatile long lastSyncOffset;
    private volatile long lastSyncTime;
    /**
     * Copied from the download's speed-limit switch at the start of handleResponse; it turns on
     * throttling in the read loop.
     */
    boolean syncEnabled = false;
    private final boolean monitorEnabled;
    private boolean useBufferedStream;
    private long readTimeNanos;
    private long writeTimeNanos;
    private long totalNanos;
    private long monitorNanos;

    /**
     * The composite cache supplies both the in-memory cache (dispatcher) and the restorer used for
     * persisted progress. A plain DownloadRestorer cache is used only as notifier, leaving
     * dispatcher null, which dispatchCallback ignores.
     */
    public DownloadResponseHandler(DownloadInfo downloadInfo, String str, StreamResponse response, DownloadChunk downloadChunk, DownloadListener downloadListener) {
        this.downloadInfo = downloadInfo;
        this.requestKey = str;
        this.downloadHandler = DownloadProvider2.getDownloadCache();
        DownloadInfoDao dao = this.downloadHandler;
        if (dao instanceof CompositeDownloadCache) {
            this.dispatcher = ((CompositeDownloadCache) dao).getMemoryCache();
            this.notifier = ((CompositeDownloadCache) dao).getDownloadRestorer();
        } else if (dao instanceof DownloadRestorer) {
            this.notifier = (DownloadRestorer) dao;
        }
        this.responseBody = response;
        this.chunkInfo = downloadChunk;
        this.syncLock = downloadListener;
        // currentOffset and startOffset start equal, so the handled count begins at zero.
        long offset = downloadChunk.getCurrentOffset();
        this.currentOffset = offset;
        this.startOffset = offset;
        // A chunk with a host chunk asks getRetainLen for the value with the true flag; other
        // chunks pass false.
        if (downloadChunk.getHostChunk() != null) {
            this.rangeEnd = downloadChunk.getRetainLen(true);
        } else {
            this.rangeEnd = downloadChunk.getRetainLen(false);
        }
        this.rangeStart = downloadChunk.getEndOffset();
        this.foregroundChecker = ForegroundMonitor.getInstance();
        this.downloadSettings = SettingsProvider.obtain(downloadInfo.getId());
        // With sync_strategy set to 1, syncing is purely time based, using separate foreground and
        // background intervals. Otherwise trySync falls back to the byte-and-time rule in
        // shouldSync.
        this.syncStrategyEnabled = this.downloadSettings.optInt("sync_strategy", 0) == 1;
        if (this.syncStrategyEnabled) {
            // Intervals are clamped to at least 500 ms: a configured 200 becomes 500, while 5000
            // stays 5000.
            this.fgSyncIntervalMs = Math.max(this.downloadSettings.optInt("sync_interval_ms_fg", 5000), 500L);
            this.bgSyncIntervalMs = Math.max(this.downloadSettings.optInt("sync_interval_ms_bg", 1000), 500L);
        } else {
            this.fgSyncIntervalMs = 0L;
            this.bgSyncIntervalMs = 0L;
        }
        // Enables the nanosecond read, write and sync counters that are passed to ErrorReporter.
        this.monitorEnabled = this.downloadSettings.getInt("monitor_rw") == 1;
        // When this feature flag is on, no progress is dispatched or synced once the handler is
        // paused, both in the loop and in the final sync.
        this.syncOnStop = DownloadFeatureFlags.isEnabled(65536);
    }

    /**
     * Both conditions must hold. For example, 70,000 bytes after 600 ms syncs, but 70,000 bytes
     * after 400 ms or 60,000 bytes after 2 s does not.
     */
    private boolean shouldSync(long bytesSinceSync, long elapsedMs) {
        return bytesSinceSync > 65536L && elapsedMs > 500L;
    }

    /**
     * The concurrent reader is used only when rw_concurrent is 1, the download has a single chunk
     * and its total size exceeds 20 MiB (20971520 bytes). If its constructor throws, the
     * synchronous reader is used instead.
     */
    private StreamReader createStream(InputStream inputStream) {
        int bufferSize = DownloadProvider2.getBufferSize();
        if (this.downloadSettings.optInt("rw_concurrent", 0) == 1 && this.downloadInfo.getChunkCount() == 1 && this.downloadInfo.getTotalBytes() > 20971520) {
            int maxBufferCount = this.downloadSettings.optInt("rw_concurrent_max_buffer_count", 4);
            try {
                ConcurrentStreamReader reader = new ConcurrentStreamReader(inputStream, bufferSize, maxBufferCount);
                // Records which reader was chosen; handleResponse copies this into the
                // DownloadInfo through setRwConcurrent.
                this.useBufferedStream = true;
                return reader;
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        SyncStreamReader reader = new SyncStreamReader(inputStream, bufferSize);
        this.useBufferedStream = false;
        return reader;
    }

    /**
     * Writes currentOffset into the chunk (the host chunk when there is one) and into the given
     * store. A null store is a no-op.
     */
    private void dispatchCallback(DownloadInfoDao downloadInfoDao) {
        if (downloadInfoDao == null) {
            return;
        }
        DownloadApi downloadApi = null;
        // For the persistent cache, updates go through the process proxy instead of the DAO;
        // without a proxy nothing is written at all.
        boolean isCache = downloadInfoDao instanceof PersistentDownloadCache;
        if (isCache) {
            downloadApi = DownloadProxyFactory.getProxy(DownloadChunkUtils.isDownloadProcess());
            if (downloadApi == null) {
                return;
            }
        }
        DownloadChunk chunk = this.chunkInfo.getHostChunk() != null ? this.chunkInfo.getHostChunk() : this.chunkInfo;
        if (chunk != null) {
            chunk.setCurOffset(this.currentOffset);
            if (isCache && downloadApi != null) {
                downloadApi.updateSubChunk(chunk.getRowId(), chunk.getChunkIndex(), chunk.getHostChunkIndex(), this.currentOffset);
            } else {
                downloadInfoDao.updateProgress(chunk.getRowId(), chunk.getChunkIndex(), chunk.getHostChunkIndex(), this.currentOffset);
            }
            // For a host with child chunks, the host's segment bytes are set to the next sibling's
            // current offset when that lies beyond ours. For example, sibling 8000 and ours 5000
            // records 8000; sibling 3000 or -1 records 5000.
            if (chunk.hasChildChunks()) {
                boolean dispatched = false;
                if (chunk.getNextSiblingCurOffset() != -1) {
                    long childOffset = chunk.getNextSiblingCurOffset();
                    if (childOffset > this.currentOffset) {
                        if (isCache && downloadApi != null) {
                            downloadApi.updateChunk(chunk.getRowId(), chunk.getHostChunkIndex(), childOffset);
                        } else {
                            downloadInfoDao.updateSegmentBytes(chunk.getRowId(), chunk.getHostChunkIndex(), childOffset);
                        }
                        dispatched = true;
                    }
                }
                if (!dispatched) {
                    if (isCache && downloadApi != null) {
                        downloadApi.updateChunk(chunk.getRowId(), chunk.getHostChunkIndex(), this.currentOffset);
                        return;
                    } else {
                        downloadInfoDao.updateSegmentBytes(chunk.getRowId(), chunk.getHostChunkIndex(), this.currentOffset);
                        return;
                    }
                }
                return;
            }
            return;
        }
        // This branch runs only when the chosen chunk is null; it records segment bytes for the
        // original chunk if it has a host.
        if (this.chunkInfo.getHostChunk() != null) {
            if (isCache && downloadApi != null) {
                downloadApi.updateChunk(this.chunkInfo.getRowId(), this.chunkInfo.getChunkIndex(), this.currentOffset);
            } else {
                downloadInfoDao.updateSegmentBytes(this.chunkInfo.getRowId(), this.chunkInfo.getChunkIndex(), this.currentOffset);
            }
        }
    }

    /**
     * force comes from the listener's isTimedOut, and the strategy branch ignores it. With the
     * strategy on, a foreground app syncs at most once per fgSyncIntervalMs, for example every
     * 5000 ms, and a background app once per bgSyncIntervalMs.
     */
    private void trySync(boolean force) {
        long uptimeMillis = SystemClock.uptimeMillis();
        long elapsedMs = uptimeMillis - this.lastSyncTime;
        if (this.syncStrategyEnabled) {
            if (elapsedMs > (this.foregroundChecker.isAppForeground() ? this.fgSyncIntervalMs : this.bgSyncIntervalMs)) {
                syncProgress();
                // lastSyncTime advances even if the flush inside syncProgress failed, so a failed
                // sync waits for the next interval instead of retrying at once.
                this.lastSyncTime = uptimeMillis;
                return;
            }
            return;
        }
        long bytesSinceSync = this.currentOffset - this.lastSyncOffset;
        if (force || shouldSync(bytesSinceSync, elapsedMs)) {
            syncProgress();
            this.lastSyncTime = uptimeMillis;
        }
    }

    /**
     * Disconnects on the IO executor instead of the calling thread. If no executor is available,
     * no disconnect happens here and the loop stops at its next isStopped check.
     */
    private void flushAsync() {
        StreamResponse response = this.responseBody;
        if (response == null) {
            return;
        }
        ExecutorService executor = DownloadProvider2.getIOExecutor();
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        DownloadResponseHandler.this.responseBody.disconnect();
                    } catch (Throwable th) {
                        // failures while closing the connection are ignored
                    }
                }
            });
        }
    }

    private boolean isStopped() {
        return this.cancelled || this.paused;
    }

    /**
     * Persisting the offset before the data is flushed could record bytes that never reached the
     * file, so a failed flushAndSync skips all persistence for this round.
     */
    private void syncProgress() {
        long startNanos = this.monitorEnabled ? System.nanoTime() : 0L;
        boolean flushed = false;
        try {
            this.chunkWriter.flushAndSync();
            flushed = true;
        } catch (Exception e) {
            // progress is only persisted after a successful flush
        }
        if (flushed) {
            this.downloadInfo.setFlushed(true);
            // For multi-chunk downloads the chunk's own offset is written to the restorer first.
            // Then the whole DownloadInfo goes through the proxy, or else its id and current bytes
            // go to the restorer. Single-chunk downloads record the chunk row id with
            // currentOffset instead.
            boolean isMultiSegment = this.downloadInfo.getChunkCount() > 1;
            DownloadApi downloadApi = DownloadProxyFactory.getProxy(DownloadChunkUtils.isDownloadProcess());
            if (isMultiSegment) {
                dispatchCallback(this.notifier);
                if (downloadApi != null) {
                    downloadApi.updateDownloadInfo(this.downloadInfo);
                } else {
                    this.notifier.updateProgress(this.downloadInfo.getId(), this.downloadInfo.getCurBytes());
                }
            } else if (downloadApi != null) {
                downloadApi.updateDownloadInfo(this.downloadInfo);
            } else {
                this.notifier.updateProgress(this.chunkInfo.getRowId(), this.currentOffset);
            }
            // Only reached after a successful flush, so trySync's byte count restarts from data
            // known to be on disk.
            this.lastSyncOffset = this.currentOffset;
        }
        if (this.monitorEnabled) {
            this.monitorNanos += System.nanoTime() - startNanos;
        }
    }

    public long getCurrentOffset() {
        return this.currentOffset;
    }

    /**
     * Both fields are volatile, so values set from another thread are seen by the read loop on its
     * next check.
     */
    public void setRange(long start, long end) {
        this.rangeStart = start;
        this.rangeEnd = end;
    }

    /**
     * startOffset is reset too, so the handled count starts again from offset.
     */
    public void resetOffsets(long offset, long rangeStart, long rangeEnd) {
        this.currentOffset = offset;
        this.startOffset = offset;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    /**
     * Repeated calls do nothing. The async disconnect unblocks a read waiting in handleResponse.
     */
    public void cancel() {
        if (this.cancelled) {
            return;
        }
        this.cancelled = true;
        flushAsync();
    }

    public void pause() {
        if (this.paused) {
            return;
        }
        // Setting the flag under the same lock as the loop's sync block means any sync in progress
        // finishes before paused becomes true.
        synchronized (this.syncLock) {
            this.paused = true;
        }
        flushAsync();
    }

    /**
     * Returns early without error if already stopped or there is no chunk. A zero content length
     * fails with 1004 before any file is opened.
     */
    public void handleResponse() throws BaseException {
        if (isStopped() || this.chunkInfo == null) {
            return;
        }
        long contentLength = DownloadChunkUtils.getContentLength(this.responseBody);
        if (contentLength == 0) {
            throw new FileStateException(1004, "the content-length is 0");
        }
        long chunkStart = this.chunkInfo.getStartOffset();
        long nanoTime = System.nanoTime();
        boolean monitor = this.monitorEnabled;
        boolean reportable = this.responseBody instanceof AbstractStreamResponse;
        StreamReader reader = null;
        // set when the body was read to its end or up to the end of the range
        boolean finished = false;
        try {
            this.chunkWriter = DownloadChunkUtils.createOutputStream(this.downloadInfo, this.downloadInfo.getTempPath(), this.downloadInfo.getTempName(), this.downloadSettings.optInt("flush_buffer_size_byte", -1));
            try {
                // A failed seek becomes error 1054; a null input stream becomes 1042.
                this.chunkWriter.seek(this.currentOffset);
            } catch (IOException e) {
                throw new BaseException(1054, e);
            }
            InputStream inputStream = this.responseBody.getInputStream();
            if (inputStream == null) {
                throw new BaseException(1042, new IOException("inputStream is null"));
            }
            this.downloadInfo.updateStartDownloadTime();
            reader = createStream(inputStream);
            this.downloadInfo.setRwConcurrent(this.useBufferedStream);
            this.syncEnabled = this.downloadInfo.isSpeedLimitEnabled();
            long intervalMs = SpeedLimitConfig.intervalMs;
            // The per-second cap is split into intervals. For example, intervalMs 100 and
            // 1,000,000 bytes per second give 1000/100 = 10 intervals, so 100,000 bytes per
            // interval.
            long maxBytesPerInterval = SpeedLimitConfig.maxBytesPerSecond / (1000L / intervalMs);
            long windowStart = System.currentTimeMillis();
            long startNanos = 0L;
            long bytesInWindow = 0L;
            while (!isStopped()) {
                if (monitor) {
                    startNanos = System.nanoTime();
                }
                SegmentChunk segment = reader.read();
                if (monitor) {
                    this.readTimeNanos += System.nanoTime() - startNanos;
                }
                int length = segment.bytesRead;
                // A bytesRead of -1 means the stream ended; this counts as finished and is checked
                // against the expected length after the loop.
                if (length == -1) {
                    finished = true;
                    break;
                }
                // Cuts a buffer that crosses the expected length. With startOffset 1000,
                // currentOffset 1500 (500 handled), rangeEnd 600 and 4096 bytes read, 600 lies
                // between 500 and 4596, so only 100 bytes are written.
                if (!this.downloadInfo.isIgnoreDataVerify() && (this.rangeEnd > this.currentOffset - this.startOffset
                        && this.rangeEnd < this.currentOffset - this.startOffset + length)) {
                    length = (int) (this.rangeEnd - (this.currentOffset - this.startOffset));
                }
                if (monitor) {
                    startNanos = System.nanoTime();
                }
                this.chunkWriter.write(segment.data, 0, length);
                if (monitor) {
                    this.writeTimeNanos += System.nanoTime() - startNanos;
                }
                // The segment goes back to the reader only after its bytes are written, since the
                // reader may reuse the buffer.
                reader.recycle(segment);
                long written = length;
                this.currentOffset += written;
                bytesInWindow += written;
                // Each iteration pushes the offset to the in-memory cache and may persist it. With
                // syncOnStop, a pause that arrives mid-download stops further progress writes.
                synchronized (this.syncLock) {
                    if (this.syncOnStop) {
                        if (!this.paused) {
                            boolean force = this.syncLock.isTimedOut(written);
                            dispatchCallback(this.dispatcher);
                            trySync(force);
                        }
                    } else {
                        boolean force = this.syncLock.isTimedOut(written);
                        dispatchCallback(this.dispatcher);
                        trySync(force);
                    }
                }
                // Checked after each write: losing download permission aborts with
                // DownloadStatusException, and losing network permission raises
                // RetryableException.
                if (!this.downloadInfo.isDownloadAllowed()) {
                    throw new DownloadStatusException();
                }
                if (!this.downloadInfo.isNetworkAllowed()) {
                    throw new RetryableException();
                }
                // Stops once the handled byte count reaches rangeEnd, for example after the
                // 100-byte cut above brings 500 handled to 600.
                if (!this.downloadInfo.isIgnoreDataVerify() && this.rangeEnd >= 0
                        && this.rangeEnd <= this.currentOffset - this.startOffset) {
                    finished = true;
                    break;
                }
                // Once the window's bytes exceed the budget, the thread sleeps for what remains of
                // the interval, then starts a new window. With 100 ms intervals and the budget
                // passed after 30 ms, it sleeps 70 ms.
                if (this.syncEnabled && bytesInWindow > maxBytesPerInterval) {
                    long elapsed = System.currentTimeMillis() - windowStart;
                    if (elapsed < intervalMs) {
                        try {
                            Thread.sleep(intervalMs - elapsed);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    windowStart = System.currentTimeMillis();
                    bytesInWindow = 0L;
                }
            }
        } catch (BaseException e) {
            ForegroundServiceHelper.logWarning(TAG, "handleResponse: BaseException e = " + e);
            // A BaseException is swallowed only when ignore_base_ex_on_stop_status is set and the
            // handler is already cancelled or paused; otherwise it is stored for the report and
            // rethrown.
            if (!this.downloadSettings.optBoolean("ignore_base_ex_on_stop_status") || !isStopped()) {
                if (ForegroundServiceHelper.isDebugEnabled()) {
                    e.printStackTrace();
                }
                this.lastException = e;
                throw e;
            }
        } catch (Throwable th) {
            if (reportable) {
                ((AbstractStreamResponse) this.responseBody).onError(th);
            }
            ForegroundServiceHelper.logWarning(TAG, "handleResponse: e = " + th);
            if (!isStopped()) {
                if (ForegroundServiceHelper.isDebugEnabled()) {
                    th.printStackTrace();
                }
                try {
                    DownloadChunkUtils.parseException(th, "ResponseHandler");
                } catch (BaseException e) {
                    this.lastException = e;
                    throw e;
                }
            }
        } finally {
            // Cleanup runs on every exit path: disconnect, close the reader, do a final dispatch
            // and sync unless paused under syncOnStop, then close the writer.
            StreamResponse response = this.responseBody;
            if (response != null) {
                response.disconnect();
            }
            if (reader != null) {
                reader.close();
            }
            // The inner finally closes the writer even if the final dispatch or sync throws.
            try {
                if (this.syncOnStop) {
                    synchronized (this.syncLock) {
                        if (!this.paused) {
                            dispatchCallback(this.dispatcher);
                            if (this.chunkWriter != null) {
                                syncProgress();
                            }
                        }
                    }
                } else {
                    dispatchCallback(this.dispatcher);
                    if (this.chunkWriter != null) {
                        syncProgress();
                    }
                }
            } finally {
                DownloadChunkUtils.closeQuietly(this.chunkWriter);
            }
            this.totalNanos = System.nanoTime() - nanoTime;
            // Reports this run's handled bytes, stop flags, last error and, when monitoring, the
            // read, write and sync times.
            ErrorReporter.report(this.downloadSettings, this.downloadInfo, this.requestKey, this.responseBody, this.cancelled, this.paused, this.lastException, this.currentOffset - this.startOffset, this.totalNanos, monitor, this.readTimeNanos, this.writeTimeNanos, this.monitorNanos, null);
        }
        // Stopped runs and runs with data verification off skip the length check and return
        // normally.
        if (!finished || this.downloadInfo.isIgnoreDataVerify()) {
            return;
        }
        long handled = this.currentOffset - this.startOffset;
        // Verifies the run handled exactly rangeEnd bytes. For example, a stream that ends at 550
        // handled bytes with rangeEnd 600 fails with 1051.
        if (handled >= 0 && this.rangeEnd >= 0 && this.rangeEnd != handled) {
            throw new BaseException(1051, String.format("handle data length[%d] != content length[%d] downloadChunkContentLen[%d], range[%d, %d) , current offset[%d] , handle start from %d", Long.valueOf(handled), Long.valueOf(contentLength), Long.valueOf(this.rangeEnd), Long.valueOf(chunkStart), Long.valueOf(this.rangeStart), Long.valueOf(this.currentOffset), Long.valueOf(this.startOffset)));
        }
    }

    /**
     * Offset persisted by the last successful sync; it can lag behind getCurrentOffset.
     */
    public long getLastSyncOffset() {
        return this.lastSyncOffset;
    }

}
