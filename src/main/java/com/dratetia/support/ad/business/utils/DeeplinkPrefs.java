/*
 * Reads and writes a single string under the "deeplinkmodel" key of the private "ad_common_status"
 * preferences. A null context falls back to the application from AdManager's config.
 */
package com.dratetia.support.ad.business.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.support.ad.AdManager;

/**
 * Stores the deeplink model in shared preferences.
 */
public class DeeplinkPrefs {

    /**
     * Both accessors go through this, so either can be called with a null context, provided
     * AdManager's config is already set up.
     */
    private static Context resolveContext(Context context) {
        return context == null ? AdManager.getConfig().getApplication() : context;
    }

    public static String getDeeplinkModel(Context context) {
        // Returns an empty string until a model has been stored.
        return resolveContext(context)
                .getSharedPreferences("ad_common_status", Context.MODE_PRIVATE)
                .getString("deeplinkmodel", "");
    }

    public static void setDeeplinkModel(Context context, String model) {
        SharedPreferences.Editor edit = resolveContext(context).getSharedPreferences("ad_common_status", Context.MODE_PRIVATE).edit();
        edit.putString("deeplinkmodel", model);
        // apply() updates the in-memory preferences at once and writes to disk later, so a
        // following getDeeplinkModel already sees the new value.
        edit.apply();
    }
}
