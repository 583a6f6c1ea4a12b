/*
 * Contract returning a long length for an int offset and retry count.
 */
package com.ss.android.socialbase.downloader.downloader;

public interface RangeLengthProvider {
    long getRangeLength(int offset, int retryCount);
}
