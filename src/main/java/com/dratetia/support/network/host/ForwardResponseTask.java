/*
 * Runs on the callback executor and turns a forwarded network response into the caller's
 * onResponse or onFailure, reporting the CacheCall as the call.
 */
package com.dratetia.support.network.host;

import com.dratetia.support.clutils.utils.LogUtils;

import java.io.IOException;

import retrofit2.Response;

class ForwardResponseTask implements Runnable {
    final ForwardCallback forwardCallback;
    final Response response;

    ForwardResponseTask(ForwardCallback forwardCallback, Response response) {
        this.forwardCallback = forwardCallback;
        this.response = response;
    }

    @Override
    public void run() {
        // Cancellation is checked when this task runs, so a call canceled after the response
        // arrived but before delivery is reported as a failure.
        if (forwardCallback.cacheCall.delegate.isCanceled()) {
            forwardCallback.callback.onFailure(forwardCallback.cacheCall, new IOException("Canceled"));
        } else {
            if (response.isSuccessful()) {
                LogUtils.debug("网络callback");
                forwardCallback.callback.onResponse(forwardCallback.cacheCall, response);
            } else {
                forwardCallback.callback.onFailure(forwardCallback.cacheCall, new IOException("Http code not in the range [200..300) "));
            }
        }

    }
}
