package com.ss.android.socialbase.downloader.constants;

/**
 * ENQUEUE_TAIL queues a task behind the running ones; ENQUEUE_NONE starts it at once.
 */
public enum EnqueueType {
    ENQUEUE_NONE,
    ENQUEUE_TAIL
}
