package com.dratetia.support.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import okhttp3.Cookie;

/** Keeps the auth cookie across starts in SharedPreferences. */
class CookieStorage {
    private final SharedPreferences preferences;

    CookieStorage(Context context) {
        preferences = context.getSharedPreferences("dratetia_cookie", Context.MODE_PRIVATE);
    }

    Cookie loadCookie() {
        String name = preferences.getString("name", null);
        String domain = preferences.getString("domain", null);
        if (name == null || domain == null) {
            return null;
        }
        Cookie.Builder builder = new Cookie.Builder()
                .name(name)
                .value(preferences.getString("value", ""))
                .expiresAt(preferences.getLong("expiresAt", 0))
                .path(preferences.getString("path", "/"));
        if (preferences.getBoolean("hostOnly", false)) {
            builder.hostOnlyDomain(domain);
        } else {
            builder.domain(domain);
        }
        if (preferences.getBoolean("secure", false)) {
            builder.secure();
        }
        if (preferences.getBoolean("httpOnly", false)) {
            builder.httpOnly();
        }
        return builder.build();
    }

    void saveCookie(Cookie cookie) {
        preferences.edit()
                .putString("name", cookie.name())
                .putString("value", cookie.value())
                .putLong("expiresAt", cookie.expiresAt())
                .putString("domain", cookie.domain())
                .putString("path", cookie.path())
                .putBoolean("hostOnly", cookie.hostOnly())
                .putBoolean("secure", cookie.secure())
                .putBoolean("httpOnly", cookie.httpOnly())
                .apply();
    }

    void clearCookie() {
        preferences.edit().clear().apply();
    }
}
