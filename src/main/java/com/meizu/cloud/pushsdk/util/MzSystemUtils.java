package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

/**
 * Meizu system helpers.
 */
public class MzSystemUtils {

    /**
     * Sends intent as a broadcast to packageName, with action when it is given.
     */
    public static void sendMessageFromBroadcast(Context context, Intent intent, String action, String packageName) {
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        context.sendBroadcast(intent);
    }

    public static boolean isBrandMeizu(Context context) {
        return "meizu".equalsIgnoreCase(Build.BRAND) || "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
