/*
 * Picks one push platform for the device and sends token and platform-ID queries to it through one
 * process-wide instance. init must run first: it keeps the callback, picks a manufacturer-specific
 * platform or the JPush-based fallback, turns the JPush components on or off to match, then starts
 * the chosen platform. Before init, getToken returns null and getPlatform returns -1.
 */
package com.dratetia.support.push;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.dratetia.support.push.core.PushCallback;
import com.dratetia.support.push.core.PushPlatform;
import com.dratetia.support.push.implementation.base.JPushPlatform;
import com.dratetia.support.push.implementation.huawei.HuaweiPushPlatform;
import com.dratetia.support.push.implementation.meizu.MeizuPushPlatform;
import com.dratetia.support.push.implementation.oppo.OppoPushPlatform;
import com.dratetia.support.push.implementation.xiaomi.XiaomiPushPlatform;

public final class PushClient {

    private PushPlatform platform;
    private PushCallback callback;

    /**
     * Build.MANUFACTURER is matched without regard to case, so "honor" picks the Huawei platform;
     * if that platform's isAvailable check then fails, it is replaced by the JPush platform, whose
     * isAvailable always returns true.
     */
    @NonNull
    private PushPlatform selectPlatform(Context context) {
        PushPlatform platform;
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equalsIgnoreCase("HUAWEI") || manufacturer.equalsIgnoreCase("HONOR")) {
            platform = new HuaweiPushPlatform();
        } else if (manufacturer.equalsIgnoreCase("Xiaomi")) {
            platform = new XiaomiPushPlatform();
        } else if (manufacturer.equalsIgnoreCase("Meizu")) {
            platform = new MeizuPushPlatform();
        } else if (manufacturer.equalsIgnoreCase("OPPO")) {
            platform = new OppoPushPlatform();
        } else {
            platform = new JPushPlatform();
        }
        if (!platform.isAvailable(context)) {
            platform = new JPushPlatform();
        }
        return platform;
    }


    /**
     * The holder class is initialised on the first getInstance call, so the JVM creates INSTANCE
     * lazily and only once.
     */
    private static class InstanceHolder {
        private static final PushClient INSTANCE = new PushClient();
    }

    public static PushClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PushClient() {
    }

    @Nullable
    public String getToken(Context context) {
        if (platform != null) {
            return platform.fetchToken(context);
        }
        return null;
    }

    /**
     * Returns the callback stored by init, or null before init has run.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public PushCallback getCallback() {
        return callback;
    }

    public void init(@NonNull Context context, @NonNull PushCallback callback) {
        this.callback = callback;
        platform = selectPlatform(context);
        // The JPush services and receivers stay enabled only when JPush is the chosen platform.
        if (platform instanceof JPushPlatform) {
            JPushPlatform.enableComponents(context);
        } else {
            JPushPlatform.disableComponents(context);
        }
        // Component states are set before platform.init, so the JPush components are already
        // enabled when the JPush platform starts the SDK.
        platform.init(context);
    }

    public int getPlatform() {
        if (platform != null) {
            return platform.getPlatform();
        }
        return -1;
    }

}
