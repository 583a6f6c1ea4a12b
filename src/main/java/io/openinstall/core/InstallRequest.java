package io.openinstall.core;

import app.sdk.http.ResponseResult;

import com.fm.openinstall.model.AppData;

import java.io.IOException;
import java.util.concurrent.Callable;

import sdk.internal.cache.CachedResult;
import sdk.internal.log.Logger;

/**
 * Asks the server for the install's channel and data. The first answer is kept and wins; when the
 * server can't answer, the kept one is used.
 */
class InstallRequest implements Callable<AppData> {
    private final CoreHandler handler;
    private final long timeout;

    InstallRequest(CoreHandler handler, long timeout) {
        this.handler = handler;
        this.timeout = timeout;
    }

    @Override
    public AppData call() throws Exception {
        Logger.log("install, answer within " + timeout + " s");
        ResponseResult result = Requests.post(handler, "install", null);
        CachedResult cached;
        if (result.getStatus() == ResponseResult.ResultStatus.SUCCESS) {
            cached = handler.cacheOrGet(new CachedResult(result.getBody()));
        } else {
            cached = handler.storage.getCachedResult();
            if (cached == null) {
                throw new IOException(result.getMessage());
            }
        }
        return handler.parseAppData(cached.getData());
    }
}
