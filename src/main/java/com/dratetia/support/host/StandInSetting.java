package com.dratetia.support.host;

import okhttp3.HttpUrl;

/**
 * The one setting that points every request of the app at one server (the stand-in backend in
 * stubs/standin): the system property "standin.url", e.g. http://127.0.0.1:PORT/, read by
 * CustomApplication at start. Unset, the app uses the hosts in its code. Parts that build URLs
 * themselves pass them through {@link #route(String)}.
 */
public final class StandInSetting {
    public static final String PROPERTY = "standin.url";
    private static volatile HttpUrl server;

    private StandInSetting() {
    }

    public static void load() {
        String value = System.getProperty(PROPERTY);
        server = value == null ? null : HttpUrl.parse(value);
    }

    /** The stand-in server's base URL, or null when the app uses its own hosts. */
    public static HttpUrl server() {
        return server;
    }

    /** url with the stand-in server's scheme, host and port when the setting is set, else url. */
    public static HttpUrl route(HttpUrl url) {
        HttpUrl target = server;
        if (target == null) {
            return url;
        }
        return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }

    public static String route(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        return parsed == null ? url : route(parsed).toString();
    }
}
