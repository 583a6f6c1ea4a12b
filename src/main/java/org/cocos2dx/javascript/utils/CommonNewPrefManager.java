package org.cocos2dx.javascript.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.cocos2dx.javascript.CustomApplication;

/**
 * The game shell's own preferences: the signed-in user's id.
 */
public final class CommonNewPrefManager {
    public static final CommonNewPrefManager INSTANCE = new CommonNewPrefManager();

    private CommonNewPrefManager() {
    }

    private SharedPreferences prefs() {
        return CustomApplication.getAppContext().getSharedPreferences("common_new_pref", Context.MODE_PRIVATE);
    }

    public String getUid() {
        return prefs().getString("uid", null);
    }

    public void setUid(String uid) {
        prefs().edit().putString("uid", uid).apply();
    }
}
