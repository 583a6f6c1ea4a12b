/*
 * A blocking source that hands out one SegmentChunk per read; SegmentQueue implements it.
 */
package com.ss.android.socialbase.downloader.segment;

import androidx.annotation.NonNull;

/**
 * 源头
 */
public interface SegmentSource {
    @NonNull
    SegmentChunk read() throws SegmentClosedException, InterruptedException;
}
