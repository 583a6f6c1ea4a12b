package com.dratetia.support.clutils.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the OAID, the vendor support flag, the vaid and the amid in SharedPreferences.
 */
final class OaidStorage {
    private static final String PREFS = "cl_oaid_pref";
    private static final String KEY_OAID = "oaid";
    private static final String KEY_SUPPORT = "oaid_support";
    private static final String KEY_VAID = "vaid";
    private static final String KEY_AMID = "amid";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static boolean hasSupportState(Context context) {
        return prefs(context).contains(KEY_SUPPORT);
    }

    static void saveSupportState(Context context, boolean supported) {
        prefs(context).edit().putBoolean(KEY_SUPPORT, supported).apply();
    }

    static String getOaid(Context context) {
        return prefs(context).getString(KEY_OAID, null);
    }

    static void saveOaid(Context context, String oaid) {
        prefs(context).edit().putString(KEY_OAID, oaid).apply();
    }

    static void saveVaid(Context context, String vaid) {
        prefs(context).edit().putString(KEY_VAID, vaid).apply();
    }

    static void saveAmid(Context context, String amid) {
        prefs(context).edit().putString(KEY_AMID, amid).apply();
    }
}
