package com.ss.android.socialbase.downloader.exception;

/**
 * Thrown when the task's status no longer lets it write, after a pause or cancel.
 */
public class DownloadStatusException extends BaseException {
    public DownloadStatusException() {
    }
}
