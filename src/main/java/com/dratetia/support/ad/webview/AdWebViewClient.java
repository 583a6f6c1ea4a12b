/*
 * Abstract hooks for an ad WebView, restricted to library use. They are told of creation, page
 * start and finish, progress and title changes, and are asked to intercept requests or rewrite a
 * URL.
 */
package com.dratetia.support.ad.webview;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class AdWebViewClient {

    public abstract void onWebViewCreated(@NonNull WebView webView);

    public abstract void onPageStarted(WebView webView, String url, Bitmap favicon);

    public abstract void onPageFinished(WebView webView, String url);

    /**
     * Marked as needing Lollipop because WebResourceRequest was added in API 21; implementations
     * may return null.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    public abstract WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request);

    public abstract void onProgressChanged(WebView webView, int newProgress);

    public abstract void onReceivedTitle(WebView webView, String title);

    public abstract String rewriteUrl(WebView webView, String url);

}
