/*
 * Runs on the callback executor and maps a network response for the caller. A 2xx status goes to
 * onResponse; anything else goes to onFailure with an IOException. The CacheCall is reported as
 * the call.
 */
package com.dratetia.support.network.host;

import com.dratetia.support.clutils.utils.LogUtils;

import java.io.IOException;

import retrofit2.Response;

class NetworkResponseTask implements Runnable {
    final NetworkCallback networkCallback;
    final Response response;

    NetworkResponseTask(NetworkCallback networkCallback, Response response) {
        this.networkCallback = networkCallback;
        this.response = response;
    }

    @Override
    public void run() {
        if (response.isSuccessful()) {
            LogUtils.debug("网络callback");
            networkCallback.readTask.callback.onResponse(networkCallback.readTask.cacheCall, response);
        } else {
            networkCallback.readTask.callback.onFailure(networkCallback.readTask.cacheCall, new IOException("Http code not in the range [200..300) "));
        }
    }
}
