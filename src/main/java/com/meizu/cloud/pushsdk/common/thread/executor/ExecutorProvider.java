package com.meizu.cloud.pushsdk.common.thread.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * One shared scheduled pool for the push strategies.
 */
public class ExecutorProvider {

    private static ScheduledExecutorService executor;

    public static synchronized Executor getExecutor() {
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(2);
        }
        return executor;
    }
}
