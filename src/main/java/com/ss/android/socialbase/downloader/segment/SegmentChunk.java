/*
 * A fixed-size byte buffer that is also a singly linked list node through next, letting
 * SegmentQueue chain it into its free and pending lists without extra allocation.
 */
package com.ss.android.socialbase.downloader.segment;

/**
 * 一个连续的分段/数据块。
 */
public final class SegmentChunk {

    public final byte[] data;
    public int bytesRead;
    public SegmentChunk next;
    SegmentSink sink;

    public SegmentChunk(int size) {
        this.data = new byte[size];
    }
}
