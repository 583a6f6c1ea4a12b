/*
 * Connects the app to Xiaomi's MiPush service using an app id and key read from manifest
 * meta-data. isAvailable defers to MiPushClient.shouldUseMIUIPush. init registers only when both
 * values are present, fetchToken returns the SDK's registration id, and the platform code is 2.
 */
package com.dratetia.support.push.implementation.xiaomi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.util.Pair;

import com.dratetia.support.push.core.PushPlatform;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * xiaomi Push 平台
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class XiaomiPushPlatform implements PushPlatform {

    @Override
    public boolean isAvailable(Context context) {
        // The SDK alone decides whether this device should use MiPush; no initialization happens
        // first.
        return MiPushClient.shouldUseMIUIPush(context);
    }

    @Override
    public void init(@NonNull Context context) {
        Pair<String, String> credentials = readCredentials(context);
        // Missing credentials make init return without registering.
        if (credentials == null) return;
        MiPushClient.registerPush(context, credentials.first, credentials.second);
    }

    /**
     * Returns null for a null context, absent meta-data, a missing key, or any exception. Values
     * are converted with String.valueOf and trimmed before being paired as (id, key).
     */
    private Pair<String, String> readCredentials(Context context) {
        if (context == null) return null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            String accessId = bundle != null && bundle.containsKey("XIAOMI_ACCESS_ID")
                    ? String.valueOf(bundle.get("XIAOMI_ACCESS_ID")) : null;
            String accessKey = bundle != null && bundle.containsKey("XIAOMI_ACCESS_KEY")
                    ? String.valueOf(bundle.get("XIAOMI_ACCESS_KEY")) : null;
            if (accessId == null || accessKey == null) return null;
            return new Pair<>(accessId.trim(), accessKey.trim());
        } catch (Exception ignored) {
            return null;
        }
    }

    @Nullable
    @Override
    public String fetchToken(@NonNull Context context) {
        // Can be null until MiPush has completed registration.
        return MiPushClient.getRegId(context);
    }

    @Override
    public int getPlatform() {
        // Platform code reported for Xiaomi; OPPO uses 6.
        return 2;
    }
}
