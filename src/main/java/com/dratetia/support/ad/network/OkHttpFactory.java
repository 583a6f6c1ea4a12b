/*
 * Lazy initializer for the shared OkHttpClient that AdRequestTask uses. Connect, read and write
 * each time out after 5 seconds, so a stalled server ends as a failure callback.
 */
package com.dratetia.support.ad.network;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import okhttp3.OkHttpClient;

final class OkHttpFactory extends Lambda<OkHttpClient> implements Function0<OkHttpClient> {
    public static final OkHttpFactory INSTANCE;
    static {
        INSTANCE = new OkHttpFactory();
    }

    OkHttpFactory() {
        super(0);
    }

    @Override
    public final OkHttpClient invoke() {
        return (new OkHttpClient()).newBuilder().connectTimeout(5L, TimeUnit.SECONDS).readTimeout(5L, TimeUnit.SECONDS).writeTimeout(5L, TimeUnit.SECONDS).build();
    }
}
