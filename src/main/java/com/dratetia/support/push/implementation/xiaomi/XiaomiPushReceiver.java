package com.dratetia.support.push.implementation.xiaomi;

import android.content.Context;

import androidx.annotation.RestrictTo;

import com.dratetia.support.push.PushClient;
import com.dratetia.support.push.core.PushCallback;
import com.dratetia.support.push.core.PushPayload;
import com.dratetia.support.push.core.PushResult;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * Receives MiPush's register result, pass-through messages and notification clicks; MiPush keeps
 * the reg id itself (MiPushClient.getRegId).
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class XiaomiPushReceiver extends PushMessageReceiver {

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        PushCallback callback = PushClient.getInstance().getCallback();
        if (callback != null && MiPushClient.COMMAND_REGISTER.equals(message.getCommand())
                && message.getResultCode() == 0) {
            callback.onRegister(2, message.getCommandArguments().get(0));
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        PushCallback callback = PushClient.getInstance().getCallback();
        if (callback != null) {
            callback.onMessage(new PushPayload(message.getContent(), message.getExtra()));
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        PushCallback callback = PushClient.getInstance().getCallback();
        if (callback != null) {
            callback.onClick(new PushResult(MiPushClient.getRegId(context), message.getExtra()));
        }
    }
}
