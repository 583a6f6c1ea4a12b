package com.wellenex.skin.ad;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The skin engine's HTTP client, shared by its requests.
 */
public final class ApiClient {
    public static final ApiClient INSTANCE = new ApiClient();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private ApiClient() {
    }

    public OkHttpClient getClient() {
        return client;
    }
}
