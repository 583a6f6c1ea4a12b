// Stand-in for the MiPush SDK's com.xiaomi.mipush.sdk.MiPushClient (vendor SDK, no public
// registry): registerPush makes a reg id, keeps it and broadcasts the register result to the app's
// PushMessageReceiver; sendMessage delivers a pass-through message the same way.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    public static boolean shouldUseMIUIPush(Context context) {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        String regId = getRegId(context);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            context.getSharedPreferences("mipush_standin", Context.MODE_PRIVATE).edit().putString("regId", regId).apply();
        }
        context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName())
                .putExtra("command", COMMAND_REGISTER).putExtra("regId", regId));
    }

    public static String getRegId(Context context) {
        return context.getSharedPreferences("mipush_standin", Context.MODE_PRIVATE).getString("regId", null);
    }

    /** A pass-through message (clicked=false) or the click on a notification (clicked=true). */
    public static void sendMessage(Context context, String content, boolean clicked) {
        context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName())
                .putExtra("content", content).putExtra("clicked", clicked));
    }
}
