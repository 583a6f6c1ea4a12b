// Stand-in for the MiPush SDK's com.xiaomi.mipush.sdk.PushMessageReceiver (vendor SDK, no public
// registry): turns MiPushClient's broadcasts into its callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra("command");
        if (command != null) {
            onReceiveRegisterResult(context, new MiPushCommandMessage(command, intent.getStringExtra("regId")));
        } else if (intent.getBooleanExtra("clicked", false)) {
            onNotificationMessageClicked(context, new MiPushMessage(intent.getStringExtra("content")));
        } else {
            onReceivePassThroughMessage(context, new MiPushMessage(intent.getStringExtra("content")));
        }
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
