package com.dratetia.support.push.implementation.meizu;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.dratetia.support.push.PushClient;
import com.dratetia.support.push.core.PushCallback;
import com.dratetia.support.push.core.PushPayload;
import com.dratetia.support.push.core.PushResult;
import com.dratetia.support.push.implementation.base.JiGuangPushReceiverV2;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

/**
 * Receives Meizu's register status, messages and notification events; the push id is kept by
 * the Meizu code (PushManager.getPushId).
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MeizuPushReceiver extends MzPushMessageReceiver {

    @Override
    public void onRegisterStatus(Context context, RegisterStatus status) {
        PushCallback callback = PushClient.getInstance().getCallback();
        if (callback != null && "200".equals(status.getCode()) && !TextUtils.isEmpty(status.getPushId())) {
            callback.onRegister(8, status.getPushId());
        }
    }

    @Override
    public void onMessage(Context context, String message, String platformExtra) {
        PushCallback callback = PushClient.getInstance().getCallback();
        if (callback != null) {
            callback.onMessage(new PushPayload(message, JiGuangPushReceiverV2.toMap(platformExtra)));
        }
    }

    @Override
    public void onNotificationArrived(Context context, String content, String extra) {
        PushCallback callback = PushClient.getInstance().getCallback();
        if (callback != null) {
            callback.onNotification(new PushResult(PushManager.getPushId(context), JiGuangPushReceiverV2.toMap(extra)));
        }
    }

    @Override
    public void onNotificationClicked(Context context, String content, String extra) {
        PushCallback callback = PushClient.getInstance().getCallback();
        if (callback != null) {
            callback.onClick(new PushResult(PushManager.getPushId(context), JiGuangPushReceiverV2.toMap(extra)));
        }
    }
}
