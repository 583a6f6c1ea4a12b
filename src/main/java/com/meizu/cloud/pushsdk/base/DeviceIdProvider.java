package com.meizu.cloud.pushsdk.base;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id sent at registration: ANDROID_ID, or else a random id made once and kept.
 */
public class DeviceIdProvider {

    public static String getDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            android.content.SharedPreferences preferences = context.getSharedPreferences("mz_push_device", Context.MODE_PRIVATE);
            deviceId = preferences.getString("device_id", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString("device_id", deviceId).apply();
            }
        }
        return deviceId;
    }
}
