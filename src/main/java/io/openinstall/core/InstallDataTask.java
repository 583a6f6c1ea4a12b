package io.openinstall.core;

import app.sdk.http.ResponseResult;

import sdk.internal.cache.CachedResult;

/**
 * Fetches the install's channel and data ahead and keeps the first answer.
 */
class InstallDataTask implements Runnable {
    private final CoreHandler handler;

    InstallDataTask(CoreHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        ResponseResult result = Requests.post(handler, "install", null);
        if (result.getStatus() == ResponseResult.ResultStatus.SUCCESS) {
            handler.cacheOrGet(new CachedResult(result.getBody()));
        }
    }
}
