/*
 * Attaches the stored auth cookie to outgoing requests for auth hosts. It then hands each response
 * back to the CookieStore so its Set-Cookie headers can replace or clear that cookie.
 */
package com.dratetia.support.cookie;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieInterceptor implements Interceptor {
    private CookieStore cookieStore;

    public CookieInterceptor(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    private String toCookieHeader(Cookie cookie) {
        return cookie.name() + "=" + cookie.value();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder builder = original.newBuilder();

        // Null unless the host is an auth host and the stored cookie is present, unexpired and has
        // a non-empty value.
        Cookie cookie = cookieStore.getCookieForUrl(original.url());
        if (cookie != null) {
            // add cookie
            String cookieHeader = toCookieHeader(cookie);

            // 处理已有的cookie
            String originalCookieValue = original.header("Cookie");
            if (!TextUtils.isEmpty(originalCookieValue)) {
                // The stored cookie goes first and any Cookie header the caller already set is
                // kept after it; stored a=b with an existing x=1 gives a=b; x=1.
                cookieHeader = cookieHeader + "; " + originalCookieValue;
            }

            builder.header("Cookie", cookieHeader);
        }

        Response response = chain.proceed(builder.build());

        // parse cookie
        cookieStore.saveCookies(response);

        return response;
    }
}
