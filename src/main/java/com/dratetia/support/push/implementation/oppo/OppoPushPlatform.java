/*
 * Connects the app to the HeyTap (OPPO) push service using an access key and secret read from the
 * app's manifest meta-data. isAvailable initializes the SDK and asks whether this device supports
 * push. init reads the credentials, creates two notification channels, registers with
 * registerCallback and then requests notification permission. A successful registration is
 * reported to the PushClient callback with platform code 6, and the id is stored back into
 * HeytapPushManager, where fetchToken reads it. init itself never calls HeytapPushManager.init;
 * that call happens only in isAvailable.
 */
package com.dratetia.support.push.implementation.oppo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.util.Pair;

import com.dratetia.support.push.PushChannels;
import com.dratetia.support.push.PushClient;
import com.dratetia.support.push.core.PushCallback;
import com.dratetia.support.push.core.PushPlatform;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

/**
 * OPPO Push 平台
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class OppoPushPlatform implements PushPlatform {

    @Override
    public boolean isAvailable(Context context) {
        // The SDK is initialized before isSupportPush is asked, and this is the only place in the
        // class that initializes it.
        HeytapPushManager.init(context, true);
        return HeytapPushManager.isSupportPush();
    }

    @Override
    public void init(@NonNull Context context) {
        Pair<String, String> credentials = readCredentials(context);
        // If either credential is missing, init returns quietly: no channels are created and no
        // registration is attempted.
        if (credentials == null) return;
        // Two channels with the fixed ids "oppo_default" and "oppo_personal" are created before
        // registering.
        PushChannels.createChannel(context, "系统默认通道", "oppo_default", "默认通知通道");
        PushChannels.createChannel(context, "用户通知", "oppo_personal", "用户个人相关通知");
        // The outcome of registration is not returned here; it arrives in
        // registerCallback.onRegister.
        HeytapPushManager.register(context, credentials.first, credentials.second, registerCallback);
        HeytapPushManager.requestNotificationPermission();
    }

    /**
     * Returns null when the context is null, the app has no meta-data, either key is absent, or
     * any exception is thrown, for example when the package lookup fails. Values go through
     * String.valueOf, so a numeric meta-data entry becomes its decimal text, and both values are
     * trimmed, so " abc " becomes "abc".
     */
    private Pair<String, String> readCredentials(Context context) {
        if (context == null) return null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            String accessKey = bundle != null && bundle.containsKey("OPPO_ACCESS_KEY")
                    ? String.valueOf(bundle.get("OPPO_ACCESS_KEY")) : null;
            String accessSecret = bundle != null && bundle.containsKey("OPPO_ACCESS_SECRET")
                    ? String.valueOf(bundle.get("OPPO_ACCESS_SECRET")) : null;
            // Both values are required; a key without a secret counts as no credentials.
            if (accessKey == null || accessSecret == null) return null;
            return new Pair<>(accessKey.trim(), accessSecret.trim());
        } catch (Exception ignored) {
            return null;
        }
    }

    @Nullable
    @Override
    public String fetchToken(@NonNull Context context) {
        // Returns the id stored in onRegister, or whatever the SDK holds, which can be null before
        // registration succeeds.
        return HeytapPushManager.getRegisterID();
    }

    @Override
    public int getPlatform() {
        // This code is passed to PushCallback.onRegister to identify the OPPO channel; the Xiaomi
        // platform uses 2.
        return 6;
    }

    /**
     * Only onRegister does any work; the other callbacks are left empty.
     */
    private ICallBackResultService registerCallback = new ICallBackResultService() {
        @Override
        public void onRegister(int i, String s) {
            // A result code of 0 is treated as success. Any other code is only logged, and nothing
            // is stored or forwarded.
            if (i == 0) {
                PushCallback callback = PushClient.getInstance().getCallback();
                if (callback != null) {
                    // The PushClient callback is optional; without one the id is still stored for
                    // fetchToken.
                    callback.onRegister(getPlatform(), s);
                }
                // Storing the id is what makes fetchToken return it later.
                HeytapPushManager.setRegisterID(s);
                Log.d("注册成功", "registerId:" + s);
            } else {
                Log.d("注册失败", "code=" + i + ",msg=" + s);
            }
        }

        @Override
        public void onUnRegister(int i) {

        }

        @Override
        public void onGetPushStatus(int i, int i1) {

        }

        @Override
        public void onSetPushTime(int i, String s) {

        }

        @Override
        public void onGetNotificationStatus(int i, int i1) {

        }
    };
}
