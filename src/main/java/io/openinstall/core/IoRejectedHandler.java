package io.openinstall.core;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

import sdk.internal.log.Logger;

/**
 * A request beyond the full request pool is dropped and logged.
 */
class IoRejectedHandler implements RejectedExecutionHandler {

    IoRejectedHandler(CoreHandler handler) {
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        Logger.log("request pool full, dropped " + r);
    }
}
