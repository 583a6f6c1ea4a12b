/*
 * Runs on the cache executor for one cache-enabled GET. It looks up the cached response, judges
 * its freshness and may post it to the caller. Unless strategy 1 ends the call there, it then
 * enqueues the network call with a NetworkCallback that is told whether a fresh cached result
 * exists.
 */
package com.dratetia.support.network.host;

import com.dratetia.support.clutils.utils.LogUtils;

import okhttp3.Response;
import retrofit2.Callback;

class CacheReadTask implements Runnable {
    final CacheCallAdapterFactory.CacheCall cacheCall;
    final Callback callback;

    CacheReadTask(CacheCallAdapterFactory.CacheCall cacheCall, Callback callback) {
        this.cacheCall = cacheCall;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean enableCacheUpdate = false;
        CacheResponseTask cacheResponseTask = null;

        try {
            Response cacheResponse = cacheCall.cache.get(cacheCall.request);
            if (cacheResponse == null) {
                LogUtils.debug("缓存没有找到");
                enableCacheUpdate = true;
            } else {
                // The entry's age in milliseconds. With a 300000 ms validity, an entry received
                // 200000 ms ago is fresh, while one received 400000 ms ago counts as expired and
                // goes to the network.
                long freshness = System.currentTimeMillis() - cacheResponse.receivedResponseAtMillis();
                LogUtils.debug("新鲜度: " + freshness);
                enableCacheUpdate = freshness > cacheCall.validityMillis;
                if (enableCacheUpdate) {
                    LogUtils.debug("缓存过期");
                } else {
                    Object o = cacheCall.converter.responseBodyConverter(cacheCall.responseType, cacheCall.annotations).convert(cacheResponse.body());
                    if (o == null) {
                        LogUtils.debug("无效缓存");
                        enableCacheUpdate = true;
                    } else {
                        retrofit2.Response retrofitResponse = retrofit2.Response.success(o);
                        cacheResponseTask = new CacheResponseTask(this, retrofitResponse);
                        // Under strategy 8 the converted result is held back, only as a fallback
                        // that NetworkCallback posts if the network call fails.
                        if (cacheCall.cacheStrategy == 8) {
                            LogUtils.debug("缓存策略NETWORK_ELSE_CACHE 不进行缓存callback");
                        } else {
                            LogUtils.debug("命中缓存: " + cacheResponse.toString());
                            cacheCall.callbackExecutor.execute(cacheResponseTask);
                        }

                        // Strategy 1 with a fresh entry returns here, so no network request is
                        // made; every other path reaches the enqueue below.
                        if (cacheCall.cacheStrategy == 1) {
                            LogUtils.debug("缓存策略CACHE_ELSE_NETWORK 有效时间内命中直接返回不再请求网络");
                            return;
                        }
                    }

                }
            }
        } catch (Exception e) {
            LogUtils.debug("去读缓存出错");
            e.printStackTrace();
            // Any failure in lookup or conversion is treated like a cache miss and falls through
            // to the network.
            enableCacheUpdate = true;
        }
        // True only when a fresh entry was converted and nothing afterwards threw; NetworkCallback
        // uses it to drop the network result under strategy 2.
        boolean enableCacheCall = cacheResponseTask != null && !enableCacheUpdate;
        LogUtils.debug("开始网络请求");
        cacheCall.delegate.enqueue(new NetworkCallback(this, enableCacheCall, cacheResponseTask));
    }
}
