package com.meizu.cloud.pushsdk.platform;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

/**
 * Sends strategy results to the app's MzPushMessageReceiver as broadcasts.
 */
public class PlatformMessageSender {

    public static void sendRegisterStatus(Context context, String packageName, RegisterStatus status) {
        Intent intent = new Intent().putExtra(MzPushMessageReceiver.EXTRA_METHOD, MzPushMessageReceiver.METHOD_REGISTER_STATUS)
                .putExtra("code", status.getCode()).putExtra("message", status.getMessage())
                .putExtra("push_id", status.getPushId()).putExtra("expire_time", status.getExpireTime());
        MzSystemUtils.sendMessageFromBroadcast(context, intent, MzPushMessageReceiver.ACTION_MESSAGE, packageName);
    }

    public static void sendSubAlias(Context context, String packageName, SubAliasStatus status) {
        Intent intent = new Intent().putExtra(MzPushMessageReceiver.EXTRA_METHOD, MzPushMessageReceiver.METHOD_SUB_ALIAS)
                .putExtra("code", status.getCode()).putExtra("message", status.getMessage())
                .putExtra("push_id", status.getPushId()).putExtra("alias", status.getAlias());
        MzSystemUtils.sendMessageFromBroadcast(context, intent, MzPushMessageReceiver.ACTION_MESSAGE, packageName);
    }
}
