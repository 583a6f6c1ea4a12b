package com.ss.android.socialbase.downloader.exception;

/**
 * The downloaded file's size or state is not what the task expects.
 */
public class FileStateException extends BaseException {
    public FileStateException(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }
}
