/*
 * Holds the values of one resource request as a plain object: URL, key, a MIME string for the URL,
 * request headers and user agent. Equality, hashing and the text form use all five fields, so two
 * models count as the same key in a hash map only when every field matches.
 */
package com.dratetia.support.webviewcache;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class WebResourceRequestModel {
    private final String url;
    /**
     * The key is compared on its own, so two models with the same URL but different keys are
     * unequal.
     */
    private final String key;
    private final String urlMime;
    private final Map<String, String> headers;
    private final String userAgent;

    public WebResourceRequestModel(String url, String key, String urlMime, Map<String, String> headers, String userAgent) {
        super();
        this.url = url;
        this.key = key;
        this.urlMime = urlMime;
        this.headers = headers;
        this.userAgent = userAgent;
    }

    public final Map<String, String> getHeaders() {
        return this.headers;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getUrlMime() {
        return this.urlMime;
    }

    public final String getUserAgent() {
        return this.userAgent;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof WebResourceRequestModel) {
                WebResourceRequestModel that = (WebResourceRequestModel)other;
                // Strings are compared null-safely. Header maps are compared with Map.equals,
                // which means the same entries regardless of map type or order.
                if (!Intrinsics.areEqual(this.url, that.url) || !Intrinsics.areEqual(this.key, that.key) || !Intrinsics.areEqual(this.urlMime, that.urlMime) || !Intrinsics.areEqual(this.headers, that.headers) || !Intrinsics.areEqual(this.userAgent, that.userAgent)) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same base-31 scheme as WebResource, but the last field is added without a
        // further multiplier. For example, url "a" (hash 97) with all else null gives 97 * 31^4 =
        // 89581537.
        String first = this.url;
        int result = (first != null?first.hashCode():0) * 31;
        String text = this.key;
        result = (result + (text != null?text.hashCode():0)) * 31;
        text = this.urlMime;
        result = (result + (text != null?text.hashCode():0)) * 31;
        Map<String, String> map = this.headers;
        result = (result + (map != null?map.hashCode():0)) * 31;
        first = this.userAgent;
        result += first != null?first.hashCode():0;
        return result;
    }

    @Override
    public String toString() {
        return "WebResourceRequestModel(url=" + this.url + ", key=" + this.key + ", urlMime=" + this.urlMime + ", headers=" + this.headers + ", userAgent=" + this.userAgent + ")";
    }
}
