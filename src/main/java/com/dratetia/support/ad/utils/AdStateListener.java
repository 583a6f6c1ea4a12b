package com.dratetia.support.ad.utils;

import android.app.Application;
import android.webkit.WebSettings;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Fetches the WebView user agent, which the ad reports send, on the main thread. */
public final class AdStateListener {
    private AdStateListener() {
    }

    public static void addUserAgentCallback(Application application, Function1<String, Unit> callback) {
        AdUtils.mainHandler().post(() -> {
            try {
                callback.invoke(WebSettings.getDefaultUserAgent(application));
            } catch (Exception ignored) {
            }
        });
    }
}
