package com.dratetia.support.host;

import android.content.Context;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

/**
 * What HostManager.init needs: the app context, the environment (0 release, 1 pre, 2 test), extra
 * interceptors and the Gson setup. cacheUrls holds the query keys that keep a request out of the
 * cache; no RSA key is set, so EncryptInterceptor is not installed.
 */
public class HostManagerConfig {
    Context context;
    int environment;
    List<Interceptor> interceptors;
    List<Interceptor> networkInterceptors;
    GsonBuilder gsonBuilder;
    final List<String> cacheUrls = new ArrayList<>();
    String encryptKeyAsset;
    String encryptKey;

    public static class Builder {
        private final HostManagerConfig config = new HostManagerConfig();

        public Builder setContext(Context context) {
            config.context = context.getApplicationContext();
            return this;
        }

        public Builder setEnvironment(int environment) {
            config.environment = environment;
            return this;
        }

        public Builder setInterceptors(List<Interceptor> interceptors) {
            config.interceptors = interceptors;
            return this;
        }

        public Builder setNetworkInterceptors(List<Interceptor> networkInterceptors) {
            config.networkInterceptors = networkInterceptors;
            return this;
        }

        public Builder setGsonBuilder(GsonBuilder gsonBuilder) {
            config.gsonBuilder = gsonBuilder;
            return this;
        }

        public HostManagerConfig build() {
            return config;
        }
    }
}
