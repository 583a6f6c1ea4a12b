/*
 * A BaseException that keeps a status code beside its error code and message; the status code is
 * fixed at construction.
 */
package com.ss.android.socialbase.downloader.exception;

public class StatusCodeException extends BaseException {
    private final int statusCode;

    public StatusCodeException(int code, int statusCode, String message) {
        super(code, message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
