/*
 * Pools fixed-size SegmentChunk buffers between a producer and a consumer: obtain hands out a free
 * chunk, write queues it, read takes it, and recycle returns it to the pool. The free list and the
 * pending list each have their own lock, so the two sides do not contend. Chunks are created
 * lazily up to maxSegments, and close wakes all waiters so they can throw SegmentClosedException.
 */
package com.ss.android.socialbase.downloader.segment;

import androidx.annotation.NonNull;

/**
 * 分段队列：维护空闲分段池和待读取的分段链表。
 */
class SegmentQueue implements SegmentHost, SegmentSource, SegmentSink {

    /**
     * 空闲分段链表的锁，recycle 和 obtain 时使用
     */
    private final Object writeLock = new Object();
    /**
     * 空闲链表头部，obtain 时从这里取
     */
    private SegmentChunk freeHead;
    /**
     * 待读取链表尾部，write 时追加
     */
    private SegmentChunk freeTail;
    /**
     * 空闲链表尾部，recycle 时追加
     */
    private SegmentChunk writeTail;

    /**
     * 待读取链表的锁，write 和 read 时使用
     */
    private final Object readLock = new Object();
    /**
     * 读取端已取走的分段链表，read 时不加锁直接取用
     */
    private SegmentChunk readHead;
    /**
     * 待读取链表头部，read 时加锁整体取走，无数据则等待
     */
    private SegmentChunk readTail;

    /**
     * 标识已关闭资源
     */
    private volatile boolean closed;
    /**
     * 记录已分配的分段总数，obtain 时在锁内更新
     */
    private int allocatedCount;

    private final int maxSegments;
    private final int segmentSize;

    SegmentQueue(int maxSegments, int segmentSize) {
        // Sizes below the floors are raised: for example, (10, 4096) gives a pool of up to 64
        // chunks of 8192 bytes each.
        if (segmentSize < 8 * 1024) {
            segmentSize = 8 * 1024;
        }
        if (maxSegments < 64) {
            maxSegments = 64;
        }
        this.maxSegments = maxSegments;
        this.segmentSize = segmentSize;
    }

    // ============ SegmentHost ============

    @Override
    public void recycle(@NonNull SegmentChunk seg) {
        // Appends to the free list; on an empty list the chunk becomes both head and tail, and
        // notify wakes one obtain waiting for a chunk.
        synchronized (writeLock) {
            SegmentChunk oldTail = writeTail;
            if (oldTail == null) {
                writeTail = freeHead = seg;
            } else {
                oldTail.next = seg;
                writeTail = seg;
            }
            writeLock.notify();
        }
    }

    // ============ SegmentSink ============

    @Override
    public void write(@NonNull SegmentChunk seg) {
        // Appends to the pending list; notify is needed only when the list was empty, because read
        // waits only while readTail is null.
        synchronized (readLock) {
            SegmentChunk oldTail = freeTail;
            if (oldTail == null) {
                freeTail = seg;
                readTail = seg;
                readLock.notify();
            } else {
                oldTail.next = seg;
                freeTail = seg;
            }
        }
    }

    // ============ lifecycle ============

    /**
     * 标识关闭，并唤醒所有等待中的 obtain 和 read
     */
    public void close() {
        closed = true;
        synchronized (writeLock) {
            writeLock.notifyAll();
        }
        synchronized (readLock) {
            readLock.notifyAll();
        }
    }

    // ============ SegmentSource ============

    // read 的快速路径未加锁

    /**
     * 用于读取数据，当 readHead 无数据时尝试上锁就地读取队列的 readTail ，再无数据则等待
     *
     */
    @Override
    @NonNull
    public SegmentChunk read() throws SegmentClosedException, InterruptedException {
        // Chunks left over from the last batch taken under the lock are served from readHead
        // without locking, so read relies on a single reading thread.
        SegmentChunk head = readHead;
        if (head != null) {
            readHead = head.next;
            head.next = null;
            return head;
        }

        synchronized (readLock) {
            head = readTail;
            // Closed is checked only when nothing is pending, so chunks written before close are
            // still delivered before read throws.
            while (head == null) {
                if (closed) {
                    throw new SegmentClosedException("read");
                }
                readLock.wait();
                head = readTail;
            }
            // Takes the whole pending list at once: the first chunk is returned and the rest move
            // to readHead. Clearing both tails makes the next write start a new list and notify.
            readHead = head.next;
            readTail = freeTail = null;
            head.next = null;
        }
        return head;
    }

    @Override
    @NonNull
    public SegmentChunk obtain() throws SegmentClosedException, InterruptedException {
        synchronized (writeLock) {
            if (closed) {
                throw new SegmentClosedException("obtain");
            }
            SegmentChunk head = freeHead;
            while (head == null) {
                // With no free chunk, a new one is allocated while under the limit; only after
                // maxSegments chunks exist does obtain wait for recycle.
                if (allocatedCount < maxSegments) {
                    ++allocatedCount;
                    return new SegmentChunk(segmentSize);
                }

                writeLock.wait();

                if (closed) {
                    throw new SegmentClosedException("obtain");
                }
                head = freeHead;
            }
            freeHead = head.next;
            // Clearing writeTail when the last free chunk is taken makes the next recycle reset
            // freeHead instead of linking onto a chunk that has left the list.
            if (head == writeTail) {
                writeTail = null;
            }
            head.next = null;
            return head;
        }
    }
}
