/*
 * Delivers a converted cached result to the caller's callback, reporting the CacheCall as the
 * call. CacheReadTask or NetworkCallback posts it to the callback executor.
 */
package com.dratetia.support.network.host;

import com.dratetia.support.clutils.utils.LogUtils;

import retrofit2.Response;

class CacheResponseTask implements Runnable {
    final CacheReadTask readTask;
    final Response response;


    CacheResponseTask(CacheReadTask readTask, Response response) {
        this.readTask = readTask;
        this.response = response;
    }

    @Override
    public void run() {
        LogUtils.debug("缓存callback");
        readTask.callback.onResponse(readTask.cacheCall, response);
    }
}
