/*
 * Rewrites requests whose host is one of the unique hosts registered by HostManager.createService.
 * It tries the URL resolved for the config's dynamic key first, read under the shared lock, and
 * then the config's fallback host. Requests to unregistered hosts pass through unchanged.
 */
package com.dratetia.support.host;

import android.text.TextUtils;

import com.dratetia.support.clutils.util.StringUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class HostRewriteInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        String scheme = request.url().scheme();
        String host = request.url().host();

        HostConfig config = HostRegistry.hostConfigs.get(host);

        if (config != null) {
            HttpUrl finalHost = null;
            // 动态key
            if (StringUtils.isNotEmpty(config.getDynamicHostKey())) {
                // The read lock blocks while HostUpdateTask holds the write lock, so lookups wait
                // until host loading finishes or the lock is released.
                HostManager.hostLock.readLock().lock();
                try {
                    String dynamicKey = config.getDynamicHostKey();
                    finalHost = HostRegistry.resolvedHosts.get(dynamicKey);
                } finally {
                    HostManager.hostLock.readLock().unlock();
                }
            }

            // A resolved URL with the same host and scheme as the request counts as no match and
            // falls through to the fallback.
            if (finalHost != null && !(finalHost.host().equals(host)
                    && finalHost.scheme().equals(scheme))) {
                // Scheme, host and port come from the resolved URL, while the path and query stay
                // as built.
                HttpUrl newHost = request.url().newBuilder()
                        .scheme(finalHost.scheme())
                        .host(finalHost.host())
                        .port(finalHost.port()).build();
                return chain.proceed(request.newBuilder().url(newHost).build());
            }

            // 否则走fallback
            if (!TextUtils.isEmpty(config.getFallbackHost())) {
                String fallback = config.getFallbackHost();
                // Only the host is replaced here, so the request keeps its own scheme and port.
                HttpUrl newHost = request.url().newBuilder().host(fallback).build();
                return chain.proceed(request.newBuilder().url(newHost).build());
            }
        }

        return chain.proceed(request);
    }
}
