package com.ss.android.socialbase.downloader.segment;

/**
 * The reader of one segment: how far it has read from the response into the segment.
 */
public class DownloadTask {
    private volatile long currentOffsetRead;

    public long getCurrentOffsetRead() {
        return currentOffsetRead;
    }

    void setCurrentOffsetRead(long offset) {
        currentOffsetRead = offset;
    }
}
