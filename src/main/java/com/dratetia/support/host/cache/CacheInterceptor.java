package com.dratetia.support.host.cache;

import com.dratetia.support.clutils.util.StringUtils;
import com.dratetia.support.network.host.CacheConfig;

import java.io.IOException;

import okhttp3.CacheDelegate;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.cache.CacheRequest;
import okio.BufferedSink;
import okio.Okio;
import retrofit2.Invocation;

/**
 * Write side of the @CacheConfig cache that CacheCallAdapterFactory reads: stores successful GET
 * responses of @CacheConfig methods, keyed by the request as the service made it (the interceptors
 * after this one rewrite its URL). Requests carrying one of the ignore query keys are not stored.
 */
public class CacheInterceptor implements Interceptor {
    private final CacheDelegate cache;
    private final String[] ignoreQueryKeys;

    public CacheInterceptor(CacheDelegate cache, String[] ignoreQueryKeys) {
        this.cache = cache;
        this.ignoreQueryKeys = ignoreQueryKeys;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        Invocation invocation = request.tag(Invocation.class);
        if (!response.isSuccessful() || !"GET".equals(request.method()) || invocation == null
                || invocation.method().getAnnotation(CacheConfig.class) == null) {
            return response;
        }
        for (String key : ignoreQueryKeys) {
            if (StringUtils.isNotEmpty(request.url().queryParameter(key))) {
                return response;
            }
        }
        MediaType type = response.body().contentType();
        byte[] body = response.body().bytes();
        Response keyed = response.newBuilder().request(request).body(ResponseBody.create(type, body)).build();
        CacheRequest entry = cache.put(keyed);
        if (entry != null) {
            try {
                BufferedSink sink = Okio.buffer(entry.body());
                sink.write(body);
                sink.close();
            } catch (IOException e) {
                entry.abort();
            }
        }
        return keyed;
    }
}
