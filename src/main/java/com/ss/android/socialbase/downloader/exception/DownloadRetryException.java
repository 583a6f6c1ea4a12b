package com.ss.android.socialbase.downloader.exception;

/**
 * Thrown by a segment that asks for the download to be retried.
 */
public class DownloadRetryException extends BaseException {
    public DownloadRetryException() {
    }
}
