/*
 * Tells whether a context can no longer host UI, unwrapping ContextWrapper layers until it reaches
 * an Application, an Activity or some other context.
 */
package com.dratetia.support.ad.pangolin.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

public final class ContextUtils {
    public static <T extends Context> boolean isContextInvalid(T context) {
        // Application and Activity are checked before ContextWrapper because both extend it; an
        // Application is always valid.
        if (context instanceof Application) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                // Below API 17 only isFinishing is checked, since isDestroyed exists only from API
                // 17.
                if (Build.VERSION.SDK_INT >= 17)
                    return activity.isDestroyed();
                return false;
            }
            return true;
        }
        if (context instanceof ContextWrapper) {
            return isContextInvalid(((ContextWrapper) context).getBaseContext());
        }
        // A null context fails every instanceof check above, so it reaches this test and counts as
        // invalid.
        if (context == null) {
            return true;
        }
        return false;
    }
}
