// Stand-in for the HeyTap push SDK's com.heytap.msp.push.HeytapPushManager (vendor SDK, no public
// registry): register makes a register id, keeps it and reports it to the callback.
package com.heytap.msp.push;

import android.content.Context;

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

    public static void requestNotificationPermission() {
    }

    public static String getRegisterID() {
        return registerId;
    }

    public static void setRegisterID(String id) {
        registerId = id;
    }
}
