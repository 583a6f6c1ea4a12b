/*
 * Single-method contract turning a long byte count into an int wait time.
 */
package com.ss.android.socialbase.downloader.downloader;

public interface ByteWaitCalculator {
    int getWaitTime(long remainingBytes);
}
