/*
 * Handles the network result for a call that went through CacheReadTask. Depending on the cache
 * strategy it delivers the network result, falls back to the cached result, or stays silent. Each
 * delivered outcome is posted to the callback executor.
 */
package com.dratetia.support.network.host;

import com.dratetia.support.clutils.utils.LogUtils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class NetworkCallback implements Callback {
    final CacheReadTask readTask;
    final boolean cacheHit;
    final Runnable cacheTask;

    NetworkCallback(CacheReadTask readTask, boolean cacheHit, Runnable cacheTask) {
        this.readTask = readTask;
        this.cacheHit = cacheHit;
        this.cacheTask = cacheTask;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        LogUtils.debug("请求失败" + t.getMessage());
        // cacheTask is non-null only when a fresh entry was converted, so an expired or missing
        // cache still leads to a failure report.
        if (readTask.cacheCall.cacheStrategy == 8 && cacheTask != null) {//缓存策略NETWORK_ELSE_CACHE 如果网络失败使用缓存
            LogUtils.debug("缓存策略NETWORK_ELSE_CACHE 请求失败使用缓存回调");
            readTask.cacheCall.callbackExecutor.execute(cacheTask);
        } else {
            NetworkFailureTask networkFailureTask = new NetworkFailureTask(this, t);
            readTask.cacheCall.callbackExecutor.execute(networkFailureTask);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        LogUtils.debug("请求成功");
        // The caller already received the fresh cached result, so this network response,
        // successful or not, is dropped and the caller hears about the call only once.
        if (readTask.cacheCall.cacheStrategy == 2 && cacheHit) {//缓存策略CACHE_THEN_NETWORK 有效时间内命中缓存更新后不再callback
            LogUtils.debug("缓存策略CACHE_THEN_NETWORK 有效时间内命中缓存更新后不再callback");
            return;
        }
        if (readTask.cacheCall.delegate.isCanceled()) {
            // This cancellation report runs through the callback executor.
            readTask.cacheCall.callbackExecutor.execute(new NetworkFailureTask(this, new IOException("Canceled")));
        } else {
            NetworkResponseTask networkResponseTask = new NetworkResponseTask(this, response);
            readTask.cacheCall.callbackExecutor.execute(networkResponseTask);
        }
    }
}
