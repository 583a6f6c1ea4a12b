package com.ss.android.socialbase.downloader.exception;

/**
 * Thrown when resuming a download breaks the engine's normal flow.
 */
public class DownloadFlowException extends BaseException {
    public DownloadFlowException() {
    }
}
