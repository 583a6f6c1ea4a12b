package io.openinstall.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads of the handler's callback pool, where requests run under their timeout.
 */
class AdStateListener implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();

    AdStateListener(CoreHandler handler) {
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "attribution-callback-" + count.incrementAndGet());
    }
}
