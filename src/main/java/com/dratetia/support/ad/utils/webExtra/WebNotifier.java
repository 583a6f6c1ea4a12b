/*
 * Delivers a JSON string to page scripts in a WebView. It runs a snippet that dispatches a window
 * CustomEvent named __CLNativeDidPostNotification with that JSON as its detail.
 */
package com.dratetia.support.ad.utils.webExtra;

import kotlin.jvm.internal.Intrinsics;

import android.webkit.WebView;

import java.util.Arrays;

public final class WebNotifier {
    private final String template;
    private final WebView webView;

    public WebNotifier(WebView webView) {
        Intrinsics.checkParameterIsNotNull(webView, "webView");
        String str = "var event = new CustomEvent('__CLNativeDidPostNotification', {detail: %s});" +
                "window.dispatchEvent(event);";
        this.template = str;
        this.webView = webView;
    }

    private final String buildScript(String str) {
        // The JSON text replaces %s as written, so it must be a valid JavaScript expression;
        // {"a":1} yields detail: {"a":1}.
        String format = String.format(this.template, Arrays.copyOf(new Object[]{str}, 1));
        Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(this, *args)");
        return format;
    }

    public final void postNotification(String json) {
        Intrinsics.checkParameterIsNotNull(json, "json");
        // A null callback means the script's return value is discarded.
        this.webView.evaluateJavascript(buildScript(json), null);
    }
}
