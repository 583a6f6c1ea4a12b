package io.openinstall.core;

import sdk.internal.log.Logger;

/**
 * Opens the session with the server; its answer's config (install id) is kept by the handler.
 */
class InitTask implements Runnable {
    private final CoreHandler handler;

    InitTask(CoreHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Logger.log("init : " + Requests.post(handler, "init", null).getStatus());
    }
}
