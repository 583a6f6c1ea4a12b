/*
 * Push platform built on the Meizu push SDK, available only when the build fingerprint or display
 * string carries the system marker. init reads an access ID and key from manifest meta-data and
 * registers with them. fetchToken asks the SDK for its current push ID instead of keeping a local
 * copy.
 */
package com.dratetia.support.push.implementation.meizu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.dratetia.support.push.core.PushPlatform;
import com.meizu.cloud.pushsdk.PushManager;

import java.util.regex.Pattern;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class MeizuPushPlatform implements PushPlatform {

    /**
     * Returns null for a null context or a failed lookup; otherwise a Pair whose id or key is null
     * when that meta-data entry is absent, so a pair comes back even when both are missing.
     */
    private Pair<String, String> readAccessCredentials(Context context) {
        if (context == null) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA
            );
            Bundle metaData = applicationInfo.metaData;
            String id = null;
            String key = null;
            if (metaData != null && metaData.containsKey("MZ_ACCESS_ID")) {
                id = String.valueOf(metaData.get("MZ_ACCESS_ID"));
            }
            if (metaData != null && metaData.containsKey("MZ_ACCESS_KEY")) {
                key = String.valueOf(metaData.get("MZ_ACCESS_KEY"));
            }
            return new Pair<>(id, key);
        } catch (Exception ignore) {
            return null;
        }
    }

    @Override
    public @Nullable
    String fetchToken(@NonNull Context context) {
        return PushManager.getPushId(context);
    }

    /**
     * The fingerprint test is case-sensitive, while the display test uses a case-insensitive regex
     * find, so only the display string may carry the marker in any letter case.
     */
    @Override
    public boolean isAvailable(Context context) {
        // Flyme devices are recognised by the build fingerprint or display string
        return Build.FINGERPRINT.contains("Flyme")
                || Pattern.compile("Flyme", Pattern.CASE_INSENSITIVE).matcher(Build.DISPLAY).find();
    }

    @Override
    public void init(@NonNull Context context) {
        Pair<String, String> credentials = readAccessCredentials(context);
        // Registration is skipped only when the lookup failed; a pair holding a null id or key is
        // still passed to PushManager.register.
        if (credentials != null) {
            PushManager.register(context, credentials.first, credentials.second);
        }
    }

    @Override
    public int getPlatform() {
        return 8;
    }
}
