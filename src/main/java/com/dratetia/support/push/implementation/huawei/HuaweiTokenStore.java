/*
 * Keeps the HMS token under key "deviceToken" in the private "push_device" preferences. getToken
 * returns null before the first save, and saveToken writes asynchronously through apply, so a read
 * made right after a save may not see it yet.
 */
package com.dratetia.support.push.implementation.huawei;

import android.content.Context;
import android.content.SharedPreferences;

class HuaweiTokenStore {

    private static String PREF_NAME = "push_device";

    static String getToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getString("deviceToken", null);
    }

    static void saveToken(Context context, String token) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("deviceToken", token);
        editor.apply();
    }

}
