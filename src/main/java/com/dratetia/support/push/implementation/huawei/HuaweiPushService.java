package com.dratetia.support.push.implementation.huawei;

import androidx.annotation.RestrictTo;

import com.dratetia.support.push.PushClient;
import com.dratetia.support.push.core.PushCallback;
import com.dratetia.support.push.core.PushPayload;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

/**
 * Receives new tokens and data messages from HMS; the token is kept in HuaweiTokenStore.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class HuaweiPushService extends HmsMessageService {

    static void notifyToken(String token) {
        PushCallback callback = PushClient.getInstance().getCallback();
        if (callback != null) {
            callback.onRegister(3, token);
        }
    }

    @Override
    public void onNewToken(String token) {
        HuaweiTokenStore.saveToken(this, token);
        notifyToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        PushCallback callback = PushClient.getInstance().getCallback();
        if (callback != null) {
            callback.onMessage(new PushPayload(message.getData(), null));
        }
    }
}
