/*
 * Wraps each Retrofit Call in a CacheCall that can answer from a cache before, instead of, or
 * after the network, depending on a CacheConfig annotation on the service method. enqueue picks
 * the path. Cache-enabled GETs go to a CacheReadTask on the cache executor, which may post a
 * cached result and then start the network call through NetworkCallback. All other calls go
 * straight to the network through ForwardCallback, and every result reaches the caller through
 * tasks posted to the callback executor.
 */
package com.dratetia.support.network.host;

import com.dratetia.support.clutils.util.StringUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.CacheDelegate;
import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CacheCallAdapterFactory extends CallAdapter.Factory {
    private final Executor callbackExecutor;
    private final Executor cacheExecutor;
    private CacheDelegate cacheDelegate;
    /**
     * Query parameter names that make a request bypass the cache when they appear with a non-empty
     * value.
     */
    private String[] ignoreQueryKeys;

    public CacheCallAdapterFactory(CacheDelegate cacheDelegate, Executor callbackExecutor, Executor cacheExecutor, String[] ignoreQueryKeys) {
        this.cacheDelegate = cacheDelegate;
        this.callbackExecutor = callbackExecutor;
        this.cacheExecutor = cacheExecutor;
        this.ignoreQueryKeys = ignoreQueryKeys;
    }

    @Override
    public CallAdapter<?, Call<?>> get(final Type returnType, final Annotation[] annotations, final Retrofit retrofit) {
        Class<?> rawType = CallAdapter.Factory.getRawType(returnType);
        // Returning null lets Retrofit try the next adapter factory for return types that are not
        // Call.
        if (rawType != Call.class) {
            return null;
        } else if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Call return type must be parameterized as Call<Foo> or Call<? extends Foo>");
        }
        // For Call<? extends Foo> the upper bound is Foo, which is also the type a cached body is
        // converted to.
        final Type responseType = CallAdapter.Factory.getParameterUpperBound(0, (ParameterizedType) returnType);

        return new CallAdapter<Object, Call<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Call<?> adapt(Call<Object> call) {
                return new CacheCall<>(callbackExecutor, cacheExecutor, call, responseType(), annotations, retrofit, cacheDelegate, ignoreQueryKeys);
            }
        };
    }

    static class CacheCall<T> implements Call<T> {
        final Executor callbackExecutor;
        private final Executor cacheExecutor;
        final Call<T> delegate;
        final Request request;
        final Retrofit converter;
        final CacheDelegate cache;
        final Type responseType;
        final Annotation[] annotations;
        /**
         * Strategy and validity stay 0 when the method has no CacheConfig, and a strategy of 0
         * sends enqueue straight to the network.
         */
        int cacheStrategy;
        long validityMillis;
        private String[] ignoreQueryKeys;

        public CacheCall(Executor callbackExecutor, Executor cacheExecutor, Call<T> delegate, Type responseType, Annotation[] annotations, Retrofit
                converter, CacheDelegate cacheDelegate, String[] ignoreQueryKeys) {
            this.callbackExecutor = callbackExecutor;
            this.cacheExecutor = cacheExecutor;
            this.delegate = delegate;
            this.responseType = responseType;
            this.annotations = annotations;
            this.converter = converter;
            this.cache = cacheDelegate;
            this.ignoreQueryKeys = ignoreQueryKeys;

            // Captured once here; the ignore-key check and the cache lookup both use this request.
            request = delegate.request();
            if (request != null) {
                request.url();
            }

            if (annotations != null) {
                for (int i = 0; i < annotations.length; i++) {
                    if (annotations[i] instanceof CacheConfig) {
                        CacheConfig cacheConfig = (CacheConfig) annotations[i];
                        cacheStrategy = cacheConfig.value();
                        // Converted to milliseconds for comparison with the cache entry's age;
                        // validityTime 5 with MINUTES gives 300000. Only the first CacheConfig
                        // found is used.
                        validityMillis = cacheConfig.timeUnit().toMillis(cacheConfig.validityTime());
                        break;
                    }
                }
            }
        }

        @Override
        public void enqueue(Callback<T> callback) {
            if (callback == null) {
                // A default callback is substituted so the cache and network tasks can invoke it
                // without null checks.
                callback = new BaseAdViewCallbacks<T>();
            }
            boolean findIgnoreQuery = false;
            //屏蔽需要跳过缓存的请求
            if (ignoreQueryKeys != null) {
                for (String ignoreQueryKey : ignoreQueryKeys) {
                    // A key counts only with a non-empty value: with key t, ?t=123 bypasses the
                    // cache but ?t= does not.
                    if (StringUtils.isNotEmpty(request.url().queryParameter(ignoreQueryKey))) {
                        findIgnoreQuery = true;
                        break;
                    }
                }
            }

            // Only GETs with a positive strategy and no ignore key use the cache. Anything else,
            // including cache-configured POSTs, is a plain enqueue whose results are posted to the
            // callback executor.
            if (!findIgnoreQuery && request.method().equals("GET") && cacheStrategy > 0) {//get请求才会走这里
                enqueueCacheRead(callback);
            } else {
                delegate.enqueue(new ForwardCallback(this, callback));
            }
        }

        private void enqueueCacheRead(Callback<T> callback) {
            CacheReadTask cacheReadTask = new CacheReadTask(this, callback);
            // The lookup and body conversion run on the cache executor, off the calling thread.
            cacheExecutor.execute(cacheReadTask);
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public Call<T> clone() {
            // The clone gets a fresh delegate but the same executors, cache and annotations, so it
            // keeps the same strategy.
            return new CacheCall<>(callbackExecutor, cacheExecutor, delegate.clone(), responseType, annotations, converter, cache, ignoreQueryKeys);
        }

        @Override
        public Response<T> execute() throws IOException {
            // Synchronous execution skips the cache entirely and returns the delegate's result
            // unchanged.
            return delegate.execute();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Request request() {
            return delegate.request();
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public Timeout timeout() {
            return delegate.timeout();
        }
    }
}
