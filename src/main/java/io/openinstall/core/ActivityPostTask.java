package io.openinstall.core;

/**
 * Posted on an activity's view: starts the session once the activity is showing.
 */
class ActivityPostTask implements Runnable {
    private final CoreHandler handler;

    ActivityPostTask(CoreHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.sendInitRequest();
    }
}
