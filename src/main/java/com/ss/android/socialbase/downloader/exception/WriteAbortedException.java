package com.ss.android.socialbase.downloader.exception;

/**
 * Thrown when writing is stopped while a segment is being written.
 */
public class WriteAbortedException extends BaseException {
    public WriteAbortedException() {
    }
}
