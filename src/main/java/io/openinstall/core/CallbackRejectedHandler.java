package io.openinstall.core;

import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

import sdk.internal.log.Logger;

/**
 * A request beyond the full callback pool is cancelled, so the task waiting for it reports a
 * failure to its listener.
 */
class CallbackRejectedHandler implements RejectedExecutionHandler {

    CallbackRejectedHandler(CoreHandler handler) {
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        Logger.log("callback pool full, cancelled " + r);
        if (r instanceof Future) {
            ((Future<?>) r).cancel(false);
        }
    }
}
