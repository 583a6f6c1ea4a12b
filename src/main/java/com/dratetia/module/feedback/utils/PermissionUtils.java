/*
 * Wraps the support-library permission check and request, rejecting an empty permission list with
 * an error log.
 */
package com.dratetia.module.feedback.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dratetia.support.clutils.utils.LogUtils;

public class PermissionUtils {

    /**
     * Returns true only when every listed permission is granted; it logs and stops at the first
     * one missing.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (permissions.length <= 0) {
            LogUtils.logError("WTF! no permission?");
            return false;

        }
        for (String permission : permissions) {
            int state = ContextCompat.checkSelfPermission(context, permission);
            if (state != PackageManager.PERMISSION_GRANTED) {
                LogUtils.logWarning("no permission: " + permission);
                return false;
            }
        }
        return true;
    }

    /**
     * The user's answer comes back through the activity's permission result callback with this
     * requestCode.
     */
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        if (permissions.length <= 0) {
            LogUtils.logError("WTF! no permission?");
            return;
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
