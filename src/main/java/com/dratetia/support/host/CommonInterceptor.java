package com.dratetia.support.host;

import java.io.IOException;
import java.util.Collections;

import okhttp3.CipherSuite;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

/**
 * Last interceptor before the network: when {@link StandInSetting} is set, a request for a real
 * host goes to the stand-in server, and the response keeps the request as it was, so the cookie
 * store and cache see the real host. Registry hosts (real host plus suffix) pass unchanged until
 * HostRewriteInterceptor has made them real, so this interceptor may also sit in the config's
 * interceptors, which the passport client of HostUpdateTask uses.
 */
public class CommonInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        if (StandInSetting.server() == null || HostRegistry.hostConfigs.containsKey(url.host())) {
            return chain.proceed(request);
        }
        Response response = chain.proceed(request.newBuilder().url(StandInSetting.route(url)).build());
        Response.Builder builder = response.newBuilder().request(request);
        if (request.isHttps() && response.handshake() == null) {
            // The stand-in server speaks plain HTTP; okhttp's cache stores an https response only
            // with a handshake, so it gets an empty one.
            builder.handshake(Handshake.get(TlsVersion.TLS_1_2, CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256,
                    Collections.emptyList(), Collections.emptyList()));
        }
        return builder.build();
    }
}
