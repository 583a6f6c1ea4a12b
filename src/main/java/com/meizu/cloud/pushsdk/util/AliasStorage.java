package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per package alias, push id and push id expiry (epoch seconds), kept in SharedPreferences.
 */
public class AliasStorage {

    private static SharedPreferences preferences(Context context, String packageName) {
        return context.getSharedPreferences("mz_push_preference_" + packageName, Context.MODE_PRIVATE);
    }

    public static void putAlias(Context context, String packageName, String alias) {
        preferences(context, packageName).edit().putString("alias", alias).apply();
    }

    public static String getAlias(Context context, String packageName) {
        return preferences(context, packageName).getString("alias", "");
    }

    public static String getPushId(Context context, String packageName) {
        return preferences(context, packageName).getString("push_id", "");
    }

    public static void savePushId(Context context, String pushId, String packageName) {
        preferences(context, packageName).edit().putString("push_id", pushId).apply();
    }

    public static int getExpireTime(Context context, String packageName) {
        return preferences(context, packageName).getInt("push_id_expire_time", 0);
    }

    public static void saveExpireTime(Context context, int expireTime, String packageName) {
        preferences(context, packageName).edit().putInt("push_id_expire_time", expireTime).apply();
    }
}
