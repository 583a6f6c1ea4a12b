package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.util.AliasStorage;

/**
 * Public facade of the Meizu push code: registration goes to the platform manager, and the
 * result arrives at the app's MzPushMessageReceiver.
 */
public class PushManager {

    public static void register(Context context, String appId, String appKey) {
        com.meizu.cloud.pushsdk.platform.manager.PushManager.getInstance(context)
                .registerDevice(appId, appKey, context.getPackageName());
    }

    public static String getPushId(Context context) {
        return AliasStorage.getPushId(context, context.getPackageName());
    }
}
