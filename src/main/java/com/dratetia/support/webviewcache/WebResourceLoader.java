package com.dratetia.support.webviewcache;

import android.content.Context;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.dratetia.support.clutils.utils.HashUtils;
import com.dratetia.support.webviewcache.diskcache.DiskCache;
import com.dratetia.support.webviewcache.diskcache.OkHttpClientProvider;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The driver of the WebView resource cache: a page's static resources (scripts, styles, images,
 * fonts) are served from DiskCache, and fetched and stored on a miss.
 */
public final class WebResourceLoader {

    private static final List<String> CACHED_TYPES = Arrays.asList("js", "css", "png", "jpg", "jpeg", "gif", "webp", "svg", "woff", "woff2", "ttf");

    private final DiskCache cache;

    public WebResourceLoader(Context context) {
        cache = new DiskCache(new File(context.getCacheDir(), "webviewcache"), 1, 50L * 1024 * 1024);
    }

    /** The request of a cacheable GET resource, or null when the WebView loads it itself. */
    public static WebResourceRequestModel model(String url, String method, Map<String, String> headers, String userAgent) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (!"GET".equalsIgnoreCase(method) || !CACHED_TYPES.contains(extension.toLowerCase())) {
            return null;
        }
        return new WebResourceRequestModel(url, HashUtils.hashString(url), MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension), headers, userAgent);
    }

    public WebResourceResponse load(WebResourceRequestModel request) {
        WebResource resource = cache.getResponse(request.getKey());
        if (resource == null) {
            Request.Builder builder = new Request.Builder().url(request.getUrl());
            if (request.getHeaders() != null) {
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            if (request.getUserAgent() != null) {
                builder.header("User-Agent", request.getUserAgent());
            }
            try (Response response = OkHttpClientProvider.INSTANCE.getClient().newCall(builder.build()).execute()) {
                MediaType type = response.body() == null ? null : response.body().contentType();
                // Only whole answers with a content type are stored; the rest load as usual.
                if (response.code() != 200 || type == null) {
                    return null;
                }
                cache.put(request.getKey(), response.code(), response.message(), type.type() + "/" + type.subtype(),
                        type.charset() == null ? null : type.charset().name(), HeaderParser.INSTANCE.parse(response.headers()), response.body().source());
            } catch (IOException e) {
                return null;
            }
            resource = cache.getResponse(request.getKey());
        }
        return WebResourceResponseFactory.INSTANCE.createResponse(resource, request.getUrlMime());
    }
}
