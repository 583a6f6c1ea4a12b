package com.ss.android.socialbase.downloader.segment;

import androidx.annotation.NonNull;

import com.ss.android.socialbase.downloader.model.RandomAccessOutput;

import java.io.IOException;

/**
 * Writes one segment's chunks into the download's file from the segment's current offset.
 */
class SegmentTask implements SegmentSink {
    private final Segment segment;
    private final RandomAccessOutput output;

    SegmentTask(Segment segment, RandomAccessOutput output) {
        this.segment = segment;
        this.output = output;
    }

    @Override
    public void write(@NonNull SegmentChunk segmentChunk) throws IOException {
        output.write(segmentChunk.data, 0, segmentChunk.bytesRead);
        segment.setCurrentOffset(segment.getCurrentOffset() + segmentChunk.bytesRead);
    }

    void flush() throws IOException {
        output.flush();
    }

    void sync() throws IOException {
        output.flushAndSync();
    }

    void release() {
        try {
            output.close();
        } catch (IOException e) {
            // the bytes already synced stay
        }
    }

    Segment getSegment() {
        return segment;
    }
}
