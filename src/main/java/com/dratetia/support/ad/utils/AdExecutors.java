package com.dratetia.support.ad.utils;

import OooO.o000000.OooO0Oo.o00000OO;
import OooO.o000000.OooO0Oo.o0000OO0;
import OooO.o000000.OooO0Oo.o000O0;

import java.util.concurrent.ThreadPoolExecutor;

public final class AdExecutors {

    static final OooO.o00000O0.OooOOO0[] delegates;


    private static final OooO.OooOO0_2 executorLazy;

    static {
        // property reference for the lazily created "executor"
        OooO.o00000O0.OooOOO0[] properties = new OooO.o00000O0.OooOOO0[1];
        o0000OO0 reference = new o0000OO0(o000O0.OooO0O0(AdExecutors.class), "executor", "getExecutor()Ljava/util/concurrent/ThreadPoolExecutor;");
        o000O0.OooO0oO(reference);
        properties[0] = reference;
        delegates = properties;
        INSTANCE=new AdExecutors();
        executorLazy = OooO.OooOOO0.OooO0O0(AdExecutorsFactory.INSTANCE);
    }

    private AdExecutors() {
    }




    public final void execute(Runnable task) {
        o00000OO.OooO0o(task, "task");
        getExecutor2().submit(task);

    }

    private final ThreadPoolExecutor getExecutor2() {
        OooO.OooOO0_2 lazy = executorLazy;
        OooO.o00000O0.OooOOO0 property = delegates[0];
        return (ThreadPoolExecutor) lazy.getValue();
    }

    public static final AdExecutors INSTANCE;
}
