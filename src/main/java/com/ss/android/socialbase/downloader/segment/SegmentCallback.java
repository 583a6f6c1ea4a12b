/*
 * Callback set that takes a DownloadTask in every method. It supplies a Segment for a
 * SegmentRequest and a SegmentSink to write that segment. It also receives prepare, start, update,
 * finish, error and retry events for a segment, plus begin and end of the task. createWriter,
 * onSegmentStart and onSegmentPrepare may throw BaseException, and onSegmentStart may also throw
 * DownloadRetryException.
 */
package com.ss.android.socialbase.downloader.segment;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.DownloadRetryException;
import net.melnovio.monitor.StreamResponse;

interface SegmentCallback {
    Segment createSegment(DownloadTask downloadTask, SegmentRequest segmentRequest);

    SegmentSink createWriter(DownloadTask downloadTask, Segment segment) throws BaseException;

    void onSegmentStart(DownloadTask downloadTask, Segment segment, SegmentRequest segmentRequest, StreamResponse response) throws BaseException, DownloadRetryException;

    void onSegmentError(DownloadTask downloadTask, SegmentRequest segmentRequest, Segment segment, BaseException exception);

    /**
     * Gets the current retry count and the maximum alongside the error that caused the retry.
     */
    void onSegmentRetry(DownloadTask downloadTask, SegmentRequest segmentRequest, Segment segment, BaseException exception, int retryCount, int maxRetryCount);

    void onSegmentPrepare(DownloadTask downloadTask, Segment segment) throws BaseException;

    void onSegmentFinish(DownloadTask downloadTask, Segment segment);

    void onSegmentUpdate(DownloadTask downloadTask, Segment segment);

    void onTaskBegin(DownloadTask downloadTask);

    void onTaskEnd(DownloadTask downloadTask);
}
