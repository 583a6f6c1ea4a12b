package com.ss.android.socialbase.downloader.thread;

/**
 * Told when a chunk is divided: the end offset of the new sub chunk and the length left to the
 * dividing chunk.
 */
public interface ChunkListener {
    void onDivide(long endOffset, long remainingLength);
}
