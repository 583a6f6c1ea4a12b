package com.ss.android.socialbase.downloader.segment;

import androidx.annotation.NonNull;

/**
 * 是供给分段的队列，是一个对象池
 */
public interface SegmentHost {
    /**
     * 从池中申请一个空闲的分段/段，会阻塞等待。
     */
    @NonNull
    SegmentChunk obtain() throws SegmentClosedException, InterruptedException;

    /**
     * 用完归还，供重复使用。
     */
    void recycle(@NonNull SegmentChunk seg);
}
