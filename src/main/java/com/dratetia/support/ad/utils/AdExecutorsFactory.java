/*
 * Provides the lazy initializer for AdExecutors, which creates the shared thread pool on first
 * access.
 */
package com.dratetia.support.ad.utils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class AdExecutorsFactory extends Lambda<ThreadPoolExecutor> implements Function0<ThreadPoolExecutor> {
    public static final AdExecutorsFactory INSTANCE = new AdExecutorsFactory();

    @Override
    public final ThreadPoolExecutor invoke() {
        // The queue is unbounded, so the pool never grows past its six core threads; further tasks
        // wait in the queue.
        return new ThreadPoolExecutor(6, 12, 20L, TimeUnit.SECONDS, new LinkedBlockingQueue());
    }

    AdExecutorsFactory() {
        // An arity of 0 matches Function0, since invoke takes no arguments.
        super(0);
    }
}
