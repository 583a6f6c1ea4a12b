package com.ss.android.socialbase.downloader.exception;

/**
 * What a download listener decided about an error: give up the attempt or carry on.
 */
public enum ErrorHandleResult {
    RETURN,
    CONTINUE
}
