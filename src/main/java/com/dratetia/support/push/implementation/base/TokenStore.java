/*
 * Reads and writes the JPush fallback token under key "token" in the private "aurora_push"
 * preferences; getToken returns an empty string when none is saved, and saveToken writes
 * asynchronously via apply.
 */
package com.dratetia.support.push.implementation.base;

import android.content.Context;
import android.content.SharedPreferences;

class TokenStore {

    static String getToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("aurora_push", Context.MODE_PRIVATE);
        return preferences.getString("token", "");
    }

    static void saveToken(Context context, String token) {
        SharedPreferences preferences = context.getSharedPreferences("aurora_push", Context.MODE_PRIVATE);
        preferences.edit().putString("token", token).apply();
    }

}
