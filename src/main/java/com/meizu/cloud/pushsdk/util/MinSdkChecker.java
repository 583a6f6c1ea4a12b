package com.meizu.cloud.pushsdk.util;

import android.os.Build;

/**
 * Android 6.0 (API 23) brought Notification.Builder.setSmallIcon(Icon) and per-package clearing.
 */
public class MinSdkChecker {

    public static boolean isSupportSetDrawableSmallIcon() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
