// Stand-in for the HeyTap push SDK's com.heytap.msp.push.HeytapPushManager (vendor SDK, no public
// registry): register makes a register id, keeps it and reports it to the callback; sendMessage
// starts the app's message service with a data message (extra "content") the way HeyTap would.
package com.heytap.msp.push;

import android.content.Context;
import android.content.Intent;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {

    private static Context context;
    private static String registerId;

    public static void init(Context ctx, boolean debug) {
        context = ctx.getApplicationContext();
    }

    /** The stand-in service is there once init has run. */
    public static boolean isSupportPush() {
        return context != null;
    }

    public static void register(Context ctx, String appKey, String appSecret, ICallBackResultService callback) {
        String id = getRegisterID();
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onRegister(0, id);
    }

    public static void sendMessage(Context ctx, String content) {
        ctx.startService(new Intent("com.heytap.mcs.action.RECEIVE_MCS_MESSAGE")
                .setPackage(ctx.getPackageName()).putExtra("content", content));
    }

    public static void requestNotificationPermission() {
    }

    public static String getRegisterID() {
        return registerId;
    }

    public static void setRegisterID(String id) {
        registerId = id;
    }
}
