package com.ss.android.socialbase.downloader.segment;

/**
 * 一个连续的分段/数据块。
 */
public final class SegmentChunk {

    /**
     * data has a fixed length set at construction; next links the chunk into one queue list at a
     * time.
     */
    public final byte[] data;
    public int offset;
    public SegmentChunk next;
    SegmentSink owner;

    public SegmentChunk(int size) {
        this.data = new byte[size];
    }
}
