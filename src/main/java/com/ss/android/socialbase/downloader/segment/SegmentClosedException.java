package com.ss.android.socialbase.downloader.segment;

import com.ss.android.socialbase.downloader.exception.BaseException;

/**
 * Thrown when the segment queue is used after it was closed; the message names the operation.
 */
public class SegmentClosedException extends BaseException {
    public SegmentClosedException(String operation) {
        super(0, "segment queue closed: " + operation);
    }
}
