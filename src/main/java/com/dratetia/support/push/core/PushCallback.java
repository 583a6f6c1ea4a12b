/*
 * Callback the app passes to PushClient.init, with one method each for registration, messages,
 * notifications and notification clicks.
 */
package com.dratetia.support.push.core;

public interface PushCallback {

    /**
     * 注册成功
     */
    void onRegister(int platform, String token);

    /**
     * 收到消息
     */
    void onMessage(PushPayload data);

    /**
     * 收到通知
     */
    void onNotification(PushResult data);

    /**
     * 点击通知
     */
    void onClick(PushResult data);
}
