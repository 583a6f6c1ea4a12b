/*
 * Receives results for calls that skip the cache and re-posts each success or failure as a task on
 * the CacheCall's callback executor. The caller's callback therefore runs there rather than on the
 * thread the delegate reports on.
 */
package com.dratetia.support.network.host;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ForwardCallback implements Callback {
    final Callback callback;
    final CacheCallAdapterFactory.CacheCall cacheCall;

    ForwardCallback(CacheCallAdapterFactory.CacheCall cacheCall, Callback callback) {
        this.cacheCall = cacheCall;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        ForwardFailureTask forwardFailureTask = new ForwardFailureTask(this, t);
        cacheCall.callbackExecutor.execute(forwardFailureTask);
    }

    @Override
    public void onResponse(Call call, Response response) {
        ForwardResponseTask forwardResponseTask = new ForwardResponseTask(this, response);
        cacheCall.callbackExecutor.execute(forwardResponseTask);

    }
}
