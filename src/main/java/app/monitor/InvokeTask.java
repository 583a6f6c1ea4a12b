/*
 * Wraps a Kotlin no-argument function as a Runnable; each run invokes it and drops its result.
 */
package app.monitor;

import kotlin.jvm.functions.Function0;

public final class InvokeTask implements Runnable {
    private final Function0 action;

    public InvokeTask(Function0 action) {
        this.action = action;
    }

    @Override
    public final void run() {
        action.invoke();
    }
}
