/*
 * Sink that sets the chunk's sink field to the second sink before passing the chunk to the first,
 * so the chunk carries its next destination.
 */
package com.ss.android.socialbase.downloader.segment;

import androidx.annotation.NonNull;

import java.io.IOException;

class ChainedSegmentSink implements SegmentSink {


    private final SegmentSink firstSink;
    private final SegmentSink secondSink;

    ChainedSegmentSink(SegmentSink segmentSink, SegmentSink segmentSink2) {
        this.firstSink = segmentSink;
        this.secondSink = segmentSink2;
    }

    @Override // SegmentSink
    public void write(@NonNull SegmentChunk segmentChunk) throws IOException {
        // This must happen before the write so the first sink already sees the second sink on the
        // chunk.
        segmentChunk.sink = this.secondSink;
        this.firstSink.write(segmentChunk);
    }
}
