package com.dratetia.support.network.host;

/** Delivers a network failure after a cache read to the caller on the callback executor. */
class NetworkFailureTask implements Runnable {
    final NetworkCallback networkCallback;
    final Throwable throwable;

    NetworkFailureTask(NetworkCallback networkCallback, Throwable throwable) {
        this.networkCallback = networkCallback;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        networkCallback.readTask.callback.onFailure(networkCallback.readTask.cacheCall, throwable);
    }
}
