package com.wellenex.skin.ad;

import com.dratetia.support.host.CommonInterceptor;

import okhttp3.OkHttpClient;

/**
 * The skin engine's shared HTTP client, for the requests it builds itself.
 */
public final class ApiClient {
    public static final ApiClient INSTANCE = new ApiClient();

    private OkHttpClient client;

    private ApiClient() {
    }

    public synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(new CommonInterceptor()).build();
        }
        return client;
    }
}
