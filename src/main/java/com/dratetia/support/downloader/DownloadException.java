package com.dratetia.support.downloader;

/**
 * 下载错误
 */

public class DownloadException extends Exception {
    public DownloadException(String message) {
        // Messages given without a code use code 15.
        this(message, 15);
    }

    /**
     * The code is accepted but not stored.
     */
    public DownloadException(String message, int errorCode) {
        super(message);
    }

    public void setErrorCode(int errorCode) {
    }
}
