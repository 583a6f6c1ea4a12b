/*
 * Holds a single authentication cookie in memory, persists it through CookieStorage, and tells
 * registered listeners whenever a response changes it. CookieInterceptor drives it:
 * getCookieForUrl supplies the cookie for outgoing auth-host requests, and saveCookies replaces or
 * clears it from each response. The field is volatile, so a cookie saved on a network thread is
 * visible to readers on other threads.
 */
package com.dratetia.support.cookie;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.support.clutils.utils.LogUtils;
import com.dratetia.support.clutils.util.StringUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Response;

public class CookieStore {
    private CookieStorage store;
    private volatile Cookie cookie;
    /**
     * Copy-on-write lets listeners be added while a notification loop runs; each loop iterates the
     * snapshot taken when it started.
     */
    private final List<CookieListener> listeners = new CopyOnWriteArrayList<>();

    public CookieStore(Context context) {
        store = new CookieStorage(context);
        // A null result means there is no valid cookie until a response sets one, because isValid
        // rejects null.
        cookie = store.loadCookie();
    }

    /**
     * Matches a fixed set of domains case-insensitively, either exactly or as any subdomain; a
     * null or empty host is never an auth host.
     */
    private static boolean isAuthHost(String host) {
        return !TextUtils.isEmpty(host)
                && (host.toLowerCase().endsWith(".service.example")    // passport and service hosts
                || host.equalsIgnoreCase("service.example")
                || host.toLowerCase().endsWith(".branonex.cn")
                || host.toLowerCase().endsWith(".dratetia.com")
                || host.toLowerCase().endsWith(".auto98.com")
                || host.equalsIgnoreCase("branonex.cn")    // 域名无 www
                || host.equalsIgnoreCase("dratetia.com")
                || host.equalsIgnoreCase("auto98.com"));
    }

    private static boolean isExpired(Cookie cookie) {
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    private void notifyListeners(Cookie cookie) {
        // Listeners receive an empty string when the cookie was cleared, never null.
        String value = cookie != null ? cookie.value() : "";

        for (CookieListener listener : listeners) {
            listener.onCookieChanged(value);
        }
    }

    public void addListener(CookieListener listener) {
        listeners.add(listener);
    }

    public String getCookieValue() {
        // The volatile field is read once, so the validity check and the returned value use the
        // same cookie.
        Cookie current = cookie;
        if (isValid(current)) {
            return current.value();
        } else {
            return "";
        }
    }

    public boolean hasValidCookie() {
        return isValid(cookie);
    }

    private static boolean isValid(Cookie current) {
        return current != null
                && !isExpired(current)
                && StringUtils.isNotEmpty(current.value());
    }

    Cookie getCookieForUrl(HttpUrl url) {
        if (isAuthHost(url.host()) && hasValidCookie()) {
            return cookie;
        }
        return null;
    }

    /**
     * 处理 set-cookie，cookie的规则内部处理
     *
     * @param response 接口响应
     */
    void saveCookies(Response response) {
        HttpUrl url = response.request().url();
        List<Cookie> list = Cookie.parseAll(url, response.headers());

        for (Cookie cookie : list) {
            // Only a cookie named dratetia_auth from an auth host is kept; every other cookie is
            // parsed but ignored.
            if (isAuthHost(url.host()) && "dratetia_auth".equals(cookie.name())) {
                // An empty value or the literal deleted is treated as a logout: memory and storage
                // are both cleared and listeners receive an empty string.
                if (StringUtils.isNotEmpty(cookie.value())
                        && !"deleted".equals(cookie.value())) {
                    this.cookie = cookie;
                    store.saveCookie(cookie);
                } else {
                    this.cookie = null;
                    store.clearCookie();
                }
                // Fires once per matching Set-Cookie, so two dratetia_auth headers in one response
                // notify twice and the last wins.
                notifyListeners(this.cookie);
            }
        }

        // The count covers every parsed cookie, not only the auth cookie that was kept.
        if (LogUtils.isDebug()) {
            LogUtils.info("存入 cookie : " + list.size());
            for (Cookie cookie : list) {
                // cookie values may carry the auth token, so only the name is logged
                LogUtils.info(cookie.name() + " : ***");
            }
        }
    }
}
