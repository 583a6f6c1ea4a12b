/*
 * Gives the whole process one background executor. The single INSTANCE passes tasks to a
 * ThreadPoolExecutor that AdExecutorsFactory creates lazily on first use. The static initializer
 * builds the lazy holder once, so every caller of execute shares the same pool.
 */
package com.dratetia.support.ad.utils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import java.util.concurrent.ThreadPoolExecutor;

public final class AdExecutors {

    static final kotlin.reflect.KProperty[] delegates;


    private static final kotlin.Lazy executorLazy;

    static {
        // property reference for the lazily created "executor"
        kotlin.reflect.KProperty[] properties = new kotlin.reflect.KProperty[1];
        PropertyReference1Impl reference = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AdExecutors.class), "executor", "getExecutor()Ljava/util/concurrent/ThreadPoolExecutor;");
        Reflection.property1(reference);
        properties[0] = reference;
        delegates = properties;
        INSTANCE=new AdExecutors();
        // kotlin.LazyKt.lazy without a mode argument is synchronized, so concurrent first calls
        // still create only one pool.
        executorLazy = kotlin.LazyKt.lazy(AdExecutorsFactory.INSTANCE);
    }

    private AdExecutors() {
    }




    public final void execute(Runnable task) {
        Intrinsics.checkNotNullParameter(task, "task");
        // submit wraps the task in a Future that is discarded here, so an exception thrown by the
        // task stays inside that Future.
        getExecutor2().submit(task);

    }

    private final ThreadPoolExecutor getExecutor2() {
        kotlin.Lazy lazy = executorLazy;
        kotlin.reflect.KProperty property = delegates[0];
        // The first call runs AdExecutorsFactory.invoke; later calls return the same pool.
        return (ThreadPoolExecutor) lazy.getValue();
    }

    public static final AdExecutors INSTANCE;
}
