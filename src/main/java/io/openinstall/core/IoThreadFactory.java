package io.openinstall.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads of the handler's request pool.
 */
class IoThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();

    IoThreadFactory(CoreHandler handler) {
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "attribution-io-" + count.incrementAndGet());
    }
}
