package com.ss.android.socialbase.downloader.segment;

import com.ss.android.socialbase.downloader.exception.BaseException;

/**
 * An error of a segment's stream, passed on unchanged by the writer.
 */
public class SegmentStreamException extends BaseException {
    public SegmentStreamException(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }
}
