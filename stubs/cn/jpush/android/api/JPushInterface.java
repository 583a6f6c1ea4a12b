// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (vendor SDK, no public registry):
// registration makes a token and keeps it; sendMessage/openNotification deliver to the app's
// JPushMessageReceiver the way the JPush service would.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static BasicPushNotificationBuilder defaultBuilder;

    public static void setDebugMode(boolean debug) {
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    public static void init(Context context) {
        String token = getRegistrationID(context);
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
            context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).edit().putString("rid", token).apply();
        }
        deliver(context, new Intent(ACTION_REGISTRATION_ID).putExtra(EXTRA_REGISTRATION_ID, token));
    }

    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).getString("rid", "");
    }

    /** A custom (pass-through) message; extras is a JSON object text or null. */
    public static void sendMessage(Context context, String message, String extras) {
        deliver(context, new Intent(ACTION_MESSAGE_RECEIVED).putExtra(EXTRA_MESSAGE, message).putExtra(EXTRA_EXTRA, extras));
    }

    /** A notification shown and then opened by the user. */
    public static void sendNotification(Context context, String content, String extras, boolean opened) {
        deliver(context, new Intent(opened ? ACTION_NOTIFICATION_OPENED : ACTION_NOTIFICATION_RECEIVED)
                .putExtra(EXTRA_MESSAGE, content).putExtra(EXTRA_EXTRA, extras));
    }

    private static void deliver(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
