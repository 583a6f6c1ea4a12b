/*
 * A BaseException that keeps its error message in its own field and calls the no-argument
 * BaseException constructor.
 */
package com.ss.android.socialbase.downloader.exception;

public class MessageException extends BaseException {
    private String errorMessage;

    public MessageException(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
