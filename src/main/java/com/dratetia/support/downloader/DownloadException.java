/*
 * Checked exception that carries an integer error code with its message; the one-argument
 * constructor uses code 15, and the code can be changed later.
 */
package com.dratetia.support.downloader;

/**
 * 下载错误
 */

public class DownloadException extends Exception {
    private int errorCode;

    public DownloadException(String message) {
        this(message, 15);
    }

    public DownloadException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
