/*
 * Stores a cookie string and a mute flag in the private "adPref" shared preferences of the
 * application held by AdManager's config. Each accessor fetches the preferences again, so the
 * config must already be set before any call.
 */
package com.dratetia.support.ad.utils;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.support.ad.AdManager;

public final class AdPreferences {
    public static final AdPreferences INSTANCE = new AdPreferences();

    private AdPreferences() {}

    private final SharedPreferences preferences() {
        SharedPreferences sharedPreferences = AdManager.INSTANCE.getConfig().getApplication().getSharedPreferences("adPref", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "CLAd.config.application.\u2026ME, Context.MODE_PRIVATE)");
        return sharedPreferences;
    }

    public final String getCookie() {
        String string = preferences().getString("cookie", "");
        // A missing cookie yields an empty string, never null.
        return string != null ? string : "";
    }

    public final boolean isVolumeMute() {
        // Defaults to not muted when the flag was never written.
        return preferences().getBoolean("volumeMute", false);
    }

    public final void setCookie(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // apply writes to disk in the background, but later reads in this process see the new
        // value at once.
        preferences().edit().putString("cookie", value).apply();
    }

    public final void setVolumeMute(boolean mute) {
        preferences().edit().putBoolean("volumeMute", mute).apply();
    }
}
