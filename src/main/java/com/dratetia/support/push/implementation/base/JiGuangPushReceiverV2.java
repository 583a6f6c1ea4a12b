package com.dratetia.support.push.implementation.base;

import android.content.Context;

import androidx.annotation.RestrictTo;

import com.dratetia.support.push.PushClient;
import com.dratetia.support.push.core.PushCallback;
import com.dratetia.support.push.core.PushPayload;
import com.dratetia.support.push.core.PushResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Receives what JPush delivers and hands it to PushClient's callback; the token is kept in
 * TokenStore.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class JiGuangPushReceiverV2 extends JPushMessageReceiver {

    @Override
    public void onRegister(Context context, String registrationId) {
        TokenStore.saveToken(context, registrationId);
        PushCallback callback = PushClient.getInstance().getCallback();
        if (callback != null) {
            callback.onRegister(5, registrationId);
        }
    }

    @Override
    public void onMessage(Context context, CustomMessage message) {
        PushCallback callback = PushClient.getInstance().getCallback();
        if (callback != null) {
            callback.onMessage(new PushPayload(message.message, toMap(message.extra)));
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        PushCallback callback = PushClient.getInstance().getCallback();
        if (callback != null) {
            callback.onNotification(new PushResult(TokenStore.getToken(context), toMap(message.notificationExtras)));
        }
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        PushCallback callback = PushClient.getInstance().getCallback();
        if (callback != null) {
            callback.onClick(new PushResult(TokenStore.getToken(context), toMap(message.notificationExtras)));
        }
    }

    /**
     * JPush (and Meizu) give extras as a JSON object text; null or unreadable text gives null.
     */
    public static Map<String, String> toMap(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }
}
