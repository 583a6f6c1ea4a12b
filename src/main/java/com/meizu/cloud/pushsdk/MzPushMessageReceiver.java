package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;

/**
 * Base of the app's Meizu push receiver: turns the broadcasts of PlatformMessageSender and the
 * push service (action ACTION_MESSAGE, extra EXTRA_METHOD) into callbacks.
 */
public abstract class MzPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE = "com.meizu.flyme.push.intent.MESSAGE";
    public static final String EXTRA_METHOD = "method";
    public static final String METHOD_REGISTER_STATUS = "register_status";
    public static final String METHOD_SUB_ALIAS = "sub_alias";
    public static final String METHOD_MESSAGE = "message";
    public static final String METHOD_NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String METHOD_NOTIFICATION_CLICKED = "notification_clicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        String method = intent.getStringExtra(EXTRA_METHOD);
        if (METHOD_REGISTER_STATUS.equals(method)) {
            RegisterStatus status = new RegisterStatus();
            status.setCode(intent.getStringExtra("code"));
            status.setMessage(intent.getStringExtra("message"));
            status.setPushId(intent.getStringExtra("push_id"));
            status.setExpireTime(intent.getIntExtra("expire_time", 0));
            onRegisterStatus(context, status);
        } else if (METHOD_SUB_ALIAS.equals(method)) {
            SubAliasStatus status = new SubAliasStatus();
            status.setCode(intent.getStringExtra("code"));
            status.setMessage(intent.getStringExtra("message"));
            status.setPushId(intent.getStringExtra("push_id"));
            status.setAlias(intent.getStringExtra("alias"));
            onSubAliasStatus(context, status);
        } else if (METHOD_MESSAGE.equals(method)) {
            onMessage(context, intent.getStringExtra("content"), intent.getStringExtra("extra"));
        } else if (METHOD_NOTIFICATION_ARRIVED.equals(method)) {
            onNotificationArrived(context, intent.getStringExtra("content"), intent.getStringExtra("extra"));
        } else if (METHOD_NOTIFICATION_CLICKED.equals(method)) {
            onNotificationClicked(context, intent.getStringExtra("content"), intent.getStringExtra("extra"));
        }
    }

    public void onRegisterStatus(Context context, RegisterStatus status) {
    }

    public void onSubAliasStatus(Context context, SubAliasStatus status) {
    }

    public void onMessage(Context context, String message, String platformExtra) {
    }

    public void onNotificationArrived(Context context, String content, String extra) {
    }

    public void onNotificationClicked(Context context, String content, String extra) {
    }
}
