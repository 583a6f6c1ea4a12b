package com.wellenex.skin.action;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackgroundRunner {
    public static final BackgroundRunner INSTANCE = new BackgroundRunner();

    /**
     * One thread runs all posted tasks in order, so a reload and a fetch never run at the same
     * time as each other.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private BackgroundRunner() {

    }

    public final void post(Function0<Unit> command) {
        executor.execute(new CallbackRunnable(command));
    }
}
