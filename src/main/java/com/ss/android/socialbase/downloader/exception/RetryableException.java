package com.ss.android.socialbase.downloader.exception;

/**
 * Thrown to stop the current attempt so the engine retries the task.
 */
public class RetryableException extends BaseException {
    public RetryableException() {
    }
}
