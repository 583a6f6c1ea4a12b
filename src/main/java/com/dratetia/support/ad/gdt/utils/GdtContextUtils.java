package com.dratetia.support.ad.gdt.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/** The Activity behind a view's context, which the GDT SDK's splash and banner views need. */
public final class GdtContextUtils {

    /** The Activity the context is or wraps; null for an Application or other context. */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Null counts as finishing; a context without an Activity never does. */
    public static boolean isActivityFinishing(Context context) {
        if (context == null) {
            return true;
        }
        Activity activity = getActivity(context);
        return activity != null && (activity.isFinishing() || activity.isDestroyed());
    }
}
