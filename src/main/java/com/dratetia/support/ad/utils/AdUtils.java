package com.dratetia.support.ad.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class AdUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private AdUtils() {
    }

    public static Handler mainHandler() {
        return MAIN_HANDLER;
    }

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    /** Zone ids as the server takes them: comma separated. */
    public static String joinIds(String[] ids) {
        return String.join(",", ids);
    }

    /** The reverse of joinIds; blanks are dropped. */
    public static String[] parseIds(String ids) {
        List<String> result = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                if (!id.trim().isEmpty()) {
                    result.add(id.trim());
                }
            }
        }
        return result.toArray(new String[0]);
    }

    /** True when the context is (or wraps) an Activity that is finishing or destroyed. */
    public static boolean isContextDestroyed(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }
}
