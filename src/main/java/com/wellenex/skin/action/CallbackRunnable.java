package com.wellenex.skin.action;

import kotlin.jvm.functions.Function0;

/**
 * Adapts a no-argument Kotlin function to Runnable for the executor.
 */
final class CallbackRunnable implements Runnable {
    private final Function0 callback;

    CallbackRunnable(Function0 function0) {
        this.callback = function0;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.callback.invoke();
    }
}
