/*
 * Destination for a chunk's bytes; a failed write throws IOException.
 */
package com.ss.android.socialbase.downloader.segment;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface SegmentSink {
    void write(@NonNull SegmentChunk segmentChunk) throws IOException;
}
