/*
 * Byte range of a download. It has a fixed start, an inclusive end or -1 when the end is unknown,
 * a write position (current offset) and a read position. toJson and the JSONObject constructor
 * convert it using the keys st, cu and en. The current offset is clamped to start through end+1
 * when set through setCurrentOffset and when read. The read offset never moves behind the current
 * offset and defers to the attached DownloadTask's read position when that is further ahead.
 */
package com.ss.android.socialbase.downloader.segment;

import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public final class Segment{
    private final long startOffset;

    /**
     * AtomicLong so advanceCurrentOffset can add without a lock. Adding does not clamp;
     * getCurrentOffset clamps when the value is read.
     */
    private final AtomicLong currentOffset = new AtomicLong();

    private volatile long readOffset;

    private long endOffset;

    private int segmentIndex;

    /**
     * When set, getReadOffset may report this task's read position instead of the stored one.
     */
    volatile DownloadTask downloadTask;

    int busyCount = 0;

    /**
     * A single JSONObject reused by toJson; each call overwrites it and returns the same instance.
     */
    private JSONObject jsonCache;

    /**
     * The copy starts with its read offset equal to the current offset. downloadTask and busyCount
     * are not copied.
     */
    public Segment(Segment segment) {
        this.startOffset = segment.startOffset;
        this.endOffset = segment.endOffset;
        this.currentOffset.set(segment.currentOffset.get());
        this.readOffset = this.currentOffset.get();
        this.segmentIndex = segment.segmentIndex;
    }

    public Segment(long start, long end) {
        this.startOffset = start;
        this.currentOffset.set(start);
        this.readOffset = start;
        // An end below start means the end is unknown; for example, Segment(100, 50) gets end -1.
        if (end >= start) {
            this.endOffset = end;
        } else {
            this.endOffset = -1;
        }
    }

    public Segment(JSONObject jsonObject) {
        // Start is set first because both setters check against it; missing keys read as 0.
        startOffset = jsonObject.optLong("st");
        setEndOffset(jsonObject.optLong("en"));
        setCurrentOffset(jsonObject.optLong("cu"));
        setReadOffset(getCurrentOffset());
    }

    /**
     * A value below start is logged, and only -1 is stored; any other such value is ignored.
     */
    void setEndOffset(long offset) {
        if (offset >= this.startOffset) {
            this.endOffset = offset;
        } else {
            Log.w("Segment", "setEndOffset: endOffset = " + offset + ", segment = " + this);
            if (offset == -1) {
                this.endOffset = offset;
            }
        }
    }

    public long getDownloadedLength() {
        return currentOffset.get() - startOffset;
    }

    void setSegmentIndex(int index) {
        this.segmentIndex = index;
    }

    /**
     * With start 100 and end 199, 50 becomes 100 and 250 becomes 200. An end of 0 or -1 turns off
     * the upper limit.
     */
    public void setCurrentOffset(long offset) {
        long start = this.startOffset;
        if (offset < start) {
            offset = start;
        }
        long end = this.endOffset;
        if (end > 0) {
            long limit = end + 1;
            if (offset > limit) {
                offset = limit;
            }
        }
        currentOffset.set(offset);
    }

    void setBusyCount(int count) {
        this.busyCount = count;
    }

    /**
     * Counts from the read position, not the write position. With end 199 and read offset 150, the
     * result is 50; with an unknown end it is -1.
     */
    public long getRemainingLength() {
        long end = this.endOffset;
        if (end >= this.startOffset) {
            return (end - getReadOffset()) + 1;
        }
        return -1L;
    }

    void advanceCurrentOffset(long delta) {
        this.currentOffset.addAndGet(delta);
    }

    public long getStartOffset() {
        return this.startOffset;
    }

    public long getCurrentOffset() {
        long current = currentOffset.get();
        long end = this.endOffset;
        if (end > 0) {
            long limit = end + 1;
            if (current > limit) {
                return limit;
            }
        }
        return current;
    }

    public void setReadOffset(long offset) {
        // Values behind the current write offset are ignored.
        if (offset >= this.currentOffset.get()) {
            this.readOffset = offset;
        }
    }

    public long getReadOffset() {
        DownloadTask downloadTask = this.downloadTask;
        if (downloadTask != null) {
            long offsetRead = downloadTask.getCurrentOffsetRead();
            if (offsetRead > this.readOffset) {
                return offsetRead;
            }
        }
        return this.readOffset;
    }

    public int getSegmentIndex() {
        return this.segmentIndex;
    }

    public long getEndOffset() {
        return this.endOffset;
    }

    void incrementBusyCount() {
        this.busyCount++;
    }

    void decrementBusyCount() {
        this.busyCount--;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject cached = this.jsonCache;
        if (cached == null) {
            cached = new JSONObject();
            this.jsonCache = cached;
        }
        cached.put("st", getStartOffset());
        cached.put("cu", getCurrentOffset());
        cached.put("en", getEndOffset());
        return cached;
    }

    int getBusyCount() {
        return busyCount;
    }

    /**
     * Sorts the caller's list in place by start offset and returns one line per segment, each
     * ending in CRLF. Returns null for a null or empty list.
     */
    public static String joinSegments(List<Segment> segments) {
        if (segments == null || segments.isEmpty()) {
            return null;
        }
        Collections.sort(segments, new Comparator<Segment>() {
            @Override
            public int compare(Segment first, Segment second) {
                return Long.compare(first.getStartOffset(), second.getStartOffset());
            }
        });
        StringBuilder builder = new StringBuilder();
        for (Segment segment : segments) {
            builder.append(segment).append("\r\n");
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        // Prints the raw currentOffset without the clamp that getCurrentOffset applies.
        return "Segment{" +
                "startOffset=" + startOffset +
                ",\t currentOffset=" + currentOffset +
                ",\t currentOffsetRead=" + getReadOffset() +
                ",\t endOffset=" + endOffset +
                '}';
    }
}
