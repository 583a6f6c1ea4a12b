package com.ss.android.socialbase.downloader.thread;

import android.os.Handler;

import app.download.core.engine.impl.util.DownloadChunkUtils;
import app.download.sdk.settings.store.provider.SettingsProvider;

import com.ss.android.socialbase.downloader.downloader.DownloadInfoDao;
import com.ss.android.socialbase.downloader.downloader.DownloadProvider2;
import com.ss.android.socialbase.downloader.downloader.DownloadResponseHandler;
import com.ss.android.socialbase.downloader.downloader.DownloadStateController;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.ErrorHandleResult;
import com.ss.android.socialbase.downloader.exception.StatusCodeException;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTaskBuilder;
import com.ss.android.socialbase.downloader.segment.SegmentRequest;

import net.melnovio.monitor.HttpConnection;
import net.melnovio.monitor.StreamResponse;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The worker of one download: opens the connection from the stored offset through the
 * net.melnovio connection factory, keeps the download's chunk, writes the body through
 * DownloadResponseHandler (or, with "rw_concurrent", through a reader and the segment writer) and
 * reports every step to the task's DownloadStateController.
 */
public class DownloadTask implements Runnable, DownloadListener {
    private final DownloadTaskBuilder builder;
    private final DownloadInfo info;
    private final DownloadStateController controller;
    private final AtomicLong traffic = new AtomicLong();
    private volatile DownloadResponseHandler responseHandler;
    private volatile SegmentRequest segmentRequest;
    private volatile boolean paused;
    private volatile boolean canceled;
    private volatile boolean alive = true;
    private Future future;

    public DownloadTask(DownloadTaskBuilder builder, Handler statusHandler) {
        this.builder = builder;
        this.info = builder.getDownloadInfo();
        this.controller = new DownloadStateController(builder, statusHandler);
    }

    /**
     * Runs before the task is queued: the task is stored and marked started.
     */
    public void prepare() {
        info.setDownloading(true);
        DownloadProvider2.getDownloadInfoDao().insertOrUpdateInfo(info);
        controller.start();
    }

    @Override
    public void run() {
        try {
            download();
        } catch (BaseException e) {
            if (paused) {
                controller.pause();
            } else if (canceled) {
                controller.cancel();
            } else {
                controller.onError(e);
            }
        } catch (Throwable t) {
            controller.onError(new BaseException(1000, DownloadChunkUtils.buildErrorMessage(t, "DownloadTask")));
        } finally {
            alive = false;
        }
    }

    private void download() throws BaseException {
        DownloadInfoDao dao = DownloadProvider2.getDownloadInfoDao();
        long offset = Math.max(info.getCurBytes(), 0);
        StreamResponse response;
        int code;
        try {
            HttpConnection connection = DownloadProvider2.getConnectionFactory().openConnection(info.getUrl(),
                    DownloadChunkUtils.buildRequestHeaders(null, info.getExtraHeaders(), offset, 0));
            response = (StreamResponse) connection;
            code = response.getResponseCode();
        } catch (Exception e) {
            DownloadChunkUtils.parseException(e, "DownloadTask connect");
            return;
        }
        if (code >= 400) {
            response.disconnect();
            throw new StatusCodeException(1002, code, "http response code " + code);
        }
        // A server that ignores the range sends the whole body again.
        if (offset > 0 && code != 206) {
            info.increaseCurBytes(-offset);
            offset = 0;
        }
        long contentLength = DownloadChunkUtils.getContentLength(response);
        long total = contentLength < 0 ? -1 : offset + contentLength;
        if (isStopped()) {
            response.disconnect();
            throw new BaseException(1000, "stopped");
        }
        controller.onConnected(total, response.getHeaderField("Content-Type"), null);
        DownloadChunk chunk = new DownloadChunk.Builder(info.getId()).setChunkIndex(0).setStartOffset(0)
                .setCurOffset(offset).setOldOffset(offset).setContentLen(total).setEndOffset(total - 1).build();
        dao.saveSegments(info.getId(), Collections.singletonList(chunk));
        if (SettingsProvider.obtain(info.getId()).optInt("rw_concurrent", 0) == 1) {
            segmentRequest = new SegmentRequest(info, response, offset, total, this);
            if (isStopped()) {
                segmentRequest.pause();
            }
            segmentRequest.download();
        } else {
            responseHandler = new DownloadResponseHandler(info, info.getUrl(), response, chunk, this);
            if (isStopped()) {
                responseHandler.pause();
            }
            responseHandler.handleResponse();
        }
        if (paused) {
            controller.pause();
        } else if (canceled) {
            controller.cancel();
        } else {
            controller.finishDownload();
        }
    }

    private boolean isStopped() {
        return paused || canceled;
    }

    public int getDownloadId() {
        return info.getId();
    }

    public DownloadTaskBuilder getTaskBuilder() {
        return builder;
    }

    public boolean isAlive() {
        return alive;
    }

    public void addTraffic(long bytes) {
        traffic.addAndGet(bytes);
    }

    public void pause() {
        paused = true;
        DownloadResponseHandler handler = responseHandler;
        if (handler != null) {
            handler.pause();
        }
        SegmentRequest request = segmentRequest;
        if (request != null) {
            request.pause();
        }
    }

    public void cancel() {
        canceled = true;
        DownloadResponseHandler handler = responseHandler;
        if (handler != null) {
            handler.cancel();
        }
        SegmentRequest request = segmentRequest;
        if (request != null) {
            request.cancel();
        }
    }

    public Future getFuture() {
        return future;
    }

    public void setFuture(Future future) {
        this.future = future;
    }

    @Override
    public void onFailure(BaseException baseException) {
        controller.onError(baseException);
    }

    @Override
    public void onResponse(StreamResponse response) {
    }

    @Override
    public void resumeDownload(String url, StreamResponse response, long instantRangeBytes) {
    }

    @Override
    public void onInterrupted(BaseException baseException) {
        controller.onErrorWithRetry(baseException, paused);
    }

    @Override
    public ErrorHandleResult handleFailure(BaseException baseException, long currentTotalWrote) {
        return ErrorHandleResult.RETURN;
    }

    @Override
    public boolean shouldRetry(BaseException baseException) {
        return false;
    }

    @Override
    public ErrorHandleResult handleError(DownloadChunk downloadChunk, BaseException baseException, long confirmBytesCount) {
        return ErrorHandleResult.RETURN;
    }

    @Override
    public void onStatusChange(BaseException preException, boolean fakeConnected) {
    }

    @Override
    public void onTaskDone(ChunkListener listener) {
    }

    @Override
    public DownloadChunk getDownloadInfo(int chunkId) {
        List<DownloadChunk> chunks = DownloadProvider2.getDownloadInfoDao().getSegmentsById(info.getId());
        return chunks == null || chunkId >= chunks.size() ? null : chunks.get(chunkId);
    }

    @Override
    public void sleepFor(long sleepTime) throws BaseException {
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            throw new BaseException(1000, e);
        }
    }

    /**
     * Each written piece of the body: counted by the controller, whose answer forces a sync.
     */
    @Override
    public boolean isTimedOut(long written) {
        traffic.addAndGet(written);
        return controller.onBytesDownloaded(written);
    }
}
