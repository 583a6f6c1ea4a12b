package app.monitor;

import OooO.o000000.OooO0OO.OooO00o_2;

/**
 * Adapts the given action to Runnable so it can be handed to executors.
 */
public final class InvokeTask implements Runnable {
    private final OooO00o_2 action;

    public InvokeTask(OooO00o_2 action) {
        this.action = action;
    }

    @Override
    public final void run() {
        action.invoke();
    }
}
