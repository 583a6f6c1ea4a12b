package com.dratetia.support.clwebview;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.io.File;
import java.net.HttpCookie;
import java.util.List;
import java.util.Locale;

/**
 * What the bridge client needs around the page: which URLs are bridge calls and bridge pages, the
 * cookies the page gets and where saved pictures go.
 */
public final class JsBridgeHelper {

    private JsBridgeHelper() {
    }

    /** Saved pictures go to the app's pictures folder, or its files folder without storage. */
    static File getSaveDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        dir.mkdirs();
        return dir;
    }

    /** A web page (http or https) the bridge serves. */
    static boolean isBridgeUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** A bridge call: dratetiaJSBridge://module/action... */
    static boolean isJsBridgeUri(Uri uri) {
        return uri != null && "dratetiaJSBridge".equalsIgnoreCase(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost());
    }

    /** Gives the site of the link being opened the cookies the app holds for it. */
    public static void syncCookies(String url, List<HttpCookie> cookies) {
        if (cookies == null || !isBridgeUrl(url)) {
            return;
        }
        String host = Uri.parse(url).getHost();
        CookieManager manager = CookieManager.getInstance();
        for (HttpCookie cookie : cookies) {
            if (!TextUtils.isEmpty(cookie.getDomain()) && !hostMatches(host, cookie.getDomain())) {
                continue;
            }
            StringBuilder value = new StringBuilder(cookie.getName()).append('=').append(cookie.getValue());
            if (!TextUtils.isEmpty(cookie.getDomain())) {
                value.append("; domain=").append(cookie.getDomain());
            }
            value.append("; path=").append(TextUtils.isEmpty(cookie.getPath()) ? "/" : cookie.getPath());
            if (cookie.getSecure()) {
                value.append("; secure");
            }
            if (cookie.isHttpOnly()) {
                value.append("; httponly");
            }
            manager.setCookie(url, value.toString());
        }
        manager.flush();
    }

    private static boolean hostMatches(String host, String domain) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        String d = (domain.startsWith(".") ? domain.substring(1) : domain).toLowerCase(Locale.ROOT);
        return !d.isEmpty() && (h.equals(d) || h.endsWith("." + d));
    }
}
