/*
 * Push platform on the HMS SDK, counted as available only when the com.huawei.hwid package reports
 * a version code above 30000000. init fetches the token on a new thread, using an app ID read from
 * manifest meta-data. It then saves the token to HuaweiTokenStore and passes it to
 * HuaweiPushService. fetchToken only reads that saved value, so it returns null until the
 * background fetch has stored one.
 */
package com.dratetia.support.push.implementation.huawei;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.dratetia.support.push.core.PushPlatform;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class HuaweiPushPlatform implements PushPlatform {

    @Nullable
    private String readAccessId(Context context) {
        if (context == null) {
            return null;
        }
        try {
            String metaKey = "HUAWEI_ACCESS_ID";
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA
            );
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null && metaData.containsKey(metaKey)) {
                return String.valueOf(metaData.get(metaKey));
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Stays 0 when com.huawei.hwid is not installed, because the lookup exception is swallowed, so
     * isAvailable then returns false.
     */
    private int readHmsVersionCode(Context context) {
        int hmsVersionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
            if (packageInfo != null) {
                hmsVersionCode = packageInfo.versionCode;
            }
        } catch (Exception ignore) {
        }
        return hmsVersionCode;
    }

    @Override
    public @Nullable
    String fetchToken(@NonNull Context context) {
        return HuaweiTokenStore.getToken(context);
    }

    @Override
    public boolean isAvailable(Context context) {
        return readHmsVersionCode(context) > 30000000;
    }

    @Override
    public void init(@NonNull final Context context) {
        // The token request runs on a separate thread, so init returns without waiting for it.
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = readAccessId(context);
                    String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                    HuaweiTokenStore.saveToken(context, token);
                    HuaweiPushService.notifyToken(token);
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public int getPlatform() {
        return 3;
    }
}
