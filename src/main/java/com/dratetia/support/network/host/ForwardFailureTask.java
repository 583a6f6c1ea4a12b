package com.dratetia.support.network.host;

/** Delivers the failure of an uncached request to the caller on the callback executor. */
class ForwardFailureTask implements Runnable {
    final ForwardCallback forwardCallback;
    final Throwable throwable;

    ForwardFailureTask(ForwardCallback forwardCallback, Throwable throwable) {
        this.forwardCallback = forwardCallback;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        forwardCallback.callback.onFailure(forwardCallback.cacheCall, throwable);
    }
}
