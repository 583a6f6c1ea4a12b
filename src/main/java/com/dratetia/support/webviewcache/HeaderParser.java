package com.dratetia.support.webviewcache;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * Turns OkHttp headers into the name/value map a WebResourceResponse takes; a repeated name keeps
 * its values joined by ", ".
 */
public final class HeaderParser {

    public static final HeaderParser INSTANCE = new HeaderParser();

    private HeaderParser() {
    }

    public Map<String, String> parse(Headers headers) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String name : headers.names()) {
            map.put(name, String.join(", ", headers.values(name)));
        }
        return map;
    }
}
