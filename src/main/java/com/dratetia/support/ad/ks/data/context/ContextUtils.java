/*
 * Decides whether a Context can no longer host UI work, unwrapping ContextWrapper chains until it
 * reaches an Activity, an Application or null.
 */
package com.dratetia.support.ad.ks.data.context;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

/**
 * ContextUtils
 */
public final class ContextUtils {

    public static <T extends Context> boolean isDestroyed(T mContext) {
        if (mContext instanceof Application) {
            return false;
        } else if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            // Activity.isDestroyed exists only from API 17, so older devices rely on isFinishing
            // alone.
            return activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 ? activity.isDestroyed() : false);
        } else if (mContext instanceof ContextWrapper) {
            return isDestroyed(((ContextWrapper) mContext).getBaseContext());
        } else if (mContext == null) {
            return true;
        }
        return false;
    }
}
