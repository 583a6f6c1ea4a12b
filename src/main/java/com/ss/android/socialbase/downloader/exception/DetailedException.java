/*
 * Adds a chainable detail to BaseException: withDetail stores it as the extra message and returns
 * the same instance, and getDetail reads it back.
 */
package com.ss.android.socialbase.downloader.exception;

public class DetailedException extends BaseException {

    public DetailedException(int code, String message) {
        super(code, message);
    }

    public DetailedException withDetail(String detail) {
        setExtraMessage(detail);
        return this;
    }

    public String getDetail() {
        return getExtraMessage();
    }
}
