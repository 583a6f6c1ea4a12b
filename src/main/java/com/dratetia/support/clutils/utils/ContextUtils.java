package com.dratetia.support.clutils.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Whether a context can still show UI: null and finishing or destroyed activities cannot, an
 * Application always can, and a wrapper is judged by the context it wraps.
 */
public final class ContextUtils {

    public static boolean isDestroyed(Context context) {
        if (context instanceof Application) {
            return false;
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        } else if (context instanceof ContextWrapper) {
            return isDestroyed(((ContextWrapper) context).getBaseContext());
        }
        return context == null;
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return isDestroyed(activity);
    }

    public static boolean isActivityFinished(Context context) {
        return isDestroyed(context);
    }

    public static boolean isActivityInvalid(Activity activity) {
        return isDestroyed(activity);
    }

    public static boolean isContextInvalid(Context context) {
        return isDestroyed(context);
    }
}
